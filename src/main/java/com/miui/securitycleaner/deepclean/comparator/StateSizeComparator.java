/*
 * Orders APK models by the ordinal of their ApkStatus, then by size. Both arguments are cast to
 * ApkModel, and a null status paired with a non-null one throws because ordinal() is called on it.
 */
package com.miui.securitycleaner.deepclean.comparator;

import com.miui.securitycleaner.manager.model.ApkModel;
import com.miui.securitycleaner.manager.model.ApkStatus;
import com.miui.securitycleaner.manager.model.BaseModel;

import java.util.Comparator;

public class StateSizeComparator implements Comparator {
    // Lower status ordinal first; with equal status the larger size comes first.
    public int compare(BaseModel first, BaseModel second) {
        ApkModel mFirst = (ApkModel) first;
        ApkModel mSecond = (ApkModel) second;
        long firstSize = mFirst.getSize();
        long secondSize = mSecond.getSize();
        ApkStatus firstStatus = mFirst.getApkStatus();
        ApkStatus secondStatus = mSecond.getApkStatus();
        if (firstStatus != secondStatus) {
            return firstStatus.ordinal() <= secondStatus.ordinal() ? -1 : 1;
        } else {
            // Example: sizes 500 and 200 give -1, equal sizes give 0, and 200 against 500 gives 1.
            return firstSize > secondSize ? -1 : (firstSize >= secondSize ? 0 : 1);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compare((BaseModel) o1, (BaseModel) o2);
    }
}
