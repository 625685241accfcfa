/*
 * Value holder for a privacy entry of a given BasePrivacyInfo type, with name, label, path, icon
 * URL, level, flags, count and an enabled switch; the string fields start as empty strings.
 */
package com.cynorix.bean;

import android.os.Parcel;

import com.alterel.privacy.scanitem.BasePrivacyInfo;

public class AppPrivacyInfo extends BasePrivacyInfo {
    private String name = "";
    private int level;
    private String label = "";
    private int flags;
    private String path = "";
    /**
     * CacheCategory.setAllSelected toggles this, and CacheCategory.getSelectedIds collects the
     * level of each enabled entry.
     */
    private boolean enabled = false;
    private String iconUrl = "";
    private int count;

    public AppPrivacyInfo(INFO_TYPE type) {
        super(type);
    }

    public String getName() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPath() {
        return path;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getFlags() {
        return flags;
    }

    public void setIconUrl(String str) {
        this.iconUrl = str;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only name, label, path, iconUrl and count are written, in this order; level, flags and
        // enabled are not carried. Parcel is read back sequentially, so reading must follow the
        // same order.
        dest.writeString(this.name);
        dest.writeString(this.label);
        dest.writeString(this.path);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.count);
    }
}
