package com.alterel.sysutil;

import com.alterel.device.ChinaVersionCheck;

/**
 * What the update server is told about this build: the China and international builds get their
 * own versions list.
 */
public class DeviceInfo {
    public static String getUrlSuffix() {
        return ChinaVersionCheck.isChinaVersion() ? "?region=cn" : "?region=en";
    }
}
