/*
 * Adapter that implements every ScanListener callback as a no-op, so subclasses such as
 * JunkTypeListener override only the events they handle.
 */
package com.miui.securitycleaner.manager.scan;

import com.miui.securitycleaner.manager.model.BaseModel;

public class EmptyScanListener implements ScanListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int i2) {
    }

    @Override
    public void onPathScanned(int i2, String s) {
    }

    @Override
    public void onModelFound(int i2, String s, BaseModel model) {
    }

    @Override
    public void onItemFound(int i2, String s, long j, int i3, boolean b) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onError(int i) {
    }

    @Override
    public void onDone() {
    }
}
