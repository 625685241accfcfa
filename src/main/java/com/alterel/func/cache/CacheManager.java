package com.alterel.func.cache;

import com.alterel.util.FileListCache;

/**
 * Frees what the engine keeps in memory while it scans.
 */
public class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    /** Drops the folder listings kept for the scan. */
    public void onScanFinished() {
        FileListCache.release();
    }
}
