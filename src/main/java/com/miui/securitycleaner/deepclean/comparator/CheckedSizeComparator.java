/*
 * Orders video models for a list: both arguments are cast to VideoModel, so any other BaseModel
 * subtype throws ClassCastException, and the raw compare(Object, Object) only casts to BaseModel
 * and forwards.
 */
package com.miui.securitycleaner.deepclean.comparator;

import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.VideoModel;

import java.util.Comparator;

public class CheckedSizeComparator implements Comparator {
    // Playable items first, then by size descending.
    public int compare(BaseModel v1, BaseModel v2) {
        VideoModel vm1 = (VideoModel) v1;
        VideoModel vm2 = (VideoModel) v2;
        long size1 = v1.getSize();
        long size2 = v2.getSize();
        boolean play1 = vm1.isPlayable();
        boolean play2 = vm2.isPlayable();
        if (play1 == play2) {
            // Example: two playable items of 300 and 100 bytes give -1, so the 300-byte item sorts
            // first.
            return size1 > size2 ? -1 : size1 < size2 ? 1 : 0;
        } else {
            return play1 ? -1 : 1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compare((BaseModel) o1, (BaseModel) o2);
    }
}
