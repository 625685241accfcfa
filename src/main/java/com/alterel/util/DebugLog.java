/*
 * Wraps the android.util.Log info and warn calls behind isEnabled(). Because isEnabled() returns
 * true unconditionally, every call reaches Log.
 */
package com.alterel.util;

import android.util.Log;

public class DebugLog {

    /**
     * This is the one switch all four methods check; changing its result turns them on or off
     * together.
     */
    public static boolean isEnabled() {
        return true;
    }

    public static void info(String tag, String msg) {
        if( isEnabled() ){
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if( isEnabled() ){
            Log.i(tag, msg, tr);
        }
    }

    public static void warn(String tag, String msg) {
        if( isEnabled() ){
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if( isEnabled() ){
            Log.w(tag, msg, tr);
        }
    }

}
