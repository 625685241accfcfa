/*
 * Keeps one lazily created MemoryCheck per process, holding the application context; every query
 * method returns a fixed default (0, null or false), and the other methods do nothing.
 */
package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;

import java.util.List;

public class MemoryCheck {
    private Context mContext;

    private static final String MEMORY_SERVICE_ACTION = "miui.intent.action.MEMORY_CHECK_SERVICE";
    private static final String MEMORY_SERVICE_PACKAGE = "com.miui.securitycenter";
    private static MemoryCheck sInstance;

    private MemoryCheck(Context context) {
        // Storing the application context keeps the singleton from holding on to a caller's
        // Activity or Service.
        this.mContext = context.getApplicationContext();
    }

    public static MemoryCheck getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MemoryCheck(context);
        }

        return sInstance;
    }

    public void cleanupMemory(List<String> list) {
    }

    public int getAppLockState(String packageName, int userId) {
        return 0;
    }

    public List<String> getWhiteListFromSecurityCenter() {
        // Callers get null, not an empty list.
        return null;
    }

    public void initMemoryCheck() {
    }

    public boolean isMemoryCheckInit() {
        return false;
    }

    public void releaseMemoryCheck() {
    }
}
