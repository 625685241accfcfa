/*
 * Exposes a ScanEventListener as a ScanCallback that forwards the skip query, scan entries and
 * sized-file reports; the other callbacks do nothing.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.ScanCallback;
import com.tordatia.util.ScanEventListener;

final class ForwardingScanListener implements ScanCallback {
	final ScanEventListener target;

	ForwardingScanListener(ScanEventListener listener) {
		this.target = listener;
	}

	/**
	 * Gives true when no target exists; otherwise the target's shouldIgnore result is returned as
	 * is.
	 */
	public boolean shouldSkip(String path, long value) {
		if (this.target != null)
			return this.target.shouldIgnore(path, value);
		return true;
	}

	public void onFlagged(String path, boolean first,
			boolean second, int value) {
	}

	public void onCategoryFound(String first, String second) {
	}

	/**
	 * All five arguments are forwarded unchanged.
	 */
	public void onScanEntry(String path, long value, int first,
			int second, int third) {
		this.target.onFileEvent(path, value, first, second,
				third);
	}

	public void onDirectoryVisited(String path) {
	}

	public void onPathDone(String path) {
	}

	/**
	 * Sized-file reports go to onSized with first, second and value in order.
	 */
	public void onSizedFile(String first, String second,
			long value) {
		this.target.onSized(first, second, value);
	}

	public void onPairFound(String first, String second) {
	}
}
