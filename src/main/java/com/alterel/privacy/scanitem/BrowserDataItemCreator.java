/*
 * Rebuilds a BrowserDataItem from a Parcel by reading fields in exactly the order
 * BrowserDataItem.writeToParcel wrote them.
 */
package com.alterel.privacy.scanitem;

import android.os.Parcel;
import android.os.Parcelable;

final class BrowserDataItemCreator implements Parcelable.Creator {
    public BrowserDataItem createItem(Parcel in) {
        BrowserDataItem item = new BrowserDataItem();
        item.setUrl(in.readString());
        item.setTitle(in.readString());
        item.setType(in.readInt());
        // Read binary data
        int size = in.readInt();
        // A zero length means no payload was written, so data stays null; otherwise the array is
        // sized from that prefix before readByteArray fills it.
        if (size != 0) {
            byte[] data = new byte[size];
            in.readByteArray(data);
            item.setData(data);
        }
        item.setTimestamp(in.readLong()); // Timestamp
        item.setSource(in.readString()); // Source
        return item;
    }

    public BrowserDataItem[] newItemArray(int size) {
        return new BrowserDataItem[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newItemArray(size);
    }
}
