package com.tordatia.junk.bean;

/**
 * A finding on the storage: a file or folder, with the warning shown before it is cleaned.
 */
public class SDcardRubbishResult extends JunkInfoBase {
    private String strDirPath;
    private String alertInfo;

    public String getStrDirPath() {
        return strDirPath;
    }

    public void setStrDirPath(String strDirPath) {
        this.strDirPath = strDirPath;
    }

    public String getAlertInfo() {
        return alertInfo;
    }
}
