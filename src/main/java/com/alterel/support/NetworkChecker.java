/*
 * Reports whether Wi-Fi is connected or connecting, going by ConnectivityManager's Wi-Fi
 * NetworkInfo.
 */
package com.alterel.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    public static boolean isWifiConnectedOrConnecting(Context context) {
        final ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as not connected.
        if (null == connectivity)
            return false;

        final NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // No Wi-Fi NetworkInfo also counts as not connected.
        if (null == networkInfo)
            return false;

        final NetworkInfo.State state = networkInfo.getState();
        // CONNECTING also counts, so true does not mean the link is up yet.
        return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
    }
}
