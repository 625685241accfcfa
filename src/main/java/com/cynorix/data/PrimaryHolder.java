/*
 * Singleton ServiceHolder, created on first request, for the database path from
 * CacheFileUtils.getCacheDbPath(); getInstance is synchronized so only one instance is built.
 */
package com.cynorix.data;

import com.dralafen.storage.CacheFileUtils;

public class PrimaryHolder extends ServiceHolder {
    private static PrimaryHolder instance;

    static {
        instance = null;
    }

    protected PrimaryHolder(String dataPath) {
        super(dataPath);
    }

    public static synchronized PrimaryHolder getInstance() {
        if (PrimaryHolder.instance == null) {
            PrimaryHolder.instance = new PrimaryHolder(CacheFileUtils.getCacheDbPath());
        }

        return PrimaryHolder.instance;
    }

}
