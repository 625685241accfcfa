/*
 * Provides static shortcuts that pack values into MiStatParams, or pass them through as they are,
 * and hand every event to AnalyticPerformer. getTimeArea turns a duration in milliseconds into a
 * letter bucket, and trackScanTime applies it to five scan phases in one event.
 * trackEngineTimedUpdate reads the network type through Application.getInstance, so it needs the
 * Application instance to be set.
 */
package com.miui.securitycleaner.analytics;

import com.miui.securitycleaner.Application;
import com.miui.securitycleaner.util.CommonUtils;
import com.xiaomi.stat.MiStatParams;

import java.util.Calendar;
import java.util.HashMap;

public class AnalyticHelper {
    /**
     * Milliseconds per second; every bucket bound in getTimeArea is a multiple of it.
     */
    public static final long SEC_MILLIS = 1000L;

    private AnalyticHelper() {
    }

    // 统计扫描时间
    public static String getTimeArea(long ts) {
        // 0-1; 1-10; 10-20; 20-30; 30-40; 40-50; 50-60; 60-90; >90
        if (ts < 1 * SEC_MILLIS) {
            return "A";
        }
        if (ts < 10 * SEC_MILLIS) {
            return "B";
        }
        if (ts < 20 * SEC_MILLIS) {
            return "C";
        }
        if (ts < 30 * SEC_MILLIS) {
            return "D";
        }
        if (ts < 40 * SEC_MILLIS) {
            return "E";
        }
        if (ts < 50 * SEC_MILLIS) {
            return "F";
        }
        if (ts < 60 * SEC_MILLIS) {
            return "G";
        }
        if (ts < 90 * SEC_MILLIS) {
            return "H";
        }
        return "I";
    }

    public static void trackAction(String event, String actionType) {
        MiStatParams params = new MiStatParams();
        // KEY_ACTION_TYPE has the same value as TrackEvent.KEY_ENTER_WAY, so both name the same
        // parameter.
        params.putString(TrackEvent.KEY_ACTION_TYPE, actionType);
        AnalyticPerformer.trackEvent(event, params);
    }

    public static void trackChannel(String event, String channel) {
        AnalyticPerformer.trackEvent(event, TrackEvent.PARAM_CHANNEL, channel);
    }

    public static void trackDialogAction(String event, String action) {
        MiStatParams params = new MiStatParams();
        params.putString(TrackEvent.PARAM_KEY_DIALOG_ACTION, action);
        AnalyticPerformer.trackEvent(event, params);
    }

    public static void trackScanTime(long uninstallRemained, long advFile, long apk, long appCache, long total) {
        MiStatParams params = new MiStatParams();
        // Each phase duration, in milliseconds, is bucketed on its own, and all five letters
        // travel in a single EVENT_SCAN_TIME event.
        params.putString("uninstall_remained", getTimeArea(uninstallRemained));
        params.putString("adv_file", getTimeArea(advFile));
        params.putString("app_cache", getTimeArea(appCache));
        params.putString("apk", getTimeArea(apk));
        params.putString("total", getTimeArea(total));
        AnalyticPerformer.trackEvent(TrackEvent.Main.EVENT_SCAN_TIME, params);
    }

    public static void trackEvent(String event) {
        AnalyticPerformer.trackEvent(event);
    }

    public static void trackEvent(String event, HashMap<String, String> params) {
        AnalyticPerformer.trackEvent(event, params);
    }

    public static void trackDeepCleanCardClick(String cardType) {
        MiStatParams params = new MiStatParams();
        params.putString(TrackEvent.DeepClean.KEY_CARD_TYPE, cardType);
        AnalyticPerformer.trackEvent(TrackEvent.DeepClean.EVENT_CARD_CLICK, params);
    }

    public static void trackEngineTimedUpdate() {
        MiStatParams params = new MiStatParams();
        Calendar calendar = Calendar.getInstance();
        // The hour comes from Calendar in the default time zone and ranges from 0 to 23.
        String networkType = CommonUtils.getNetworkType(Application.getInstance());
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        params.putString(TrackEvent.NETWORK_TYPE, networkType);
        params.putString(TrackEvent.UPDATE_TIME, hour);
        AnalyticPerformer.trackEvent(TrackEvent.Settings.AUTO_UPDATE_ENGINE, params);
    }
}
