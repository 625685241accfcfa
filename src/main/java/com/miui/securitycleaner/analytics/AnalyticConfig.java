/*
 * Holds the app id, app key and channel that AnalyticSdkInitializer passes to MiStat.initialize.
 */
package com.miui.securitycleaner.analytics;

public class AnalyticConfig {
    static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_ID = "YOUR_APP_ID";

    static final String CHANNEL_ANDROID_GO = "android_go";
}
