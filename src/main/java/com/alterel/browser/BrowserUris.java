/*
 * Parses, once at class load, the content URIs for browser searches and bookmarks.
 */
package com.alterel.browser;

import android.net.Uri;

public class BrowserUris {
    public static final Uri SEARCHES_URI = Uri.parse("content://browser/searches");
    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
}
