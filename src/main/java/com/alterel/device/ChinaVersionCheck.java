package com.alterel.device;

import android.os.SystemProperties;

/**
 * Tells the China build of the system from the international one. International builds name
 * their device with a "_global" suffix.
 */
public class ChinaVersionCheck {
    private static final String ROOT_SERVICE_NAME = "security_root";

    public static boolean isChinaVersion() {
        return !SystemProperties.get("ro.product.mod_device", "").endsWith("_global");
    }

    /** Name of the system service of the root daemon. */
    public static String getRootServiceName() {
        return ROOT_SERVICE_NAME;
    }
}
