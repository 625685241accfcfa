/*
 * Turns a tag into a display string and memoizes results per instance in an unsynchronized
 * HashMap. The empty-folder tag maps to a fixed resource title; any other tag is treated as a
 * package name and resolved to that app's label.
 */
package com.miui.securitycleaner.manager.model;

import android.content.Context;
import android.text.TextUtils;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class DescriptionCache {
    private Map<String, String> cache = new HashMap();

    public static String resolveDescription(Context paramContext, String paramString)
    {
        if (TextUtils.equals(paramString, "pkg_empty_folder"))
            return paramContext.getResources().getString(R.string.cache_title_empty_folder2);
        return CommonUtils.getAppLabel(paramContext, paramString).toString(); }

    public String getDescription(Context context, String tag) {
        // A null or empty tag returns null and is never cached.
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        String description = this.cache.get(tag);
        // A cached empty result counts as a miss, so that tag is resolved again on every call.
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        String createDescription = resolveDescription(context, tag);
        this.cache.put(tag, createDescription);
        return createDescription;
    }
}
