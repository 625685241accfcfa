/*
 * Adapts the first length slots of an array to the heap-sort interface, comparing elements by
 * natural order and swapping them in place.
 */
package com.tordatia.commons;

class ArraySortable<T extends Comparable<? super T>> implements
        HeapSorter.HeapSortable {
    private int count = 0;
    private final T[] array;

    public ArraySortable(T[] array, int length) {
        this.array = array;
        this.count = length;
    }

    @Override
    public int compare(int i, int j) {
        return array[i].compareTo(array[j]);
    }

    @Override
    public int decrementSize() {
        // Shrinks the heap boundary by one, leaving the freed tail slot outside later sifts.
        return --count;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public void swap(int i, int j) {
        T t = array[i];
        array[i] = array[j];
        array[j] = t;
    }
}
