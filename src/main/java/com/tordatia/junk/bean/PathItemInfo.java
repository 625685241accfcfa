package com.tordatia.junk.bean;

/**
 * One path of the engine's standard junk signatures, keyed by signature in IJunkUtils.
 */
public class PathItemInfo {
}
