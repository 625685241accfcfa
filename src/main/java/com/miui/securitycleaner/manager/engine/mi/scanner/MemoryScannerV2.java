package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;

public class MemoryScannerV2 extends AbsScanner {
    public MemoryScannerV2(Context context, ScanListener scanListener) {
        super(context, scanListener);
    }

    /**
     * Sends no listener callbacks, not even the start or finish event for a type.
     */
    @Override
    public void startScan() {

    }

    public static long[] getProcessPss(int[] pids) {
        return new long[]{0};
    }

    public int getAppLockStateForUserId(String packageName, int id) {
        return 0;
    }
}
