package com.tordatia.junk.bean;

/**
 * A path that a scan reported, with the junk type it was reported as.
 */
public class PathInfo {
    public String path;
    public int type;
}
