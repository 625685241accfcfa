/*
 * Scans one root path on a worker thread, passing the level, callback and file list through to the
 * task's scanPath.
 */
package com.tordatia.junk.scan;

import com.tordatia.util.IPathScanCallback;

import java.util.List;

class ScanRunnable
implements Runnable {
    final ApkScanTask task;
    final List files;
    final IPathScanCallback callback;
    final String path;
    final int level;

    ScanRunnable(ApkScanTask apkScanTask, String path, int level, IPathScanCallback callback, List list) {
        this.task = apkScanTask;
        this.path = path;
        this.level = level;
        this.callback = callback;
        this.files = list;
    }

    @Override
    public void run() {
        // A path is an extra root only when more than one root is configured and it is not the
        // primary root (compared ignoring case); with a single root this is false.
        boolean isExtraRoot = this.task.scanRoots.size() > 1 && !this.path.equalsIgnoreCase(this.task.primaryRootPath);
        this.task.scanPath(this.path, this.level, this.callback, this.files, isExtraRoot);
    }
}
