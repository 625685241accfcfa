/*
 * Bridges the util FileScanner.ProgressCallback to a FileScanner.ProgressListener, relaying path
 * and both counts as they are.
 */
package com.tordatia.util.filescan;


final class ProgressRelayListener implements com.tordatia.util.FileScanner.ProgressCallback {
	final FileScanner.ProgressListener target;

	ProgressRelayListener(FileScanner.ProgressListener listener) {
		this.target = listener;
	}

	/**
	 * Requires a non-null target.
	 */
	public void onProgress(String path, long first, long second) {
		this.target.onProgress(path, first, second);
	}
}
