/*
 * Holds one browser record (URL, title, type code, optional binary payload, timestamp and source)
 * and flattens it to a Parcel; BrowserDataItemCreator rebuilds it by reading the same fields in
 * the same order, and BrowserItem writes these records inline for its list.
 */
package com.alterel.privacy.scanitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class BrowserDataItem implements Parcelable {

    private String url;
    private String title;
    /**
     * Equals TYPE_NONE until setType is called; isBookmark and isSearch compare this value against
     * the TYPE_ constants below.
     */
    private int type = 0;
    private byte[] data;
    private long timestamp;
    private String source;

    public BrowserDataItem() {

    }

    public String getUrl() {
        return url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setSource(String type) {
        this.source = type;
    }

    public String getSource() {
        return source;
    }

    public int describeContents() {
        return 0;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Type of this item, zero if not defined
     * 
     * @return type of this item
     */
    public int getType() {
        return type;
    }

    public final static int TYPE_NONE = 0;
    public final static int TYPE_HISTORY = 1;
    public final static int TYPE_BOOKMARK = 2;
    public final static int TYPE_SEARCH = 3;

    public boolean isBookmark() {
        return getType() == TYPE_BOOKMARK;
    }

    public boolean isSearch() {
        return getType() == TYPE_SEARCH;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Fields that were never set print as "null", and Date reads the timestamp as milliseconds
        // since the epoch.
        builder.append(url).append("\n") // URL
                .append(title).append("\n") // Title
                .append(source).append("\n") // Source
                .append(new Date(getTimestamp()));
        return builder.toString();
    }

    /**
     * Field order here is the wire format and must stay in step with
     * BrowserDataItemCreator.createItem; adding or reordering a field on one side shifts every
     * later read.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeString(title);
        out.writeInt(type);
        // A null array and an empty array both write only a zero length, and the reader leaves
        // data null for zero, so an empty array comes back as null.
        if (data == null || data.length == 0) {
            out.writeInt(0);
        } else {
            out.writeInt(data.length);
            out.writeByteArray(data);
        }
        out.writeLong(timestamp); // Timestamp
        out.writeString(source); // Source
    }

    public static Parcelable.Creator CREATOR = new BrowserDataItemCreator();
}
