/*
 * Two sort orders for the large-file list, each carrying an integer resource id given at
 * construction.
 */
package com.miui.securitycleaner.deepclean.largefile;

import com.miui.securitycleaner.R;

public enum LargeFileSortType {
    SIZE(R.integer.pref_val_large_file_sort_by_size),
    NAME(R.integer.pref_val_large_file_sort_by_name);

    private int resId;

    private LargeFileSortType(int resId) {
        this.resId = resId;
    }
}
