/*
 * Adapts FileScanner.ProgressListener to the util FileScanner.ProgressCallback, passing path and
 * both counts unchanged.
 */
package com.tordatia.util.filescan;


final class ProgressForwardingListener implements com.tordatia.util.FileScanner.ProgressCallback {
	final FileScanner.ProgressListener target;

	ProgressForwardingListener(FileScanner.ProgressListener listener) {
		this.target = listener;
	}

	/**
	 * No null check, so the target must be set.
	 */
	public void onProgress(String path, long first, long second) {
		this.target.onProgress(path, first, second);
	}
}
