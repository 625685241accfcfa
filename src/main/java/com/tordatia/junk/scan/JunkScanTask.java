package com.tordatia.junk.scan;

import android.text.TextUtils;

import java.io.File;

/**
 * The junk scan over the storage's folders: what its folder walks report through and the rules
 * they share.
 */
public class JunkScanTask {

    /** What an empty-folder walk reports: its folder count, each finding, and its progress. */
    public interface Callback {
        void onPathCount(int count);

        void onPathFound(String path, int count);

        boolean shouldSkipPath(String path);

        void onPathsDone();

        void onPathEnter(String path);
    }

    /** Runs the scan's cloud queries. */
    class CloudHelper {
    }

    IScanTaskCallback taskCallback;
    /** The first storage root; paths under it are measured apart from the others. */
    String rootPrefix;
    /** Scan switches; 1 and 0x40 together measure the empty folders' size. */
    int scanFlags;
    /** Path parts that keep a path out of the results. */
    String[] excludedPaths;

    boolean isExcludedPath(String path) {
        if (TextUtils.isEmpty(path) || excludedPaths == null) {
            return false;
        }
        for (String excludedPath : excludedPaths) {
            if (path.contains(excludedPath)) {
                return true;
            }
        }
        return false;
    }

    /** The name shown while the scan is in a folder: the folder's own name. */
    String getDisplayName(String path) {
        return new File(path).getName();
    }
}
