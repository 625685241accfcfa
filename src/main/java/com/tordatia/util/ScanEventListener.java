/*
 * Listener with one query for whether a path should be ignored, plus events for files, visited and
 * finished paths, categories, pairs, sized entries, options and a status index.
 */
package com.tordatia.util;

public interface ScanEventListener {

    boolean shouldIgnore(String path, long count);

    void onFileEvent(String path, long count, int level, int type, int subType);

    void onDirectoryVisited(String path);

    void onCategoryFound(String path, String count);

    void onPairFound(String subPath, String count);

    void onPathDone(String path);

    void onSized(String path, String count, long index);

    void onOption(String info, boolean depth, boolean deep, int size);

    void onStatus(int endIndex);

}
