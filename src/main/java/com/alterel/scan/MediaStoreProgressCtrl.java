package com.alterel.scan;

/**
 * Lets the media-store query for empty folders stop with the scan.
 */
class MediaStoreProgressCtrl extends NullSafeProgressCtrl {

    MediaStoreProgressCtrl(RubbishFileScanTask task, ScanController2 controller) {
        super(task, controller);
    }
}
