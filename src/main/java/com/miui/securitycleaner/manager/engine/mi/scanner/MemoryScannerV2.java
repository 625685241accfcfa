package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;

public class MemoryScannerV2 extends AbsScanner {
    public MemoryScannerV2(Context context, ScanListener scanListener) {
        super(context, scanListener);
    }

    /**
     * Finds nothing; reports its type started and finished, so the engine's scan can end.
     */
    @Override
    public void startScan() {
        mScanListener.onTypeScanStarted(32);
        mScanListener.onTypeScanFinished(32);
    }

    public static long[] getProcessPss(int[] pids) {
        return new long[]{0};
    }

    public int getAppLockStateForUserId(String packageName, int id) {
        return 0;
    }
}
