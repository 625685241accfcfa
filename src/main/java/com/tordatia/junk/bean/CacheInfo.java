package com.tordatia.junk.bean;

/**
 * An app's cache finding on the storage.
 */
public class CacheInfo extends JunkInfoBase {
    private String filePath;
    private String warning;

    public String getFilePath() {
        return filePath;
    }

    public String getWarning() {
        return warning;
    }
}
