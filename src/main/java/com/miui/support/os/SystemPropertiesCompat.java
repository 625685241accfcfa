/*
 * Reads and writes Android system properties by calling the static methods of
 * android.os.SystemProperties through reflection, so callers need no compile-time access to that
 * class. Each public method resolves the class through getSystemClass and invokes the matching
 * static method with ReflectUtils.invokeStaticTyped. Every exception is caught and its stack trace
 * printed, and the method returns a fallback value instead of throwing.
 */
package com.miui.support.os;

import com.miui.securitycleaner.util.ReflectUtils;

public class SystemPropertiesCompat {
    public static String get(String key) {
        // If the class lookup or the reflective call throws, the caller gets an empty string.
        String result = "";
        try {
            result = ReflectUtils.invokeStaticTyped(
                    getSystemClass(), String.class,
                    "get", new Class<?>[]{String.class}, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String get(String key, String defaultValue) {
        // Starts as the empty string, not as defaultValue, so a failed reflective call returns ""
        // rather than the caller's default.
        String result = "";
        try {
            result = ReflectUtils.invokeStaticTyped(
                    getSystemClass(), String.class,
                    "get", new Class<?>[]{String.class, String.class}, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    public static boolean getBoolean(String key, boolean defaultValue) {
        // Seeded with defaultValue so that any reflective failure still yields the caller's
        // default; the same default is also forwarded to the platform method.
        boolean result = defaultValue;
        try {
            result = ReflectUtils.invokeStaticTyped(
                    getSystemClass(), boolean.class,
                    "getBoolean", new Class<?>[]{String.class, boolean.class}, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int getInt(String key, int defaultValue) {
        // As in getBoolean, the caller's default covers both a failed call and the platform's own
        // fallback.
        int result = defaultValue;
        try {
            result = ReflectUtils.invokeStaticTyped(
                    getSystemClass(), int.class,
                    "getInt", new Class<?>[]{String.class, int.class}, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static long getLong(String key, long defaultValue) {
        long result = defaultValue;
        try {
            result = ReflectUtils.invokeStaticTyped(
                    getSystemClass(), long.class,
                    "getLong", new Class<?>[]{String.class, long.class}, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Resolved by name on every call rather than cached; a ClassNotFoundException propagates into
     * the caller's catch block.
     */
    private static Class<?> getSystemClass() throws ClassNotFoundException {
        return Class.forName("android.os.SystemProperties");
    }

    /**
     * Failures are only printed, so the caller gets no signal that the property was not written.
     */
    public static void set(String key, String val) {
        try {
            ReflectUtils.invokeStaticTyped(
                    getSystemClass(), String.class,
                    "set", new Class<?>[]{String.class, String.class}, key, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
