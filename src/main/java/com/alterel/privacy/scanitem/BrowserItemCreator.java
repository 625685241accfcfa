/*
 * Rebuilds a BrowserItem from a Parcel in the order BrowserItem.writeToParcel uses: three strings,
 * a record count followed by that many records, then size, two flags and count.
 */
package com.alterel.privacy.scanitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

final class BrowserItemCreator implements Parcelable.Creator {
    public BrowserItem createItem(Parcel in) {
        BrowserItem item = new BrowserItem();
        item.setName(in.readString());
        item.setPath(in.readString());
        item.setUrl(in.readString());
        // Read items
        int size = in.readInt();
        if (size != 0) {
            List items = new ArrayList();
            for (int k = 0; k != size; ++k) {
                // Each call consumes exactly the fields one BrowserDataItem wrote, leaving the
                // parcel at the next record; for a count of 2, two records are read before size.
                BrowserDataItem newItem = (BrowserDataItem) BrowserDataItem.CREATOR.createFromParcel(in);
                items.add(newItem);
            }
            item.setItems(items);
        }
        item.setSize(in.readInt());
        item.setSelected(in.readInt() == 1);
        item.setExpanded(in.readInt() == 1);
        item.setCount(in.readInt());
        return item;
    }

    public BrowserItem[] newItemArray(int size) {
        return new BrowserItem[size];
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
