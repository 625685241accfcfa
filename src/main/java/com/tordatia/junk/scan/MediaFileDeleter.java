package com.tordatia.junk.scan;

/**
 * Holds the base of the junk engine's media scan tasks, under the name those tasks give it.
 */
public class MediaFileDeleter {

    /** A scan task that reports through callback; it names itself and may leave paths out. */
    public abstract static class ScanBase {
        protected IScanTaskCallback callback;

        public abstract String getTaskDesc();

        public abstract boolean isFilter(String filePath);
    }
}
