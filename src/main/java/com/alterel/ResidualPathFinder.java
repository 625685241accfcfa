/*
 * Looks up leftover file paths for a package with CacheScanner and returns them as an array.
 */
package com.alterel;

import android.content.Context;

import com.alterel.cache.CacheScanner;

public class ResidualPathFinder {
	public static String[] getResidualPaths(String packageName, Context ctx, boolean allPaths) {
		// A null, empty or all-whitespace name returns null without scanning.
		if (null == packageName) {
			return null;
		} else if (0 == packageName.trim().length()) {
			return null;
		}
		
		CacheScanner scaner = new CacheScanner(packageName, ctx);
		scaner.setIncludeSubdirs(allPaths);
		scaner.scanDefault();
		
		String[] pathArray = null;
		// A scan with no paths also returns null, never an empty array.
		if (null != scaner.filePaths) {
			if (scaner.filePaths.size() > 0) {
				int size = scaner.filePaths.size();
				pathArray = new String[size];
				pathArray = (String[]) scaner.filePaths.toArray(pathArray);
			}
		}
		
		return pathArray;
	}
}
