/*
 * Adapts a whole list to the heap-sort interface, ordering elements with a supplied comparator;
 * size starts at the list length and shrinks as sorted maxima are set aside at the end.
 */
package com.tordatia.commons;

import java.util.Comparator;
import java.util.List;

class ComparatorListSortable<T>
        implements HeapSorter.HeapSortable {
    private int count = 0;
    private final List<T> list;
    private final Comparator<? super T> comparator;

    public ComparatorListSortable(List<T> list, Comparator<? super T> comp) {
        this.list = list;
        this.count = list.size();
        comparator = comp;
    }

    @Override
    public int compare(int i, int j) {
        return comparator.compare(list.get(i), list.get(j));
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
        // Swaps through get and set, so the list must support set.
        T t = list.get(i);
        list.set(i, list.get(j));
        list.set(j, t);
    }
}
