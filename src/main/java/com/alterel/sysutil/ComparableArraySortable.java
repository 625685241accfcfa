/*
 * Adapts a Comparable array to HeapSorter.Sortable so the heap sort can reorder the first listSize
 * elements in place by each element's own compareTo.
 */
package com.alterel.sysutil;

class ComparableArraySortable implements HeapSorter.Sortable {
    private final Comparable[] array;
    /**
     * Starts at listSize and only shrinks through decrementSize, so the sorted tail drops out of
     * later comparisons.
     */
    private int size = 0;

    public ComparableArraySortable(Comparable[] array, int listSize) {
        this.array = array;
        this.size = listSize;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public int compare(int idx1, int idx2) {
        return array[idx1].compareTo(array[idx2]);
    }

    @Override
    public int decrementSize() {
        return --size;
    }

    @Override
    public void swap(int idx1, int idx2) {
        Comparable temp = array[idx1];
        array[idx1] = array[idx2];
        array[idx2] = temp;
    }

}
