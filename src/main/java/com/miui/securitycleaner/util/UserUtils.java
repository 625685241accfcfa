/*
 * Caches the calling process's user id, read once at class load through reflection on
 * UserHandle.myUserId. The id stays 0 below API 21 or when the call fails, and isOwner is true for
 * user 0.
 */
package com.miui.securitycleaner.util;

import android.os.Build;
import android.os.UserHandle;

public class UserUtils {
	private static int currentUserId = 0;
	
	static {
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				Object result = ReflectUtils
						.invokeStatic(UserHandle.class, "myUserId", null);
				if (result != null) {
					currentUserId = (Integer) result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static int getCurrentUserId() {
		return currentUserId;
	}
	
	public static final boolean isOwner() {
		if (getCurrentUserId() == 0) {
			return true;
		}
		return false;
	}
}
