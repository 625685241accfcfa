/*
 * Adapts a List to HeapSorter.Sortable using a supplied Comparator. The logical size is read from
 * the list once, when the adapter is built, and after that it only shrinks through decrementSize.
 */
package com.alterel.sysutil;

import java.util.Comparator;
import java.util.List;

class ComparatorListSortable implements HeapSorter.Sortable {
    private final List list;
    private int size = 0;
    private final Comparator comparator;

    public ComparatorListSortable(List list, Comparator c) {
        this.list = list;
        this.size = list.size();
        this.comparator = c;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public int compare(int idx1, int idx2) {
        return comparator.compare(list.get(idx1), list.get(idx2));
    }

    @Override
    public int decrementSize() {
        return --this.size;
    }

    @Override
    public void swap(int idx1, int idx2) {
        // Swapping goes through get and set, so the list must support set. An unmodifiable list
        // throws here.
        Object temp = list.get(idx1);
        list.set(idx1, list.get(idx2));
        list.set(idx2, temp);
    }

}
