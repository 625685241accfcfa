/*
 * Small helpers for file and folder sizes, app labels, the connected network's type and short
 * toasts. The three network checks share activeNetwork, which yields a network only when one is
 * connected.
 */
package com.miui.securitycleaner.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.File;

public class CommonUtils {
    /** Bytes of a file, or of all files below a folder; 0 when it does not exist. */
    public static long getFileSize(String path) {
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        // listFiles gives null for a plain file, a missing path or a folder it cannot list, so
        // these end the recursion; an empty folder gives an empty array and adds 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            // Example: a folder with a 10-byte file and a subfolder holding a 5-byte file totals
            // 15.
            size += sizeOf(child);
        }
        return size;
    }

    /** The app's name, or its package name when it is not installed. */
    public static CharSequence getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is known but not connected counts as none for every caller.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return activeNetwork(context) != null;
    }

    /** True on Wi-Fi or mobile data. */
    public static boolean isMobileOrWifiAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "none";
        }
        // Types other than Wi-Fi and mobile all map to other.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
