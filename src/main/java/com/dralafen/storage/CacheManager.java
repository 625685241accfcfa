package com.dralafen.storage;

import com.alterel.util.HashUtil;

import java.io.File;

/**
 * Keeps downloaded update files in the cache folder, one file per URL, so an unchanged file is
 * not fetched twice.
 */
public class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public String getCacheId(String url) {
        return HashUtil.md5Hex(url);
    }

    public String getCachePath(String cacheId) {
        return CachePathProvider.getInstance().getPath(cacheId);
    }

    /** True when the cached file exists with the given size and MD5 (each checked when given). */
    public boolean isCached(String cacheId, int size, String md5) {
        File file = new File(getCachePath(cacheId));
        if (!file.isFile() || (size != 0 && file.length() != size)) {
            return false;
        }
        return md5 == null || md5.length() == 0 || md5.equalsIgnoreCase(HashUtil.md5OfFile(file));
    }
}
