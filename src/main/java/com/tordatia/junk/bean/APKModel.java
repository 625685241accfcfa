package com.tordatia.junk.bean;

/**
 * A parsed APK file, as the APK parser's cache keeps it.
 */
public class APKModel {
    public final String packageName;
    public final int versionCode;

    public APKModel(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }
}
