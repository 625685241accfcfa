/*
 * Relays ScanListener stage and item events to a ScanEventListener, dropping them when no target
 * was given.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.ScanEventListener;
import com.tordatia.util.ScanListener;

final class CountForwardingListener implements ScanListener {
	final ScanEventListener target;

	CountForwardingListener(ScanEventListener listener) {
		this.target = listener;
	}

	public void onStageChanged(int stage) {
		if (this.target != null)
			this.target.onStatus(stage);
	}

	/**
	 * second is narrowed to int, keeping only its low 32 bits; the other two slots are passed as
	 * zero.
	 */
	public void onItemProgress(String path, long first, long second) {
		if (this.target != null)
			this.target.onFileEvent(path, first, 0, (int) second, 0);
	}
}
