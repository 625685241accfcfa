package com.alterel.device;

import android.os.Build;

/**
 * Facts about the system the privacy cleaners adapt to.
 */
public class SystemEnv {
    /**
     * True where browsers keep their history in their own providers: the platform's shared
     * bookmarks provider is gone from Android 6.0 on.
     */
    public static boolean usesHistoryProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** True on the international build, whose apps come from Google Play. */
    public static boolean isGoogleMarket() {
        return !ChinaVersionCheck.isChinaVersion();
    }
}
