/*
 * A ScanCallback that ignores paths and files and returns true for every name.
 */
package com.tordatia.util.filescan;

final class NoopSizeListener implements FileScanner.ScanCallback {
	public void onPath(String path) {
	}

	public void onFile(String path, long length, long lastModified) {
	}

	public boolean accept(String name, long value) {
		return true;
	}
}
