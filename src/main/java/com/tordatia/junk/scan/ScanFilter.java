package com.tordatia.junk.scan;

/**
 * Which files a scan keeps: their maximum age in seconds (-1 for none), and a test of each path.
 */
public interface ScanFilter {
    long getMaxAge();

    boolean accept(String filePath);
}
