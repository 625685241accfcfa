/*
 * Privacy scan entry of a given BasePrivacyInfo type holding title, description, path, package
 * name, count and level. The string setters ignore null, so these fields start non-null and stay
 * non-null. writeToParcel writes nothing, so none of this data survives parceling.
 */
package com.cynorix.bean;

import android.os.Parcel;

import com.alterel.privacy.scanitem.BasePrivacyInfo;

public class ScanItemInfo extends BasePrivacyInfo {
    private String title = "";
    private String description = "";
    private String path = "";
    private int count;
    private int level;
    private String packageName = "";

    public ScanItemInfo(INFO_TYPE type) {

        super(type);
    }

    public String getDescription() {
        return description;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDescription(String description) {
        if (description != null) {
            this.description = description;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        if (path != null) {
            this.path = path;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        if (packageName != null) {
            this.packageName = packageName;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
