package com.alterel.privacy.scanitem;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.alterel.func.cache.BitmapLoader;

/**
 * Scan entry for one application's data, typed APP_DATA_INFO. readFromParcel and writeToParcel do
 * nothing, so no field here survives parceling.
 */
public class AppDataItem extends BasePrivacyInfo {
    private String  title;            // application title or display name
    private String  path;             // path to the application package file
    private String  name;             // name of the appliction, contains a package name 
    /**
     * Held as long, unlike BrowserItem's int size, so totals above Integer.MAX_VALUE fit.
     */
    private long    size;             // total size of data directory
    private int     count = 0;        // number of files in the data directory
    /**
     * Set independently of count; neither setter checks that fileCount stays within count.
     */
    private int     fileCount = 0;    // number of files that is suspicious privacy
    private boolean selected = false; // if select this item
    private String  tag;              // reserved tag 
    
    /**
     * Kept for the item's lifetime and used only by loadIcon.
     */
    private Context context;          // context for cache bitmap
    
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    public AppDataItem(Context context) {
        super(BasePrivacyInfo.INFO_TYPE.APP_DATA_INFO);
        this.context = context;
    }

    /**
     * Load icon for this item
     * @return icon loaded from the package path
     */
    public Drawable loadIcon() {
        // Wraps a fresh BitmapDrawable on every call, built from the current path, so set path
        // before asking for the icon.
        return new BitmapDrawable(BitmapLoader.a(context).a(path));
    }

    /**
     * Set number of files of application data
     * @param count
     */
    public void setCount(int count) {
        this.count = count;

    }

    /**
     * Set size of application data
     * @param size
     */
    public void setSize(long size) {
        this.size = size;

    }

    /**
     * No-op, matching the empty writeToParcel below.
     */
    public void readFromParcel(Parcel in) {
    	
    }

    /**
     * Set title of this item.
     * 
     * @param title title of this item
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This item is selected for cleaning
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Get title of this item
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set number of files which is suspicious to be privacy
     * @param n number of files
     */
    public void setFileCount(int n) {
        this.fileCount = n;
    }

    /**
     * Set path of package file
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Get path of package file
     * @return path
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Set name of application
     * @param name name of this application
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get name of this application
     * @return name 
     */
    public String getName() {
        return name;
    }

    /**
     * Set tag for indicator.
     * @param tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        // No file descriptors are marshalled, so no content flags.
        return 0;
    }

    /**
     * Get size of application data
     * @return long size of application data
     */
    public long getSize() {
        return size;
    }

    /**
     * Get number of files of this application data
     * @return number of files
     */
    public int getCount() {
        return count;
    }

    /**
     * Get number of files which is suspicious to be privacy
     * @return int number of privacy files
     */
    public int getFileCount() {
        return fileCount;
    }

    /**
     * If this item should be cleanned
     * @return whether this item is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Get tag
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    // this class is not written to a parcel
    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

}
