package com.miui.securitycleaner.util;

import android.content.pm.PackageStats;

/**
 * The storage one app takes, inside and outside its data folder.
 */
public class PackageSizeStats {
    public String packageName;
    public long cacheSize;
    public long codeSize;
    public long dataSize;
    public long externalCodeSize;
    public long externalDataSize;
    public long externalCacheSize;
    public long internalSize;
    public long externalSize;

    /** Code, data and cache in internal storage. */
    public long getInternalSize(PackageStats stats) {
        return stats.codeSize + stats.dataSize + stats.cacheSize;
    }

    /** Code (with OBB files), data, media and cache on shared storage. */
    public long getExternalSize(PackageStats stats) {
        return stats.externalCodeSize + stats.externalObbSize + stats.externalDataSize
                + stats.externalMediaSize + stats.externalCacheSize;
    }
}
