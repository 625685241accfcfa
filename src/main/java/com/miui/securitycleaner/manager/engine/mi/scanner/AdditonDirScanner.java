package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;

public class AdditonDirScanner extends AbsScanner{

    public AdditonDirScanner(Context context, ScanListener scanListener) {
        super(context, scanListener);
    }

    /**
     * Finds nothing; reports its type started and finished, so the engine's scan can end.
     */
    @Override
    public void startScan() {
        mScanListener.onTypeScanStarted(1024);
        mScanListener.onTypeScanFinished(1024);
    }
}
