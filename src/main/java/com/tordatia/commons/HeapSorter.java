package com.tordatia.commons;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * In-place partial heap sort: builds a max-heap, then moves the k largest values to the end.
 */
public class HeapSorter {
    private static final int leftChild(int i) {
        return 2 * i + 1;
    }

    private static boolean heapify(HeapSortable listLike) {
        // Starts at the last parent; e.g. size 5 gives last index 4, parent 1, so nodes 1 then 0
        // are sifted.
        int start = parentIndex(listLike.size() - 1);
        while (start >= 0) {
            if (!siftDown(listLike, start)) {
                return false;
            }
            start--;
        }
        return true;
    }

    /**
     * Sinks the node at start until it is not smaller than either child within the current heap
     * size.
     */
    private static boolean siftDown(HeapSortable listLike, int start) {
        int t = start;
        int end = listLike.size();
        while (true) {
            int child = leftChild(t);
            int right = rightChild(t);

            if ((child < end) && (listLike.compare(t, child) < 0)) {
                t = child;
            }

            if ((right < end) && (listLike.compare(t, right) < 0)) {
                t = right;
            }

            // The node already holds the largest of itself and its children, so heap order holds
            // below it.
            if (t == start) {
                break;
            }

            listLike.swap(t, start);
            start = t;
        }
        return true;
    }

    /**
     * Sorts a list in-place such that the <code>k</code> largest elements
     * are at the end of the list, in ascending order.
     *
     * @param list      List to sort in-place.
     * @param k         How many maximum elements to rank at the end of the list
     *                  while sorting.
     * @return True if the sort succeeded.
     */
    public static <T extends Comparable<? super T>> boolean partialSort(List<T> list, int k) {
        if (list == null || list.isEmpty() || k <= 0) {
            return false;
        }
        switch (list.size()) {
            case 1:
                // List of size 1: Already sorted...
                return true;

            // Heap sorting needs at least three elements, so two are fully sorted whatever k is.
            case 2:
                Collections.sort(list);
                return true;

            default:
                return sortHeap(new ListSortable<T>(list), k);
        }
    }

    /**
     * Sorts a list in-place such that the <code>k</code> largest elements
     * are at the end of the list, in ascending order.
     *
     * @param <T>       The type to compare.
     * @param list      List to sort in-place.
     * @param comparator The method of comparison.
     * @param k         How many maximum elements to rank at the end of the list
     *                  while sorting.
     * @return True if the sort succeeded.
     */
    public static <T> boolean partialSort(List<T> list, Comparator<? super T> comparator, int k) {
        if (list == null || list.isEmpty() || comparator == null || k <= 0) {
            return false;
        }
        switch (list.size()) {
            case 1:
                // List of size 1: Already sorted...
                return true;

            case 2:
                Collections.sort(list, comparator);
                return true;

            default:
                return sortHeap(new ComparatorListSortable<T>(list, comparator), k);
        }
    }

    /**
     * Sorts an array in-place such that the <code>k</code> largest elements
     * are at the end of the ranked part of the array, in ascending order.
     *
     * @param <T>       The type to compare.
     * @param array     Array to rank in-place.
     * @param length    The size of the array to rank.  There may be more
     *                  values in the array.
     * @param k         How many maximum elements to rank at the end of the array.
     * @return True if the sort succeeded.
     */
    public static <T extends Comparable<? super T>> boolean partialSort(T[] array, int length,
            int k) {
        if (array == null || length <= 0 || k <= 0) {
            return false;
        }
        switch (length) {
            case 1:
                // List of size 1: Already sorted...
                return true;

            case 2:
                // Only the first two slots are sorted; entries at length and beyond are never
                // touched.
                Arrays.sort(array, 0, 2);
                return true;

            default:
                return sortHeap(new ArraySortable<T>(array, length), k);
        }
    }

    interface HeapSortable {
        public int compare(int i, int j);

        public int decrementSize();

        public int size();

        public void swap(int i, int j);
    }


    private static final int rightChild(int i) {
        return 2 * i + 2;
    }

    /**
     * Each pass swaps the maximum to the heap's end and shrinks the heap; it stops after k values
     * or when the heap empties, so k above the size fully sorts.
     */
    private static boolean popTop(HeapSortable listLike, int k) {
        boolean valid;
        do {
            listLike.swap(0, listLike.size() - 1);
            if (--k <= 0 || listLike.decrementSize() <= 0) {
                return true;
            }
            valid = siftDown(listLike, 0);
        } while (valid);
        return valid;
    }

    private static final int parentIndex(int i) {
        // Parent of index i; the shift rounds down, e.g. 3 and 4 both give 1.
        return (i - 1) >> 1;
    }

    private static boolean sortHeap(HeapSortable listLike, int k) {
        // Callers handle sizes below three themselves.
        if ((listLike == null) || (listLike.size() < 3) || (k == 0)) {
            return false;
        }

        // Heapify the array.
        boolean returnValid = heapify(listLike);

        // Interchange the top (maximum) of the heap with the last element
        // of the heap and fix it back to become a heap with one less element.
        if (returnValid) {
            returnValid &= popTop(listLike, k);
        }

        return returnValid;
    }

}
