package com.alterel.sysutil;

import com.alterel.device.ChinaVersionCheck;

/**
 * Names of the update files for this build: the China and international builds have their own
 * cleaning data.
 */
public class UpdateEnv {
    public static String getVersionIniSuffix() {
        return ChinaVersionCheck.isChinaVersion() ? ".ini" : "_en.ini";
    }
}
