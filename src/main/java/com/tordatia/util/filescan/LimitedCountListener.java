/*
 * Splits ScanListener events: stage values go to a ProgressListener's percent callback, item
 * progress goes to a ScanEventListener.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.ProgressListener;
import com.tordatia.util.ScanEventListener;
import com.tordatia.util.ScanListener;

final class LimitedCountListener implements ScanListener {
	final ProgressListener countSink;
	final ScanEventListener target;

	LimitedCountListener(ProgressListener progressListener,
			ScanEventListener listener) {
		this.countSink = progressListener;
		this.target = listener;
	}

	/**
	 * Each sink is null-checked on its own, so either may be absent without affecting the other.
	 */
	public void onStageChanged(int stage) {
		if (this.countSink != null)
			this.countSink.onProgressPercent(stage);
	}

	/**
	 * second is narrowed to int; both extra slots are zero.
	 */
	public void onItemProgress(String path, long first, long second) {
		if (this.target != null)
			this.target.onFileEvent(path, first, 0, (int) second, 0);
	}
}
