/*
 * Partially sorts arrays and lists in place into ascending order with a max-heap built over an
 * index-based Sortable adapter. Each public partialSort checks its input, handles sizes one and
 * two directly, and otherwise wraps the data in an adapter and calls heapSort. heapSort builds the
 * heap, then extractMax repeatedly swaps the root to the end of the live range and sifts the new
 * root down. After maxCount rounds, the largest maxCount elements sit sorted at the tail. The
 * adapter's size is shared mutable state: decrementSize settles the tail, and siftDown reads it to
 * bound children.
 */
package com.alterel.sysutil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HeapSorter {

    /* 堆排序需要虚拟一个二叉数，这个树一般是完全二叉树，
     * 在里面的序号就是数组里面的下标。
     * 这个二叉树的父子节点关系如下：
     * 左子节点是 它父亲节点对应的序号 * 2 + 1
     * 右子节点是 它父亲节点对应的序号 * 2 + 2
     * 由于数组从0开始向未知扩展，
     * 左子节点是 -> (根节点序号 << 1) + 1
     * 右子节点是 -> (根节点序号 << 1) + 2
     * 父节点是   -> (根节点序号 - 1) >> 1
     * （这里的序号都是整除，余数直接丢弃）
     */
    private static final int leftChild(final int left) {
        return (left << 1) + 1;
    }

    private static final int rightChild(final int right) {
        return (right << 1) + 2;
    }

    private static final int parent(final int node) {
        // Shift is arithmetic, so parent(0) is -1; for node 4, (4 - 1) >> 1 gives 1.
        return (node - 1) >> 1;
    }

    /*
     * 排序的过程如下：
     * 首先创建一个二叉数（这个二叉树不是真实的二叉树，
     * 我们把数组的每个元素的的编号按照完全二叉树的逻辑虚拟一个二叉树）。
     * 这个二叉树需要保持结构成为一个堆，即任何一个节点不能大于它的父节点。
     * 这个二叉树有着下列性质：
     * 层序遍历编号为i的节点的子节点的编号为2*i+1,2*i+2，反之，编号为i的父节点为（i-1）/2，根节点的编号为0。
     * 有了这些准备后，和快速排序一样，堆排序也分为以下几个步骤：
     * 1. 建立一个二叉树，这个二叉树满足父节点的值大于所有子节点。即父节点的指大于左节点也大于右节点。
     * 2. 取出最顶上的值，也就是最大值。此时二叉树剩下的n-1个元素又无序了。这一步的操作是，将二叉树最底最右边的值放到顶上，再向下筛余一次重新平衡这个二叉树.
     * 3 于是重复1，找出n-1个里面的最大值，而再下一次就是n-2，进而得到有序的序列。但是我们不需要做最后一次只剩下1个元素的操作。
     */

    private static boolean buildHeap(Sortable heap) {
        // Sifting starts at the parent of the last element, the last node that has a child, and
        // moves back to the root. For size 5 this is parent(4) = 1, so roots 1 and then 0 are
        // sifted.
        int lastOffset = heap.size() - 1;
        int start = parent(lastOffset);
        for (int root = start; root >= 0; root--) {
            if (!siftDown(heap, root)) {
                return false;
            }
        }
        return true;
    }

    public static boolean partialSort(List list, int maxCount) {
        boolean isSuc = true;
        // Null, empty, or non-positive maxCount returns false; a single element returns true
        // unchanged.
        if (list == null || list.isEmpty() || maxCount <= 0) {
            isSuc = false;
        } else {
            switch (list.size()) {
                case 1:
                    // do nothing
                    break;
                case 2:
                    // With two elements the whole list is sorted regardless of maxCount; elements
                    // must be mutually Comparable.
                    Collections.sort(list);
                    break;
                default:
                    // Three or more elements go to the heap sort, which uses each element's
                    // compareTo through ListSortable.
                    isSuc = heapSort(new ListSortable(list), maxCount);
                    break;
            }
        }
        return isSuc;
    }

    public static boolean partialSort(List list, Comparator c, int maxCount) {
        boolean isSuc = true;
        // A null comparator is also rejected here, before any element is compared.
        if (list == null || list.isEmpty() || c == null || maxCount <= 0) {
            isSuc = false;
        } else {
            switch (list.size()) {
                case 1:
                    // do nothing
                    break;
                case 2:
                    Collections.sort((List<Object>) list, c);
                    break;
                default:
                    isSuc = heapSort(
                            new ComparatorListSortable(list, c), maxCount);
                    break;
            }
        }
        return isSuc;
    }

    public static boolean partialSort(Comparable[] list, int maxCount) {
        return partialSort(list, list.length, maxCount);
    }

    public static boolean partialSort(Comparable[] list, int listSize,
                                      int maxCount) {
        boolean isSuc = true;
        // listSize may be smaller than the array length; elements at or beyond listSize are never
        // read or moved.
        if (list == null || listSize <= 0 || maxCount <= 0) {
            isSuc = false;
        } else {
            switch (listSize) {
                case 1:
                    // do nothing
                    break;
                case 2:
                    // Only the first two slots are sorted, matching listSize of 2.
                    Arrays.sort(list, 0, 2);
                    break;
                default:
                    isSuc = heapSort(new ComparableArraySortable(list,
                            listSize), maxCount);
                    break;
            }
        }
        return isSuc;
    }

    public static boolean partialSort(Object[] list, int listSize,
                                      int maxCount, Comparator c) {
        boolean isSuc = true;
        if (list == null || listSize <= 0 || c == null || maxCount <= 0) {
            isSuc = false;
        } else {
            switch (listSize) {
                case 1:
                    // do nothing
                    break;
                case 2:
                    Arrays.sort(list, 0, 2, c);
                    break;
                default:
                    isSuc = heapSort(new ComparatorArraySortable(list,
                            listSize, c), maxCount);
                    break;
            }
        }
        return isSuc;
    }

    public static boolean partialSort(Object[] list, int maxCount, Comparator c) {
        return partialSort(list, list.length, maxCount, c);
    }

    /**
     * 这个方法是将这个堆排序的树编程一个堆，也就是保证每个节点的值不小于它的子节点的值。
     * 而这里只保证这个节点以下的节点符合这个逻辑，这个节点至上的节点不参与改变。
     */
    private static boolean siftDown(Sortable heap, int root) {
        // The bound is read once per call; extractMax shrinks the size before each call, so
        // already-extracted maxima are out of reach.
        final int listSize = heap.size();

        int largeChild;

        while (true) {
            int leftChild = leftChild(root);
            int rightChild = rightChild(root);
            // Strict less-than comparisons keep the root on ties, so equal values stop the descent
            // early. Example: root 3 with children 5 and 7 picks 7, swaps it up, then continues
            // from the right child's slot.
            largeChild = root;
            if (leftChild < listSize
                    && (heap.compare(largeChild, leftChild) < 0)) {
                largeChild = leftChild; // left > root
            }

            if (rightChild < listSize
                    && (heap.compare(largeChild, rightChild) < 0)) {
                largeChild = rightChild; // right > root
            }

            if (largeChild == root) {
                break;
            }
            // Each swap moves the larger child up and the root value one level down, until neither
            // child is larger or the node has no children in range.
            heap.swap(largeChild, root);
            root = largeChild;
        }

        return true;
    }

    /**
     * 取出堆里面最大值，当然这里面是按照从小到大排序的，
     * 取出最大值也就是将最大值放到列表的最后一个元素，
     * 同时使用开区间的方式，将最大值所在的元素也就是链表的最后一个元素排除，不再参与排序，余下的区间继续做成一个堆。
     */
    private static boolean extractMax(Sortable heap, int maxCount) {
        int count = maxCount;
        boolean allState = true;
        boolean state = true;
        while (true) {
            // The root holds the current maximum; swapping it to index size-1 places it right
            // before the settled tail.
            heap.swap(0, heap.size() - 1);
            // The count is checked before shrinking, so maxCount 1 swaps the maximum to the end
            // and stops without re-sifting. With five elements and maxCount 2, the first round
            // fixes index 4, shrinks to 4, sifts, then the second round fixes index 3. The loop
            // also ends when the size reaches 0, which fully sorts the data if maxCount is large.
            if ((--count) <= 0 || heap.decrementSize() <= 0) {
                break;
            }
            state = siftDown(heap, 0);
            if (!state) {
                allState = false;
                break;
            }
        }
        return allState;
    }

    private static boolean heapSort(Sortable collection, int length) {
        // Sizes below 3 are refused because partialSort already handles sizes one and two without
        // a heap.
        if (collection == null || collection.size() < 3 || length == 0) {
            return false;
        }

        boolean state = buildHeap(collection);
        if (state == true) {
            return extractMax(collection, length);
        }

        return false;
    }

    private HeapSorter() {

    }

    /**
     * Index-based view that lets one heap routine sort arrays and lists alike. compare follows
     * compareTo sign conventions. decrementSize shrinks the live range that size reports.
     */
    interface Sortable {
        int size();

        int compare(final int idx1, final int idx2);

        // return decremented size
        int decrementSize();

        void swap(final int idx1, final int idx2);
    }

}
