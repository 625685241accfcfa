/*
 * Builds the cache package content URI under a provider authority, returning null for an empty
 * authority.
 */
package com.alterel.cleancloud.core.cache;

import android.net.Uri;
import android.text.TextUtils;

public class CacheUri {
    public static Uri buildUri(String authority) {
        if (TextUtils.isEmpty(authority)) {
            return null;
        }

        return Uri.parse("content://" + authority + "/cm_cleancloud/cache/cache_pkg");
    }
}
