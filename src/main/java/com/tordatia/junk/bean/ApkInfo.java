package com.tordatia.junk.bean;

import java.io.File;

/**
 * An APK file that the APK scan found, waiting to be parsed.
 */
public class ApkInfo {
    private final File file;

    public ApkInfo(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
