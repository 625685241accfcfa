/*
 * Compares BaseModel items either by name, using a Collator for the default locale taken when the
 * comparator is built, or by size with the larger first. The mode is fixed at construction and
 * defaults to SIZE.
 */
package com.miui.securitycleaner.deepclean.comparator;

import com.miui.securitycleaner.deepclean.largefile.LargeFileSortType;
import com.miui.securitycleaner.manager.model.BaseModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class SortTypeComparator implements Comparator {
    private LargeFileSortType sortType = LargeFileSortType.SIZE;
    private Collator collator = Collator.getInstance(Locale.getDefault());

    public SortTypeComparator() {
        this.sortType = LargeFileSortType.SIZE;
    }

    public SortTypeComparator(LargeFileSortType sortType) {
        this.sortType = sortType;
    }

    public int compare(BaseModel f1, BaseModel f2) {
        // Any sort type other than NAME falls through to the size comparison.
        if (this.sortType == LargeFileSortType.NAME) {
            // Items without a name are placed after named ones.
            if (f1.getName() == null || f2.getName() == null) {
                if (f1.getName() != null && f2.getName() == null) {
                    return -1;
                }
                if (f1.getName() == null && f2.getName() != null) {
                    return 1;
                }
                // Two unnamed items compare equal, and Collections.sort is stable, so they keep
                // their relative order.
                return 0;
            }
            return this.collator.compare(f1.getName(), f2.getName());
        } else if (f1.getSize() > f2.getSize()) {
            return -1;
        } else {
            if (f1.getSize() < f2.getSize()) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compare((BaseModel) o1, (BaseModel) o2);
    }
}
