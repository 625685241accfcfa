/*
 * Mutable record of one rule: its type, fixed path prefix, optional regex for the rest of the
 * path, whether it names a single file, check and display types, and an enabled flag.
 * WhiteInfoManager.load() builds one per row with enabled false, and matchPath() copies a matched
 * rule into a caller's item with enabled set to true.
 */
package com.alterel.scan;

/**
 * Row of the ignorelist table.
 */
public class IgnoreItem {
    private int type;
    private String path; //  fixed local path
    private String regPath; //  regexp path
    /**
     * When true the rule covers only the exact path, not anything below it.
     */
    private boolean isFile;
    private int checkType;
    private int displayType;
    /**
     * Stays false after the no-argument constructor until matchPath() fills the item, so it tells
     * a caller whether a match was written.
     */
    private boolean enabled = false;

    public IgnoreItem() {
        super();
    }

    public IgnoreItem(int type, String path, String regPath, boolean isFile, int checkType,
                      int displayType, boolean enabled) {
        super();
        this.type = type;
        this.path = path;
        this.regPath = regPath;
        this.isFile = isFile;
        this.checkType = checkType;
        this.displayType = displayType;
        this.enabled = enabled;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public String getPath() {
        return path;
    }

    public void setRegPath(String regPath) {
        this.regPath = regPath;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public String getRegPath() {
        return regPath;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public boolean isFile() {
        return isFile;
    }

    public int getCheckType() {
        return checkType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
