/*
 * Builds and compares android.net.Uri values, and caches child Uris of one base by path segment in
 * a ConcurrentHashMap.
 */
package com.alterel.cleancloud.core.base;

import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class UriUtils {
    public static Uri appendPath2(Uri baseUri, String path) {
        // Returns null for a null base or an empty path. appendPath adds the path as one encoded
        // segment, so a slash in it is escaped rather than splitting it.
        return baseUri != null && !TextUtils.isEmpty(path)?baseUri.buildUpon().appendPath(path).build():null;
    }

    public static String getLastSegment(Uri uri) {
        return uri == null? null : uri.getLastPathSegment();
    }

    public static boolean isUriPrefix(Uri prefix, Uri uri) {
        return prefix != null && uri != null && uri.toString().startsWith(prefix.toString());
    }

    public static class UriCache {
        private Uri baseUri;
        private ConcurrentHashMap cache;

        public UriCache() {
            this.cache = new ConcurrentHashMap();
        }

        public UriCache(Uri baseUri) {
            this.cache = new ConcurrentHashMap();
            this.baseUri = baseUri;
        }

        /**
         * Builds the Uri on the first request for a path and reuses it afterwards. Two threads may
         * both build it; the later put wins with an equal value.
         */
        public Uri getUri(String path) {
            Uri uri = (Uri)this.cache.get(path);
            if(uri == null) {
                uri = UriUtils.appendPath2(this.baseUri, path);
                this.cache.put(path, uri);
            }

            return uri;
        }

        public void clearCache() {
            this.cache.clear();
        }

        /**
         * Uris cached under the old base stay in the map until clearCache is called.
         */
        public void setBaseUri(Uri baseUri) {
            this.baseUri = baseUri;
        }

        public Uri getBaseUri() {
            return this.baseUri;
        }
    }
}
