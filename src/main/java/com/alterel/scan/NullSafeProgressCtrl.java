package com.alterel.scan;

import com.tordatia.util.IProgressCtrl;

/**
 * Lets a folder walk of the residual scan stop with the scan; with no controller it never stops.
 */
class NullSafeProgressCtrl implements IProgressCtrl {
    final RubbishFileScanTask task;
    final ScanController2 controller;

    NullSafeProgressCtrl(RubbishFileScanTask task, ScanController2 controller) {
        this.task = task;
        this.controller = controller;
    }

    @Override
    public boolean isStop() {
        return controller != null && controller.isCancelled();
    }
}
