package com.tordatia.junk.util;

/**
 * Receives each file that a folder walk finds; subclasses add what they keep of it.
 */
public abstract class FileScanCallback {

    /** A file and its size, with the walk's counts: kept before, total and done so far. */
    public void onFileFound(String path, long size, int oldRsveCnt, int totalCnt, int curCnt) {
    }
}
