package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;

public class AdditonDirScanner extends AbsScanner{

    public AdditonDirScanner(Context context, ScanListener scanListener) {
        super(context, scanListener);
    }

    /**
     * Sends no listener callbacks, not even the start or finish event for a type.
     */
    @Override
    public void startScan() {
    }
}
