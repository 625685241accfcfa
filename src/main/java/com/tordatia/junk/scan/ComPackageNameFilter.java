/*
 * Name filter that accepts only entries whose case-normalized name starts with "com.", for files
 * and directories alike; it never reports cancellation and ignores progress notifications.
 */
package com.tordatia.junk.scan;

import com.tordatia.junk.util.PathUtils;
import com.tordatia.util.INameFilter;

class ComPackageNameFilter implements INameFilter {
	final JunkScanTask owner;

	ComPackageNameFilter(JunkScanTask ownerTask) {
		owner = ownerTask;
	}
	@Override
	public void onNameScanned(String strName, long dirCount, long fileCount) { 
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean accept(String parentDir, String fileName, boolean isDir) {
		return PathUtils.normalizeCase(fileName).startsWith("com.");
	}
}
