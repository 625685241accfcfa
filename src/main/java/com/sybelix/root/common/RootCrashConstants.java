/*
 * Public, non-final names for the root crash broadcast action, its extra key and a default size of
 * 32.
 */
package com.sybelix.root.common;

public class RootCrashConstants {

    public static String ACTION_ROOT_CRASH = "com.ijinshan.rootkeeper.action.RootCrash";

    public static String EXTRA_CRASH_INFO = "extra_crash_info";

    public static int DEFAULT_SIZE = 32;
}
