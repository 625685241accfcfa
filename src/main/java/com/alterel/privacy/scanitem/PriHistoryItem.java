/*
 * Holds one history entry found for an app: owner uid and package, title, URL, icon, display name,
 * path, visit count, flags, and selected and hidden state. It is a plain holder of getters and
 * setters, tagged HISTORY_INFO_ITEM through the base constructor.
 */
package com.alterel.privacy.scanitem;

import android.graphics.drawable.Drawable;
import android.os.Parcel;

public class PriHistoryItem extends BasePrivacyInfo {
    /**
     * Values overlap: TYPE_TYPED and TYPE_BOOKMARK are both 2, and TYPE_DOWNLOAD and TYPE_SEARCH
     * are both 3, so an int holding 2 or 3 cannot tell its pair apart.
     */
    public final static int TYPE_VISIT = 1;
    public final static int TYPE_TYPED = 2;
    public final static int TYPE_BOOKMARK = 2;
    public final static int TYPE_DOWNLOAD = 3;
    public final static int TYPE_SEARCH = 3;

    /**
     * Stays -1 unless setUid is called.
     */
    private int uid = -1;
    private String packageName = null;
    /**
     * title, url and displayName start as empty strings while packageName and path start as null,
     * so the first three getters return null only if a setter passed null.
     */
    private String title = "";
    private String url = "";
    private Drawable icon = null;
    private String displayName = "";
    private String path = null;
    private boolean selected = false;
    private boolean hidden = false;
    /**
     * Starts at 1 rather than 0, so an entry counts one visit until setVisitCount replaces it.
     */
    private int visitCount = 1;
    private int flags = 0;

    public PriHistoryItem() {
        super(BasePrivacyInfo.INFO_TYPE.HISTORY_INFO_ITEM);
    }

    public String getPath() {
        return path;
    }

    public void setVisitCount(int count) {
        this.visitCount = count;
    }

    public void setIcon(Drawable d) {
        icon = d;
    }

    public void readFromParcel(Parcel in) {
    }

    public void setPath(String sPath) {
        path = sPath;
    }

    public void setSelected(boolean state) {
        selected = state;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setUid(int id) {
        this.uid = id;
    }

    public void setPackageName(String name) {
        this.packageName = name;
    }

    /**
     * Set whether this entry is hidden
     * 
     * @param hidden <code>true</code> if this entry is hidden
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Set flags of this entry
     * 
     * @param flags of this privacy history entry
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setTitle(String sTitle) {
        title = sTitle;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setUrl(String sUrl) {
        url = sUrl;
    }

    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public int getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getFlags() {
        return flags;
    }

    // this class is not written to a parcel
    public void writeToParcel(Parcel out, int flags) {
    }

}
