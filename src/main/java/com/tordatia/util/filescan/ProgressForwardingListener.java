package com.tordatia.util.filescan;

import com.tordatia.util.FileScanUtils;

/**
 * Relays each progress report unchanged to a FileScanner.ProgressListener, in the same argument
 * order.
 */
final class ProgressForwardingListener implements FileScanUtils.ProgressCallback {
	final FileScanner.ProgressListener target;

	ProgressForwardingListener(FileScanner.ProgressListener listener) {
		this.target = listener;
	}

	public void onProgress(String path, long first, long second) {
		this.target.onProgress(path, first, second);
	}
}
