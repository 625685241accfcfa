/*
 * Adapts an Object array to HeapSorter.Sortable, ordering elements with the supplied Comparator
 * instead of natural order. Swaps happen in place in the caller's array. Only indexes below the
 * current size, which starts at listSize and shrinks, take part in sifting.
 */
package com.alterel.sysutil;

import java.util.Comparator;

class ComparatorArraySortable implements HeapSorter.Sortable {
    private final Object[] array;
    private int size = 0;
    private final Comparator comparator;

    public ComparatorArraySortable(Object[] array, int listSize, Comparator c) {
        this.array = array;
        this.size = listSize;
        this.comparator = c;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public int compare(int idx1, int idx2) {
        return comparator.compare(array[idx1], array[idx2]);
    }

    @Override
    public int decrementSize() {
        return --this.size;
    }

    @Override
    public void swap(int idx1, int idx2) {
        Object temp = array[idx1];
        array[idx1] = array[idx2];
        array[idx2] = temp;
    }
}
