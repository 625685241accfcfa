package com.solvefen.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alterel.prefs.AppPreferences;

/**
 * Whether the update may use the network now.
 */
public class NetworkUtils {
    /** True when network access is allowed in the engine's settings and a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        if (!AppPreferences.getInstance(context).isEnableNetworkAccess()) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
