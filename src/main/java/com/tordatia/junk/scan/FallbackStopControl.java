/*
 * Progress control that reports a stop whenever the wrapped ScanControl's checkStop does, and
 * never stops if it was built with a null control.
 */
package com.tordatia.junk.scan;

import com.tordatia.util.IProgressCtrl;

class FallbackStopControl  implements IProgressCtrl  {
	final JunkScanTask owner;
	final ScanControl stopChecker;
	private ScanControl currentStopChecker;

	FallbackStopControl(JunkScanTask ownerTask, ScanControl control) {
		owner = ownerTask;
		stopChecker = control;
		currentStopChecker = stopChecker;
	}

	@Override
	public boolean isStop() { 
		return currentStopChecker != null ? currentStopChecker.checkStop() : false;
	}
}
