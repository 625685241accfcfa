/*
 * Accepts only non-directory entries whose name, after case normalization, starts with a fixed
 * package-style prefix. It never reports cancellation and ignores name-scan progress.
 */
package com.tordatia.junk.scan;

import android.text.TextUtils;

import com.tordatia.junk.util.PathUtils;
import com.tordatia.util.INameFilter;

/**
 * 释:微信表情包过滤器
 *
 */
class EmoticonNameFilter implements INameFilter {
	final ScanOwner owner;

	EmoticonNameFilter(ScanOwner owner) {
		this.owner = owner;
	}
	
	@Override
	public void onNameScanned(String key, long itemCount, long dirCount) {
	}
	
	@Override
	public boolean isCancelled() {
		return false;
	}
	
	@Override
	public boolean accept(String curpath, String nodeName, boolean isDir) {
		boolean accept = false;
		// The prefix is compared after PathUtils.normalizeCase, so it must be written in
		// normalized form to match.
		if ((!TextUtils.isEmpty(nodeName))
				&& PathUtils.normalizeCase(nodeName).startsWith("com.tencent.xin.emoticon.")
				&& (!isDir)) {

			accept = true;
		}
		return accept;
	}
}
