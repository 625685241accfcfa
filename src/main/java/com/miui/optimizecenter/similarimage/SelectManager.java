package com.miui.optimizecenter.similarimage;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the selected image paths for each image type in static sets, so a selection outlives any
 * single screen. Type 1 is the similar-image set; type values other than 1 to 4 are ignored.
 */
public class SelectManager {

    private static Set<String> sBrightnessSelectSet = new HashSet<String>();

    private static Set<String> sTediousSelectSet = new HashSet<String>();

    private static Set<String> sScreenShotSelectSet = new HashSet<String>();
    private static Set<String> sSimilarSelectSet = new HashSet<String>();

    public static void add(int type, String path) {
        // Cases fall through into the sets of the following cases
        switch (type) {
            // Because of the fall-through, a type-3 path also lands in the sets of types 2, 4 and
            // 1. A type-1 path goes into its own set only.
            case 3:
                sTediousSelectSet.add(path);
            case 2:
                sBrightnessSelectSet.add(path);
            case 4:
                sScreenShotSelectSet.add(path);
            case 1:
                sSimilarSelectSet.add(path);
                break;
            default:
                break;
        }
    }

    public static void clear(int type) {
        // Cases fall through into the sets of the following cases
        switch ((type)) {
            // clear(1) empties only the similar set, while clear(3) empties all four.
            case 3:
                sTediousSelectSet.clear();
            case 2:
                sBrightnessSelectSet.clear();
            case 4:
                sScreenShotSelectSet.clear();
            case 1:
                sSimilarSelectSet.clear();
                break;
            default:
                break;
        }
    }

    /**
     * This reads a single set with no fall-through. A path added under type 3 is therefore also
     * counted for types 2, 4 and 1. Unknown types return 0.
     */
    public static int getSelectCount(int type) {
        int count = 0;
        switch ((type)) {
            case 1:
                count = sSimilarSelectSet.size();
                break;
            case 2:
                count = sBrightnessSelectSet.size();
                break;
            case 3:
                count = sTediousSelectSet.size();
                break;
            case 4:
                count = sScreenShotSelectSet.size();
                break;

        }
        return count;
    }

    /**
     * Unknown types return false.
     */
    public static boolean isSelected(int type, String path) {
        boolean selected = false;
        switch ((type)) {
            case 1:
                selected = sSimilarSelectSet.contains(path);
                break;
            case 2:
                selected = sBrightnessSelectSet.contains(path);
                break;
            case 3:
                selected = sTediousSelectSet.contains(path);
                break;
            case 4:
                selected = sScreenShotSelectSet.contains(path);
                break;

        }
        return selected;
    }

    public static void remove(int type, String path) {

        // Cases fall through into the sets of the following cases
        switch ((type)) {
            // Removal follows the same chain as add, so removing under type 3 also drops the path
            // from types 2, 4 and 1.
            case 3:
                sTediousSelectSet.remove(path);
            case 2:
                sBrightnessSelectSet.remove(path);
            case 4:
                sScreenShotSelectSet.remove(path);
            case 1:
                sSimilarSelectSet.remove(path);
                break;
            default:
                break;
        }
    }
}
