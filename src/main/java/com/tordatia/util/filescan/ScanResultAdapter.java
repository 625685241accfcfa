/*
 * Presents a FileScanner.ScanCallback as an ExtendedNameFilter that never cancels and accepts
 * every name in the plain check.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.ExtendedNameFilter;

final class ScanResultAdapter implements ExtendedNameFilter {
	final FileScanner.ScanCallback target;

	ScanResultAdapter(FileScanner.ScanCallback callback) {
		this.target = callback;
	}

	public boolean isCancelled() {
		return false;
	}

	// The callback takes the length before the modification time.
	public void onNameScanned(String name, long lastModified, long length) {
		if (this.target != null)
			this.target.onFile(name, length, lastModified);
	}

	public boolean accept(String dirPath, String name, boolean isDirectory) {
		return true;
	}

	/**
	 * Only the name and value reach the callback; the directory path and flag are dropped, and a
	 * null callback means true.
	 */
	public boolean matchesWithSize(String dirPath, String name, boolean isDirectory,
			long value) {
		if (this.target != null)
			return this.target.accept(name, value);

		return true;
	}
}
