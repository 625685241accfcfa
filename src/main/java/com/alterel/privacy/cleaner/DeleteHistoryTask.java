/*
 * Deletes one item's history off the caller's thread: clean() starts a new thread with this task,
 * which calls the cleaner's removeHistory.
 */
package com.alterel.privacy.cleaner;

import android.os.Looper;

import com.alterel.privacy.scanitem.PriHistoryItem;

class DeleteHistoryTask implements Runnable {
    final SearchHistoryCleaner cleaner;
    final PriHistoryItem item;



    DeleteHistoryTask(SearchHistoryCleaner searchCleaner, PriHistoryItem i) {
        cleaner = searchCleaner;
        item = i;
    }

    @Override
    public void run() {
        // Each task gets a fresh thread from clean(), so this prepare() runs once on it.
        Looper.prepare();
        cleaner.removeHistory(item);
    }

}
