/*
 * Static helpers that call methods found through MethodCache and absorb every failure. The two
 * setters look up AnimatedRotateDrawable methods taking an int and pass them to invoke. invoke
 * logs and returns null when the method is missing or the call throws, so callers never see an
 * exception.
 */
package com.miui.securitycleaner.widgets.reflect;

import android.graphics.drawable.Drawable;

import com.miui.securitycleaner.util.LogUtils;

import java.lang.reflect.Method;

public class MethodInvoker {

    /**
     * If background is not an AnimatedRotateDrawable, the reflective call throws, invoke catches
     * and logs the exception, and nothing changes.
     */
    public static void setRotateFramesCount(Drawable background, int count) {
        Method method = MethodCache.getInstance()
                .findMethod("android.graphics.drawable.AnimatedRotateDrawable", "setFramesCount", int.class);
        invoke(method, background, Integer.valueOf(count));
    }

    public static void setRotateFramesDuration(Drawable background, int duration) {
        Method method = MethodCache.getInstance()
                .findMethod("android.graphics.drawable.AnimatedRotateDrawable", "setFramesDuration", int.class);
        invoke(method, background, Integer.valueOf(duration));
    }

    /**
     * Yields 0 when the call fails, returns null or returns a non-Integer, so a failed call cannot
     * be told apart from a real result of 0.
     */
    public static int invokeInt(Method method, Object obj, Object... args) {
        Object ret = invoke(method, obj, args);
        return (ret != null && ret instanceof Integer) ? (int) ret : 0;
    }

    /**
     * A null method is logged and returns null without touching obj. Any exception from the call,
     * including a wrong receiver type or argument mismatch, is logged, printed and turns into a
     * null result.
     */
    public static Object invoke(Method method, Object obj, Object... args) {
        Object ret = null;
        if (method == null) {
            LogUtils.debugLog("MethodHelper", "invoke method null");
            return ret;
        }
        try {
            ret = method.invoke(obj, args);
        } catch (Exception e) {
            LogUtils.debugLog("MethodHelper", "invoke method exception");
            e.printStackTrace();
        }
        return ret;
    }
}
