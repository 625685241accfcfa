package com.alterel.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The app-cache scan on the storage: each package's cache rules (CacheScanner) name the folders
 * to look at. Messages to the listener: 5 start with the number of packages, 2 the package being
 * scanned, 3 each cache item found, 6 a package done, 1 the end (arg1 1 when stopped).
 */
public class SdCardCacheScanTask extends ScanTask.ThreadTask {
    public static final int MSG_FINISHED = 1;
    public static final int MSG_SCANNING = 2;
    public static final int MSG_ITEM = 3;
    public static final int MSG_START = 5;
    public static final int MSG_PACKAGE_DONE = 6;

    private PackageManager packageManager;
    private List packages;
    private int scanFlags;

    public void setPackageManager(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public void setPackages(List packages) {
        this.packages = packages;
    }

    /** Bits 0x10 and 0x20 choose the rows by their alert text, as CacheScanner.open reads them. */
    public void setScanFlags(int flags) {
        this.scanFlags = flags;
    }

    @Override
    public String getTag() {
        return "SdCardCacheScanTask";
    }

    @Override
    protected void scan(ScanController2 controller) {
        ResultCallback listener = this.listener;
        List packages = this.packages;
        int total = packages != null ? packages.size() : 0;
        if (listener != null) {
            listener.onResult(MSG_START, total, 0, null);
        }
        CacheScanner scanner = new CacheScanner();
        scanner.open(controller, scanFlags);
        try {
            for (int i = 0; i < total && !controller.isCancelled(); i++) {
                PackageInfo info = (PackageInfo) packages.get(i);
                if (listener == null || info == null || info.applicationInfo == null) {
                    continue;
                }
                listener.onResult(MSG_SCANNING, i, 0, info.packageName);
                List items = scanner.scanPackage(info);
                if (items != null) {
                    for (Object item : items) {
                        listener.onResult(MSG_ITEM, 0, 0, item);
                    }
                }
                listener.onResult(MSG_PACKAGE_DONE, i, 0, null);
            }
        } finally {
            scanner.release();
            if (listener != null) {
                listener.onResult(MSG_FINISHED, controller.isCancelled() ? 1 : 0, 0, null);
            }
        }
    }
}
