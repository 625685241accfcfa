/*
 * Checks HeapSorter.partialSort on a list, an array and an empty list.
 */
package com.alterel.sysutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HeapSorterTest {

    @Test
    public void partialSortPutsTheLargestAscendingAtTheEnd() {
        List<Integer> list = new ArrayList<>(Arrays.asList(5, 9, 1, 7, 3, 8));
        // With a count of 3 over [5, 9, 1, 7, 3, 8], only indices 3 to 5 are checked: the largest
        // three, ascending.
        HeapSorter.partialSort(list, 3);
        assertEquals(Arrays.asList(7, 8, 9), list.subList(3, 6));

        Integer[] array = {4, 2, 6, 1};
        // A count of 10 exceeds the 4 elements, and the whole array comes out sorted; an empty
        // list returns false.
        HeapSorter.partialSort(array, 10);
        assertEquals(Arrays.asList(1, 2, 4, 6), Arrays.asList(array));

        assertFalse(HeapSorter.partialSort(new ArrayList<Integer>(), 3));
    }
}
