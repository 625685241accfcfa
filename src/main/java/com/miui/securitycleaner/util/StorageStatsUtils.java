/*
 * Queries per-package storage use for the current user through StorageStatsManager, which is
 * available from API 26. getStorageSize adds data, cache and app bytes, while getCacheSize reads
 * cache bytes alone. getStorageSizeCompat picks getLegacyStorageSize below API 26 and getCacheSize
 * otherwise.
 */
package com.miui.securitycleaner.util;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

public class StorageStatsUtils {
	
	public static long getStorageSize(Context context, ApplicationInfo info) {
		StorageStatsManager storageStatsManager = (StorageStatsManager)
				context.getSystemService(Context.STORAGE_STATS_SERVICE);
		long size = 0L;
		// Any exception from the query is logged and leaves the size at 0, so 0 can mean either an
		// empty package or a failed lookup.
		try {
			// storageUuid selects the volume the app is installed on, and myUserHandle limits the
			// figures to this user.
			StorageStats storageStats = storageStatsManager.queryStatsForPackage(info.storageUuid,
					info.packageName, Process.myUserHandle());
			size = storageStats.getDataBytes() + storageStats.getCacheBytes()
					+ storageStats.getAppBytes();
		} catch (Exception e) {
			Log.e("StorageStatsUtils", "getStorageSize error", e);
		}
		return size;
	}
	
	public static long getStorageSizeCompat(Context context, PackageManager pm,
	                                        ApplicationInfo info) {
		if (Build.VERSION.SDK_INT < 26) {
			return getLegacyStorageSize(pm, info);
		} else {
			return getCacheSize(context, info);
		}
	}
	
	public static long getLegacyStorageSize(PackageManager pm, ApplicationInfo info) {
		long size = 0L;
		return size;
	}
	
	public static long getCacheSize(Context context, ApplicationInfo info) {
		StorageStatsManager storageStatsManager = (StorageStatsManager)
				context.getSystemService(Context.STORAGE_STATS_SERVICE);
		long size = 0L;
		try {
			StorageStats storageStats = storageStatsManager.queryStatsForPackage(info.storageUuid,
					info.packageName, Process.myUserHandle());
			size = storageStats.getCacheBytes();
		} catch (Exception e) {
			Log.e("StorageStatsUtils", "getStorageSize error", e);
		}
		return size;
	}
	
}
