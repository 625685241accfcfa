package com.alterel.device;

import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * Facts about the system ROM.
 */
public class RomUtils {
    /** True on MIUI, which names its UI version in a system property. */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name", ""));
    }
}
