package com.tordatia.util.filescan;

import com.tordatia.util.FileScanUtils;

/**
 * Relays progress reports unchanged to a FileScanner.ProgressListener, same argument order.
 */
final class ProgressRelayListener implements FileScanUtils.ProgressCallback {
	final FileScanner.ProgressListener target;

	ProgressRelayListener(FileScanner.ProgressListener listener) {
		this.target = listener;
	}

	public void onProgress(String path, long first, long second) {
		this.target.onProgress(path, first, second);
	}
}
