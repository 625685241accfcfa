package com.xiaomi.stat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the vendor's analytics service, which is not part of this build: events go to
 * the log only and nothing is sent anywhere.
 */
public class MiStat {
    private static final String TAG = "MiStat";
    private static boolean enabled;

    public static void initialize(Context context, String appId, String appKey, boolean allowCollect,
            String channel) {
    }

    public static void setInternationalRegion(boolean international, String region) {
    }

    public static void setStatisticEnabled(boolean statisticEnabled) {
        enabled = statisticEnabled;
    }

    public static void setExceptionCatcherEnabled(boolean catcherEnabled) {
    }

    public static void setDebugModeEnabled(boolean debug) {
    }

    /** No device id: nothing identifies the device to anyone. */
    public static String getDeviceId() {
        return "";
    }

    public static void trackEvent(String event) {
        trackEvent(event, null);
    }

    public static void trackEvent(String event, MiStatParams params) {
        if (enabled) {
            Log.d(TAG, event + (params != null ? " " + params : ""));
        }
    }
}
