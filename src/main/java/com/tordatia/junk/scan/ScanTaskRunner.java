/*
 * Makes the scan context's core process its pending work on the thread that runs it.
 */
package com.tordatia.junk.scan;

class ScanTaskRunner
implements Runnable {
    final ApkScanTask task;

    ScanTaskRunner(ApkScanTask apkScanTask) {
        this.task = apkScanTask;
    }

    @Override
    public void run() {
        this.task.scanContext.core.processPending();
    }
}
