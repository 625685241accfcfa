/*
 * Adapts a whole list of naturally ordered elements to the heap-sort interface; count starts at
 * the list size and each decrementSize call excludes one more tail slot from the heap.
 */
package com.tordatia.commons;

import java.util.List;

class ListSortable<T extends Comparable<? super T>>
        implements HeapSorter.HeapSortable {
    private int count = 0;
    private final List<T> list;

    public ListSortable(List<T> list) {
        this.list = list;
        this.count = list.size();
    }

    @Override
    public int compare(int i, int j) {
        return list.get(i).compareTo(list.get(j));
    }

    @Override
    public int decrementSize() {
        return --count;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public void swap(int i, int j) {
        T t = list.get(i);
        list.set(i, list.get(j));
        list.set(j, t);
    }
}
