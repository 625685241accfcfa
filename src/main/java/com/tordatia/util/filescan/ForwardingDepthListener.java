/*
 * Hands ScanListener stage changes and item progress on to a ScanEventListener.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.ScanEventListener;
import com.tordatia.util.ScanListener;

final class ForwardingDepthListener implements ScanListener {
	final ScanEventListener target;

	ForwardingDepthListener(ScanEventListener listener) {
		this.target = listener;
	}

	public void onStageChanged(int stage) {
		this.target.onStatus(stage);
	}

	/**
	 * With no target nothing is sent; second is cast to int, keeping its low 32 bits, and the two
	 * extra slots are zero.
	 */
	public void onItemProgress(String path, long first,
			long second) {
		if (this.target != null)
			this.target.onFileEvent(path, first, 0,
					(int) second, 0);
	}
}
