/*
 * Runs an action on an activity's UI thread only while that activity is non-null and not
 * destroyed, and reports whether the action was handed over.
 */
package com.miui.securitycleaner.util;

import android.app.Activity;

public class ActivityUtils {
	
	public static boolean runOnUiThreadSafe(Activity activity, Runnable action) {
		boolean executed = false;
		if (activity != null && !activity.isDestroyed()) {
			activity.runOnUiThread(action);
			executed = true;
		}
		return executed;
	}
	
}
