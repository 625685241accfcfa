package com.alterel.util2.common.region;

import android.content.Context;

import com.alterel.device.ChinaVersionCheck;
import com.alterel.sysutil.SystemUtils;

/**
 * Where the device is, as the cloud features see it.
 */
public class CountryUtils {
    /** True on the China build, the region the engine's own servers serve. */
    public static boolean isDomesticRegion(Context context) {
        return ChinaVersionCheck.isChinaVersion();
    }

    /** The mobile country code of the SIM, or null without one. */
    public static String getCountry(Context context) {
        return SystemUtils.getMobileCountryCode(context);
    }
}
