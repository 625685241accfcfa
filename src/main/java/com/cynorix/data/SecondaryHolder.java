/*
 * Singleton ServiceHolder, created on first request, for the database path from
 * CacheFileUtils.getOtherDbPath(); ServiceHolder.forType returns it for TYPE_SECONDARY.
 */
package com.cynorix.data;

import com.dralafen.storage.CacheFileUtils;

public class SecondaryHolder extends ServiceHolder {
    private static SecondaryHolder instance = null;

    protected SecondaryHolder(String dataPath) {
        super(dataPath);
    }

    public static synchronized SecondaryHolder getInstance() {
        if (SecondaryHolder.instance == null) {
            SecondaryHolder.instance = new SecondaryHolder(CacheFileUtils.getOtherDbPath());
        }
        return SecondaryHolder.instance;
    }
}
