/*
 * Resolves a theme attribute to the resource id it points at. To avoid an allocation on each call,
 * it reuses a scratch TypedValue: one shared instance on the main thread and a lazily created
 * per-thread instance on every other thread.
 */
package com.miui.securitycleaner.widgets.theme;

import android.content.Context;
import android.util.TypedValue;

public class ThemeAttrResolver {
    private static final ThreadLocal<TypedValue> sThreadValue = new ThreadLocal<>();
    private static final TypedValue sMainThreadValue = new TypedValue();

    /**
     * The main-thread test compares the context's main looper thread with the current thread. Only
     * that thread touches sMainThreadValue.
     */
    private static TypedValue getTypedValue(Context context) {
        TypedValue value;
        if (context.getMainLooper().getThread() == Thread.currentThread()) {
            value = sMainThreadValue;
        } else {
            value = sThreadValue.get();
            if (value == null) {
                value = new TypedValue();
                sThreadValue.set(value);
            }
        }
        return value;
    }

    /**
     * Passing true follows attribute references, so resourceId is the final resource reached. The
     * method returns -1 when the theme does not define the attribute.
     */
    public static int resolveThemeAttrResourceId(Context context, int attrId) {
        TypedValue typedValue = getTypedValue(context);
        if (context.getTheme().resolveAttribute(attrId, typedValue, true)) {
            return typedValue.resourceId;
        }
        return -1;
    }
}
