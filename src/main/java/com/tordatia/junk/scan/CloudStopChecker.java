/*
 * Adapts the scan's ScanControl to the cloud query's stop check, so a running cloud query is
 * cancelled as soon as checkStop reports a stop.
 */
package com.tordatia.junk.scan;

import com.tordatia.cleancloud.CloudQuery;

class CloudStopChecker implements CloudQuery.StopCheck {
	final JunkScanTask.CloudHelper owner;
	final ScanControl stopChecker;

	CloudStopChecker(JunkScanTask.CloudHelper helper, ScanControl control) {
		owner = helper;
		stopChecker = control;
	}
	@Override
	public boolean isCancelled() {
		return stopChecker.checkStop();
	}
}
