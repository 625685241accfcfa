/*
 * Callback for one file's scan result, carrying its path, size, type code and four timestamps.
 */
package com.tordatia.util;

public interface IPathScanCallback {

    int TYPE_UNKNOWN = 0;

    int TYPE_LOG = 1;

    int TYPE_TMP = 2;

    /**
     * Each type constant is a distinct power of two apart from TYPE_UNKNOWN, which is 0.
     */
    int TYPE_APK = 4;

    int TYPE_BIG_10M = 8;

    int TYPE_OTHER = 16;


    void onFile(String dirpath, long fileSize, int filetype, long timestamp_created, long timestamp_lastModify,
                long timestamp_lastAccess, long timestamp_changed);
}
