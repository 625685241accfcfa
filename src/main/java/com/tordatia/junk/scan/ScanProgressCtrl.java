/*
 * Lets the path scanner poll for cancellation by forwarding isStop to the task's stop control.
 */
package com.tordatia.junk.scan;

import com.tordatia.util.IProgressCtrl;

class ScanProgressCtrl
implements IProgressCtrl {
    final ApkScanTask task;

    ScanProgressCtrl(ApkScanTask apkScanTask) {
        this.task = apkScanTask;
    }

    @Override
    public boolean isStop() {
        return this.task.stopCtrl.checkStop();
    }
}
