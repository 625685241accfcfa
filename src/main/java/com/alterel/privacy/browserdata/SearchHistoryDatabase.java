package com.alterel.privacy.browserdata;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The recent searches that apps keep in search-suggestion providers (the platform's
 * SearchRecentSuggestionsProvider keeps them at "content://authority/suggestions").
 */
public class SearchHistoryDatabase {
    /** The Play Store's recent-searches provider. */
    private static final String PLAY_STORE_AUTHORITY = "com.google.android.finsky.RecentSuggestionsProvider";

    private final Context context;

    public SearchHistoryDatabase(Context context) {
        this.context = context;
    }

    private static Uri suggestions(String authority) {
        return Uri.parse("content://" + authority + "/suggestions");
    }

    /** The number of searches the provider keeps; 0 when it answers nothing. */
    public int getHistoryCount(String authority) {
        Cursor cursor = context.getContentResolver().query(suggestions(authority),
                new String[] {"_id"}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public void clearHistory(String authority) {
        context.getContentResolver().delete(suggestions(authority), null, null);
    }

    public void clearPlayStoreHistory() {
        clearHistory(PLAY_STORE_AUTHORITY);
    }
}
