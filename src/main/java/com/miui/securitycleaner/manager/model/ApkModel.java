package com.miui.securitycleaner.manager.model;

public class ApkModel extends BaseModel {
    /**
     * Stays null until setApkStatus is called.
     */
    private ApkStatus apkStatus;
    private String filePath;
    @SuppressWarnings("unused")
    private int versionCode;

    public ApkStatus getApkStatus() {
        return this.apkStatus;
    }

    public void setVersionCode(int i) {
        this.versionCode = i;
    }

    public void setApkStatus(ApkStatus apkStatus2) {
        this.apkStatus = apkStatus2;
    }

    public void setFilePath(String str) {
        this.filePath = str;
    }

    @Override
    public String getMimeType() {
        return "application/vnd.android.package-archive";
    }

    public String getFilePath() {
        return this.filePath;
    }
}
