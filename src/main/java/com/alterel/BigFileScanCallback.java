/*
 * Feeds scan messages back into the BigFileScanTask it was built for. Codes 1 and 10 end the task
 * with status 1 or 2, code 6 hands a found JunkInfoBase to the task, and any other code is
 * ignored.
 */
package com.alterel;

import com.tordatia.junk.bean.JunkInfoBase;
import com.tordatia.junk.scan.BigFileScanTask;
import com.tordatia.junk.scan.IScanTaskCallback;

class BigFileScanCallback implements IScanTaskCallback {

	final CleanService service;
	final BigFileScanTask task;

	BigFileScanCallback(CleanService service, final BigFileScanTask task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public void callbackMessage(int arg0, int arg1, int arg2, Object arg3) {
		switch (arg0) {
		case 1:
			task.finishScanTask(1);
			break;
		case 6:
			task.putJunkInfoBase((JunkInfoBase) arg3);
			break;
		case 10:
			task.finishScanTask(2);
			break;
		default:
			break;
		}
	}
}
