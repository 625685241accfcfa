/*
 * Asks the policy class named by MIUI_PRELOADEDAPPPOLICY, loaded by name, whether a package is a
 * protected data app. It calls that class's static isProtectedDataApp with MODE_PROTECTED_APP as
 * the int argument, and answers false on any failure.
 */
package com.miui.support.util;

import android.content.Context;

import com.miui.securitycleaner.util.ReflectUtils;

public class PreloadedAppPolicyCompat {
    private static final int MODE_PROTECTED_APP = 0;
    private static final String MIUI_PRELOADEDAPPPOLICY = "miui.content.pm.PreloadedAppPolicy";

    public static boolean isProtectedDataApp(Context context, String packageName) {
        try {
            Class<?> cls = Class.forName(MIUI_PRELOADEDAPPPOLICY);
            // Class.forName throws rather than returning null, so a missing class reaches the
            // catch and the method answers false.
            if (cls != null) {
                return ReflectUtils.invokeStaticTyped(
                        cls, boolean.class,
                        "isProtectedDataApp", new Class<?>[]{Context.class, String.class, int.class}, context, packageName, MODE_PROTECTED_APP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
