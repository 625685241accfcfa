package com.tordatia.junk.bean;

/**
 * A parsed APK file, as the APK parser's cache keeps it.
 */
public class APKModel {
}
