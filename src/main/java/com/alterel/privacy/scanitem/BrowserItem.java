/*
 * Groups BrowserDataItem records under a name, path and URL, with size, count, selection and
 * expansion state. Its writeToParcel writes the group fields and then each record inline, and
 * BrowserItemCreator reads them back in the same order through BrowserDataItem.CREATOR. The items
 * list is untyped, but toString and writeToParcel cast each element to BrowserDataItem, so only
 * such records may be stored.
 */
package com.alterel.privacy.scanitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrowserItem extends BasePrivacyInfo {
    private String name = null; // name of this group
    private String path = null; // path of this group

    private String url = null;
    /**
     * Null until set; the no-arg constructor and a parcel with zero records both leave it null.
     */
    private List items = null;

    /**
     * Not written by writeToParcel, so it reads back as 0 after a parcel round trip.
     */
    private int index = 0; // index of this group
    private int size = 0; // size of this data
    private int count = 0; // number of items in this group
    private boolean selected = false;
    private boolean expanded = false;

    public final static int TYPE_PRIMARY = 1;
    public final static int TYPE_SECONDARY = 2;

    public BrowserItem() {
        super(BasePrivacyInfo.INFO_TYPE.BROWSER_INFO_ITEM);
    }

    public BrowserItem(String strName, String strPath, String strUrl, boolean bExpanded, boolean bSelected,
            ArrayList arrayItems) {
        super(BasePrivacyInfo.INFO_TYPE.BROWSER_INFO_ITEM);
        setUrl(strUrl);
        name = strName;
        path = strPath;
        expanded = bExpanded;
        selected = bSelected;
        // Keeps the caller's list reference, so later changes to that list show through getItems.
        items = arrayItems;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void readFromParcel(Parcel in) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public String getName() {
        return name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public int describeContents() {
        return 0;
    }

    public int getSize() {
        return size;
    }

    public List getItems() {
        return items;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Needs items to be non-null, which it is not after the no-arg constructor or after reading a
     * group with zero records.
     */
    public int getItemCount() {
        return items.size();
    }

    public int getCount() {
        return count;
    }
    
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getName()).append("\n") // Name
                .append(this.getPath()).append("\n"); // Path

        // Add items
        Iterator it = this.getItems().iterator();
        while (it.hasNext()) {
            BrowserDataItem item = (BrowserDataItem) it.next();
            builder.append(item.getTitle().trim()).append(" # ").append(item.getType()).append("\n");
        }
        return builder.toString();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(path);
        out.writeString(url);
        // A null list and an empty list both write a count of 0, and the reader turns 0 back into
        // a null list.
        if (items == null || items.isEmpty()) {
            out.writeInt(0);
        } else {
            out.writeInt(items.size());
            Iterator it = items.iterator();
            while (it.hasNext()) {
                ((BrowserDataItem) it.next()).writeToParcel(out, flags);
            }
        }

        out.writeInt(size);
        // Booleans go out as 1 or 0; the reader treats only 1 as true.
        out.writeInt(selected ? 1 : 0);
        out.writeInt(expanded ? 1 : 0);
        out.writeInt(count);
    }

    
    public static Parcelable.Creator CREATOR = new BrowserItemCreator();
}
