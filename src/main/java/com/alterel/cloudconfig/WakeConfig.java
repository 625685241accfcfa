/*
 * Singleton read view of the cloudwakeconfig section of the cloud config, which holds the
 * call-active settings. init starts an asynchronous version fetch only in the domestic region with
 * the feature enabled. A non-null version reported to WakeConfigCallback leads to applyConfig,
 * which starts a fetch of the SDK cloud config. getInt and getLong parse strings from getString
 * and fall back to the default when a value is missing or doesn't parse.
 */
package com.alterel.cloudconfig;

import android.content.Context;

import com.alterel.callactive.CallActiveManager;
import com.alterel.scan.LocaleHelper;
import com.alterel.util2.common.region.CountryUtils;

public class WakeConfig {

    public static final String CONFIG_NAME = "cloudwakeconfig";
    /**
     * volatile is what makes the double-checked locking below publish a fully built instance to
     * other threads.
     */
    private static volatile WakeConfig instance = null;

    private CloudConfigFetcher fetcher;

    public static WakeConfig getInstance() {
        // 双重检查加锁，以提高性能
        if (instance == null) {
            synchronized (WakeConfig.class) {
                // 进入同步块后需再检查一遍，因为可能会有多个线程进入同步块
                if (instance == null) {
                    instance = new WakeConfig();
                }
            }
        }
        return instance;
    }

    private WakeConfig() {
    }

    public void init(Context context) {
        if (CountryUtils.isDomesticRegion(context) && LocaleHelper.isFeatureEnabled(context)) {
            // Created on first use by either init or applyConfig and reused afterwards; the check
            // is not synchronized.
            if (fetcher == null) {
                fetcher = new CloudConfigFetcher(context);
            }
            fetcher.fetchVersionsAsync(new WakeConfigCallback(this, context));
        }
    }

    void applyConfig(Context context, String latestVersion) {
        if (fetcher == null) {
            fetcher = new CloudConfigFetcher(context);
        }
        fetcher.fetchSdkCloudConfigAsync(null);
    }

    /**
     * Stores the string 1 under all four call-active keys, which scheduleAlarm reads as switch on
     * with a one-hour interval.
     */
    private void setDefaultCallValues() {
        CloudConfigCache.getInstance().putValue(CONFIG_NAME, CallActiveManager.withSuffix(CallActiveManager.CALL_SWITCH_KEY), String.valueOf(1));
        CloudConfigCache.getInstance().putValue(CONFIG_NAME, CallActiveManager.withSuffix(CallActiveManager.CALL_INTERVAL_KEY), String.valueOf(1));
        CloudConfigCache.getInstance().putValue(CONFIG_NAME, CallActiveManager.withSuffix(CallActiveManager.CALL_TYPE_KEY), String.valueOf(1));
        CloudConfigCache.getInstance().putValue(CONFIG_NAME, CallActiveManager.withSuffix(CallActiveManager.CALL_SERVICE_KEY), String.valueOf(1));
    }

    public int getInt(String key, int defaultValue) {
        // A missing key returns the default as a string, which parses back to the default; a
        // non-numeric or null value throws inside the try and also yields the default.
        String value = getString(key, String.valueOf(defaultValue));
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        String value = getString(key, String.valueOf(defaultValue));
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        return ConfigValues.getString(CONFIG_NAME, key, defaultValue);
    }

}
