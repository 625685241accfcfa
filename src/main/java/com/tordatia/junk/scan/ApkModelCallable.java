/*
 * Parses one APK into a model on a worker thread. It reports the file name to the task's scan
 * callback with message code 4, parses the info through the shared core, caches the model when a
 * cache exists, and then counts one progress step.
 */
package com.tordatia.junk.scan;

import com.tordatia.junk.bean.APKModel;
import com.tordatia.junk.bean.ApkInfo;

import java.util.concurrent.Callable;

class ApkModelCallable
implements Callable<Void> {
    final ApkScanTask.ScanContext holder;
    final ApkInfo info;

    ApkModelCallable(ApkScanTask.ScanContext scanContext, ApkInfo apkInfo) {
        this.holder = scanContext;
        this.info = apkInfo;
    }

    public Void buildModel() {
        try {
            if (this.holder.task.scanCallback != null) {
                this.holder.task.scanCallback.callbackMessage(4, 0, 0, this.info.getFile().getName());
            }
            APKModel apkModel = this.holder.core.parseApkModel(this.info);
            if (this.holder.cache != null) {
                this.holder.cache.putOneApkModel(this.info.getFile(), apkModel);
            }
            this.holder.progress.increment();
        }
        catch (Exception exception) {}
        return null;
    }

    @Override
    public Void call() {
        return buildModel();
    }
}
