/*
 * Relays each ScanCallback event to the matching ScanEventListener method, renaming onFlagged to
 * onOption, onSizedFile to onSized and shouldSkip to shouldIgnore.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.ScanCallback;
import com.tordatia.util.ScanEventListener;

/**
 * Forwards every callback; directory visits arrive as onDirectoryVisited and finished paths as onPathDone.
 */
final class ForwardingEventListener implements ScanCallback {
	final ScanEventListener target;

	ForwardingEventListener(ScanEventListener listener) {
		this.target = listener;
	}

	/**
	 * Returns true without a target; every other method here calls the target directly, so those
	 * need a non-null one.
	 */
	public boolean shouldSkip(String path, long value) {
		if (this.target != null)
			return this.target.shouldIgnore(path, value);
		return true;
	}

	public void onDirectoryVisited(String path) {
		this.target.onDirectoryVisited(path);
	}

	public void onPathDone(String path) {
		this.target.onPathDone(path);
	}

	/**
	 * The path, both flags and the int pass through in the same order.
	 */
	public void onFlagged(String path, boolean first,
			boolean second, int value) {
		this.target.onOption(path, first, second,
				value);
	}

	public void onCategoryFound(String first, String second) {
		this.target.onCategoryFound(first, second);
	}

	/**
	 * first, second and the long value keep their order on the way to onSized.
	 */
	public void onSizedFile(String first, String second,
			long value) {
		this.target.onSized(first, second, value);
	}

	public void onScanEntry(String path, long value, int first,
			int second, int third) {
		// The long and all three ints are forwarded as they are, with no narrowing.
		this.target.onFileEvent(path, value, first, second,
				third);
	}

	public void onPairFound(String first, String second) {
		this.target.onPairFound(first, second);
	}
}
