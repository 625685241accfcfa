/*
 * Singleton ServiceHolder, created on first request, for the database path from
 * CacheFileUtils.getSoftDetailDbPath(); forType returns it for TYPE_TERTIARY.
 */
package com.cynorix.data;

import com.dralafen.storage.CacheFileUtils;

public class TertiaryHolder extends ServiceHolder {
    private static TertiaryHolder instance = null;

    protected TertiaryHolder(String dataPath) {
        super(dataPath);
    }

    public static synchronized TertiaryHolder getInstance() {
        if (TertiaryHolder.instance == null) {
            TertiaryHolder.instance = new TertiaryHolder(CacheFileUtils.getSoftDetailDbPath());
        }

        return TertiaryHolder.instance;
    }
}
