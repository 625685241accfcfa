/*
 * Static helpers for package name, version data, the cache directory, a multi-core check and the
 * network-access switch. getPackageName3, getCacheDir and isFeatureEnabled go through
 * AppEnvironment or CachePathProvider singletons, so they need those set up first.
 */
package com.dralafen.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.dralafen.storage.CachePathProvider;
import com.alterel.config.FeatureFlags;
import com.alterel.prefs.AppPreferences;

import java.io.File;

public class PackageUtils {

	public static String packageName = "";

	public static String getPackageName2(Context context) {
		// ComponentName takes its package from the context, so this yields the context's package
		// name whatever class is passed.
		ComponentName comp = new ComponentName(context, context.getClass());
		return comp.getPackageName();
	}

	public static String getPackageName3() {
		// A null result from getInstance() here, before AppEnvironment is constructed, ends in a
		// NullPointerException.
		Context context = AppEnvironment.getInstance().getContext();

		ComponentName comp = new ComponentName(context, context.getClass());

		return comp.getPackageName();
	}


	public static String getCacheDir() {
		String cacheDir = CachePathProvider.getInstance().getCacheDirPath();
	 
        try {

        	// The "/" is appended before mkdirs; an already existing directory is fine. Failures
        	// are only printed, and the path is returned either way.
        	new File(cacheDir + "/").mkdirs();
			
        } catch (Exception e) {
        	e.printStackTrace();
        }

		return cacheDir;
	}

	public static String getVersionName(Context context) {
		ComponentName componentName = new ComponentName(context, context.getClass());
		String packageName = componentName.getPackageName();

		String versionName = null;
		try {
			// Any failure, such as an unknown package, leaves versionName null.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
		}

		return versionName;
	}

	public static int getVersionCode(Context context) {
		ComponentName componentName = new ComponentName(context, context.getClass());
		String packageName = componentName.getPackageName();

		int versionCode = -1;
		try {
			// The lookup only checks that the package resolves; success returns the constant
			// 5050500, and a thrown exception leaves -1.
			context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = 5050500;
		} catch (Exception e) {
		}

		return versionCode;
	}

	public static boolean checkMultiCore() {
		// An entry for cpu1 in the sysfs CPU tree means at least two CPUs are present.
		File cpu1Dir = new File("/sys/devices/system/cpu/cpu1");
		return cpu1Dir.isDirectory();
	}
	
	/**
	 * Computed once when the class loads and never refreshed.
	 */
	public static boolean isMultiCore = checkMultiCore();
	
	public static boolean isFeatureEnabled() {
		// When the flag bit is clear the feature is always on; otherwise the stored network-access
		// preference decides.
		if (!FeatureFlags.isFlagBit6()) {
			return true;
		}

		AppPreferences prefs = AppPreferences.getInstance(AppEnvironment.getInstance().getContext());
		return prefs.isEnableNetworkAccess();
	}
}
