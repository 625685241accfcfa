/*
 * Routes stage changes to a ProgressListener's percent callback and item progress to a
 * ScanEventListener.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.ProgressListener;
import com.tordatia.util.ScanEventListener;
import com.tordatia.util.ScanListener;

final class LimitedPathListener implements ScanListener {
	final ProgressListener countSink;
	final ScanEventListener target;

	LimitedPathListener(ProgressListener progressListener,
			ScanEventListener listener) {
		this.countSink = progressListener;
		this.target = listener;
	}

	/**
	 * The progress listener is called directly, so it must be non-null.
	 */
	public void onStageChanged(int stage) {
		this.countSink.onProgressPercent(stage);
	}

	/**
	 * Item events are dropped with no target; second is cast to int and the extra slots are zero.
	 */
	public void onItemProgress(String path, long first, long second) {
		if (this.target != null)
			this.target.onFileEvent(path, first, 0, (int) second, 0);
	}
}
