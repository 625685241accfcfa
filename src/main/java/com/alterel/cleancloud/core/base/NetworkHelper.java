/*
 * Static front for a single NetworkMonitor that initialize builds from the application context.
 * Before initialize runs, isNetworkAvailable returns false and getNetworkClass returns 0,
 * TYPE_UNKNOWN.
 */
package com.alterel.cleancloud.core.base;

import android.content.Context;

public class NetworkHelper {
    private static NetworkMonitor networkMonitor = null;

    public NetworkHelper() {
    }

    public static boolean isNetworkAvailable() {
        return networkMonitor != null?networkMonitor.isNetworkAvailable():false;
    }

    /**
     * Only the first call creates the monitor; the method always returns true.
     */
    public static synchronized boolean initialize(Context context) {
        if(networkMonitor == null) {
            networkMonitor = new NetworkMonitor(context.getApplicationContext());
        }

        return true;
    }

    public static int getNetworkClass() {
        return networkMonitor != null?networkMonitor.getNetworkClass():0;
    }
}
