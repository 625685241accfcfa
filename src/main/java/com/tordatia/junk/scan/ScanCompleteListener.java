/*
 * Acts only when a scan ends. It finishes the shared core, wakes every thread waiting on the
 * context's lock, then shuts down the context's executor, if present, while holding the executor's
 * monitor.
 */
package com.tordatia.junk.scan;

class ScanCompleteListener
implements ScanObserver {
    final ApkScanTask.ScanContext holder;

    ScanCompleteListener(ApkScanTask.ScanContext scanContext) {
        this.holder = scanContext;
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onProgress(long progress) {
    }

    @Override
    public void onScanEnd() {
        this.holder.core.finish();
        Object object = this.holder.lock;
        synchronized (object) {
            this.holder.lock.notifyAll();
        }
        if (this.holder.executor != null) {
            object = this.holder.executor;
            synchronized (object) {
                this.holder.executor.shutdownNow();
            }
        }
    }

    @Override
    public void onScanPause() {
    }

    @Override
    public void onScanError() {
    }
}
