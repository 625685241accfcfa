/*
 * Adapts a List of mutually Comparable elements to HeapSorter.Sortable using natural ordering. The
 * logical size is taken from the list when the adapter is built and then only shrinks.
 */
package com.alterel.sysutil;

import java.util.List;

class ListSortable implements HeapSorter.Sortable {
    private final List list;
    private int size = 0;

    public ListSortable(List list) {
        this.list = list;
        this.size = list.size();
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public int compare(int idx1, int idx2) {
        // An element that is not Comparable throws ClassCastException here, and HeapSorter does
        // not catch it.
        return ((Comparable) list.get(idx1)).compareTo(list.get(idx2));
    }

    @Override
    public int decrementSize() {
        return --this.size;
    }

    @Override
    public void swap(int idx1, int idx2) {
        Comparable temp = (Comparable) list.get(idx1);
        list.set(idx1, list.get(idx2));
        list.set(idx2, temp);
    }

}
