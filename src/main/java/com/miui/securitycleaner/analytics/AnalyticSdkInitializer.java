/*
 * Sets up MiStat from Application.onCreate in the UI process. It initializes MiStat with the
 * AnalyticConfig values and sets the international region. Collection is enabled according to
 * SettingsUtils.isFeatureEnabled, and exceptions are caught. updateNetworkAccess later re-reads
 * that setting through Application.getInstance, so a change takes effect without calling init
 * again.
 */
package com.miui.securitycleaner.analytics;

import android.content.Context;
import android.util.Log;

import com.miui.securitycleaner.Application;
import com.miui.securitycleaner.state.ScanState;
import com.miui.securitycleaner.util.RegionUtils;
import com.miui.securitycleaner.util.SettingsUtils;
import com.xiaomi.stat.MiStat;

public class AnalyticSdkInitializer {
    private static final String TAG = "AnalyticSdkInitializer";

    public static void init(Context context) {
        Log.i(TAG, "stat init");
        MiStat.initialize(context, AnalyticConfig.APP_ID, AnalyticConfig.APP_KEY, false, AnalyticConfig.CHANNEL_ANDROID_GO);
        MiStat.setInternationalRegion(true, RegionUtils.getRegion());
        MiStat.setStatisticEnabled(SettingsUtils.isFeatureEnabled(context));
        MiStat.setExceptionCatcherEnabled(true);
        // Only when ScanState.enabled is true does this turn on MiStat debug mode and log the
        // device id and region.
        if (ScanState.enabled) {
            MiStat.setDebugModeEnabled(true);
            Log.d(TAG, "deviceID : " + MiStat.getDeviceId() + "\t region=" + RegionUtils.getRegion());
        }
    }

    public static void updateNetworkAccess() {
        MiStat.setStatisticEnabled(SettingsUtils.isFeatureEnabled(Application.getInstance()));
    }
}
