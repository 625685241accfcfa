package com.tordatia.junk.util;

import com.tordatia.cleancache.bean.CacheFileEntry;

import java.util.ArrayList;

/**
 * The cleaner's own cache files on storage, which StorageVolumeFinder leaves out of the storage
 * roots.
 */
class CleanCacheRegistry {
    private static final CleanCacheRegistry instance = new CleanCacheRegistry();
    private final ArrayList<CacheFileEntry> entries = new ArrayList<CacheFileEntry>();

    static CleanCacheRegistry getInstance() {
        return instance;
    }

    ArrayList<CacheFileEntry> getEntries() {
        return entries;
    }
}
