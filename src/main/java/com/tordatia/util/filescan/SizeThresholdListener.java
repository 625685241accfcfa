/*
 * Connects FileScanner.ScanCallback to a ScanEventListener for file events and name checks; path
 * notices do nothing.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.ScanEventListener;

final class SizeThresholdListener implements FileScanner.ScanCallback {
	final ScanEventListener target;

	SizeThresholdListener(ScanEventListener listener) {
		this.target = listener;
	}

	public void onPath(String path) {

	}

	/**
	 * lastModified is narrowed to int, both extra slots are zero, and with no target nothing is
	 * sent.
	 */
	public void onFile(String path, long length, long lastModified) {
		if (this.target != null)
			this.target.onFileEvent(path, length, 0, (int) lastModified, 0);
	}

	/**
	 * Returns true if there is no target.
	 */
	public boolean accept(String name, long value) {
		if (this.target != null)
			return this.target.shouldIgnore(name, value);

		return true;
	}
}
