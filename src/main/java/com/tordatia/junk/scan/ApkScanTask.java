package com.tordatia.junk.scan;

/**
 * The APK file scan. Its target folders come from the host's local path list.
 */
public class ApkScanTask {

    /** A folder the scan looks into: its kind, path, depth and flags. */
    public static class TargetFolderParam {
        public final int type;
        public final String path;
        public final int level;
        public final int flag;

        public TargetFolderParam(int type, String path, int level, int flag) {
            this.type = type;
            this.path = path;
            this.level = level;
            this.flag = flag;
        }
    }

    /** An APK file the scan found, ordered by name (ApkNameComparator). */
    public static class ApkEntry {
        public String name;
    }
}
