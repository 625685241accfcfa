/*
 * Callback with one yes/no query for a path and size, plus notifications for entries, pairs,
 * visited and finished paths, categories, sized files and flagged paths.
 */
package com.tordatia.util;

public interface ScanCallback {

    boolean shouldSkip(String path, long size);

    void onScanEntry(String path, long size, int state, int level, int count);

    void onPairFound(String first, String second);

    void onDirectoryVisited(String path);

    void onPathDone(String path);

    void onCategoryFound(String name, String type);

    void onSizedFile(String path, String name, long size);

    void onFlagged(String path, boolean isRecursive, boolean isFast, int flags);

}
