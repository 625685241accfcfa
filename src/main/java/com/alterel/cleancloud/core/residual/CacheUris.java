/*
 * Builds content URIs for the residual directory-cache and package-cache tables from a provider
 * authority; a null or empty authority yields null instead of a URI.
 */
package com.alterel.cleancloud.core.residual;

import android.net.Uri;
import android.text.TextUtils;

public class CacheUris {

    public static Uri buildDirCacheUri(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("content://");
        sb.append(packageName);
        sb.append("/cm_cleancloud/residual/residual_dircache");
        return Uri.parse(sb.toString());
    }

    public static Uri buildPkgCacheUri(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("content://");
        sb.append(packageName);
        sb.append("/cm_cleancloud/residual/residual_pkgcache");
        return Uri.parse(sb.toString());
    }

}
