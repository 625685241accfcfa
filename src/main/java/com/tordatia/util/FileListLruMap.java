/*
 * Access-ordered LinkedHashMap that bounds the file-list cache by evicting the least recently used
 * entry once the size reaches FileListCache's computed limit.
 */
package com.tordatia.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class FileListLruMap extends LinkedHashMap<String, SoftReference<FileListCache.CachedFileList>> {

    FileListLruMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, SoftReference<FileListCache.CachedFileList>> eldest) {
        // Runs after each insert. Because of >=, the size settles one below the limit: with a
        // limit of 420, at most 419 entries remain after each put.
        boolean result = size() >= FileListCache.computeCacheLimit();
        if (result) {
            SoftReference<FileListCache.CachedFileList> entry = eldest.getValue();
            if (entry != null) {
                FileListCache.CachedFileList entryo = entry.get();
                if (entryo != null) {
                    // The evicted list is cleared as well as removed from the map.
                    entryo.release();
                }
            }
        }
        return result;
    }
}
