package com.miui.securitycleaner.util;

import android.app.Activity;

/**
 * Checks made before a scan's result is shown on a screen.
 */
public class ScanCardLoader {
    /** True while the activity can still show something: set, not finishing, not destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
