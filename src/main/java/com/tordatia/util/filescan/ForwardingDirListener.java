/*
 * Bridges ScanCallback to a ScanEventListener, forwarding only the skip check and scan entries;
 * every other callback is accepted and ignored.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.ScanCallback;
import com.tordatia.util.ScanEventListener;

final class ForwardingDirListener implements ScanCallback {
	final ScanEventListener target;

	ForwardingDirListener(ScanEventListener listener) {
		this.target = listener;
	}

	/**
	 * With no target this returns true; otherwise the target's shouldIgnore result is returned
	 * unchanged.
	 */
	public boolean shouldSkip(String path, long value) {
		if (this.target != null)
			return this.target.shouldIgnore(path, value);
		return true;
	}

	public void onDirectoryVisited(String path) {
	}

	public void onPathDone(String path) {
	}

	public void onFlagged(String path, boolean first,
			boolean second, int value) {
	}

	public void onCategoryFound(String first, String second) {
	}

	public void onSizedFile(String first, String second,
			long value) {
	}

	/**
	 * All five arguments keep their order and types, with no narrowing on the way.
	 */
	public void onScanEntry(String path, long value, int first,
			int second, int third) {
		this.target.onFileEvent(path, value, first, second,
				third);
	}

	public void onPairFound(String first, String second) {
	}
}
