/*
 * Adds to the common junk finding where the app cache lies, the warning shown before cleaning, the
 * rule and scan that found it, and its file count. Its own fields have getters only, so this class
 * offers no way to change them.
 */
package com.tordatia.junk.bean;

/**
 * An app's cache finding on the storage.
 */
public class CacheInfo extends JunkInfoBase {
    private String filePath;
    private String warning;
    private int cacheId;
    private int scanType;
    private int resultSource;
    private long cacheFileNum;
    private byte haveNotCleaned;

    public String getFilePath() {
        return filePath;
    }

    public String getWarning() {
        return warning;
    }

    /** The id of the rule that found it. */
    public int getCacheId() {
        return cacheId;
    }

    public int getScanType() {
        return scanType;
    }

    public int getResultSource() {
        return resultSource;
    }

    public long getCacheFileNum() {
        return cacheFileNum;
    }

    public byte getHaveNotCleaned() {
        return haveNotCleaned;
    }
}
