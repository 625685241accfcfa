/*
 * WhiteInfoManager sorts with this to try longer, more specific fixed paths first; null and empty
 * paths count as length zero and sort last.
 */
package com.alterel.scan;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Sorts ignore items by the length of their fixed path, longest first.
 */
class PathLengthComparator implements Comparator {

    final WhiteInfoManager owner;

    PathLengthComparator(WhiteInfoManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((IgnoreItem) lhs, (IgnoreItem) rhs);
    }

    public int compareItems(IgnoreItem i1, IgnoreItem i2) {
        int ret = 0;

        String f1 = i1.getPath();
        String f2 = i2.getPath();

        if (f1 == null || TextUtils.isEmpty(f1)) {
            f1 = "";
        }
        if (f2 == null || TextUtils.isEmpty(f2)) {
            f2 = "";
        }

        // "/a/b" against "/a" gives 2 - 4 = -2, so "/a/b" sorts first; equal lengths give 0.
        ret = f2.length() - f1.length();

        return ret;
    }
}
