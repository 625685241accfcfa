/*
 * Writes debug logs only while the ScanState.enabled flag is set, reading the flag on each call.
 */
package com.miui.securitycleaner.util;

import android.util.Log;

import com.miui.securitycleaner.state.ScanState;

public class LogUtils {
	
	public static void debugLog(String tag, String message) {
		if (ScanState.enabled) {
			Log.d(tag, message);
		}
	}
	
}
