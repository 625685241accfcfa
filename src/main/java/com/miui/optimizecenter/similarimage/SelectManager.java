/*
 * Keeps a process-wide selection of image paths for four image types, held in static HashSets
 * chosen by the int codes 1 to 4. Each method switches on the type to pick one set, and any other
 * code is ignored, reads as not selected, or counts 0. The sets are static, so they outlive any
 * screen and callers must clear a type when they are done, as the similar-image screen does for
 * type 1 in onDestroy.
 */
package com.miui.optimizecenter.similarimage;

import java.util.HashSet;
import java.util.Set;

public class SelectManager {

    /**
     * Selection for type 2; adding a path that is already present leaves the set unchanged.
     */
    private static Set<String> sBrightnessSelectSet = new HashSet<String>();

    private static Set<String> sTediousSelectSet = new HashSet<String>();

    private static Set<String> sScreenShotSelectSet = new HashSet<String>();
    private static Set<String> sSimilarSelectSet = new HashSet<String>();

    /**
     * The cases are in a different order from the read methods, but the mapping is the same: 1
     * sSimilarSelectSet, 2 sBrightnessSelectSet, 3 sTediousSelectSet, 4 sScreenShotSelectSet.
     */
    public static void add(int type, String path) {
        switch (type) {
            case 3:
                sTediousSelectSet.add(path);
                break;
            case 2:
                sBrightnessSelectSet.add(path);
                break;
            case 4:
                sScreenShotSelectSet.add(path);
                break;
            case 1:
                sSimilarSelectSet.add(path);
                break;
            default:
                break;
        }
    }

    /**
     * Empties only the set for the given type; every other type keeps its selection.
     */
    public static void clear(int type) {
        switch ((type)) {
            case 3:
                sTediousSelectSet.clear();
                break;
            case 2:
                sBrightnessSelectSet.clear();
                break;
            case 4:
                sScreenShotSelectSet.clear();
                break;
            case 1:
                sSimilarSelectSet.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Unknown types return 0.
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
     * Unknown types return false, because selected starts false and no case changes it.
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

        switch ((type)) {
            case 3:
                sTediousSelectSet.remove(path);
                break;
            case 2:
                sBrightnessSelectSet.remove(path);
                break;
            case 4:
                sScreenShotSelectSet.remove(path);
                break;
            case 1:
                sSimilarSelectSet.remove(path);
                break;
            default:
                break;
        }
    }
}
