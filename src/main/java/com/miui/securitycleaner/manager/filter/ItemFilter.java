/*
 * Process-wide shared filter, created lazily by getInstance and bound to the application context;
 * as shown, isExcluded reports false for every path.
 */
package com.miui.securitycleaner.manager.filter;

import android.content.Context;

import com.miui.securitycleaner.manager.model.BaseModel;

public class ItemFilter {
    private static ItemFilter instance = null;

    public ItemFilter(Context context) {
    }

    public void applyModel(BaseModel baseModel) {
    }

    /**
     * The synchronized static method and the inner block lock the same class monitor. Only the
     * first caller's context is used, and it is reduced to the application context.
     */
    public static synchronized ItemFilter getInstance(Context context) {
        ItemFilter itemFilter;
        synchronized (ItemFilter.class) {
            if (instance == null) {
                instance = new ItemFilter(context.getApplicationContext());
            }
            itemFilter = instance;
        }
        return itemFilter;
    }

    public boolean isExcluded(String str) {
        return false;
    }
}
