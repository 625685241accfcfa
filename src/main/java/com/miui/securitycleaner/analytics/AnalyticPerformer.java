/*
 * Forwards every analytics event to MiStat.trackEvent, logging it first through LogUtils.debugLog.
 * The overloads differ only in how parameters arrive. A single key/value pair or a HashMap is
 * copied into a new MiStatParams, while a MiStatParams is passed as is.
 */
package com.miui.securitycleaner.analytics;

import com.miui.securitycleaner.util.LogUtils;
import com.xiaomi.stat.MiStat;
import com.xiaomi.stat.MiStatParams;

import java.util.HashMap;
import java.util.Map;

class AnalyticPerformer {
    private static final String TAG = "AnalyticPerformer";

    public static void trackEvent(String event) {
        LogUtils.debugLog(TAG, "ev=" + event);
        MiStat.trackEvent(event);
    }

    public static void trackEvent(String event, MiStatParams params) {
        LogUtils.debugLog(TAG, "ev=" + event + "\t params=" + params);
        MiStat.trackEvent(event, params);
    }

    public static void trackEvent(String event, String key, String value) {
        LogUtils.debugLog(TAG, "ev=" + event + "\t key=" + key + "\t value=" + value);
        MiStatParams params = new MiStatParams();
        params.putString(key, value);
        MiStat.trackEvent(event, params);
    }

    public static void trackEvent(String event, HashMap<String, String> hashMap) {
        LogUtils.debugLog(TAG, "ev=" + event + "\t params=" + hashMap);
        MiStatParams params = new MiStatParams();
        // Copies each map entry as a string parameter. An empty map sends the event with no
        // parameters, and a null map throws NullPointerException at entrySet after the log line.
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            params.putString(key, value);
        }
        MiStat.trackEvent(event, params);
    }
}
