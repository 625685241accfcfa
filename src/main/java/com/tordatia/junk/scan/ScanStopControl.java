package com.tordatia.junk.scan;

import com.tordatia.util.IProgressCtrl;

/**
 * Progress control that reports a stop exactly when the wrapped ScanControl's checkStop returns
 * true; the control passed in must be non-null.
 */
class ScanStopControl implements IProgressCtrl {
	final JunkScanTask owner;
	final ScanControl stopChecker;

	ScanStopControl(JunkScanTask ownerTask, ScanControl control) {
		owner = ownerTask;
		stopChecker = control;
	}
	@Override
	public boolean isStop() {
		return stopChecker.checkStop();
	}
}
