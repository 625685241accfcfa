/*
 * Cleans each model in list order on whatever thread runs it, telling an optional listener about
 * the start, each item (cleaned, then progress) and the end.
 */
package com.miui.securitycleaner.manager.cleanup;

import android.content.Context;

import com.miui.securitycleaner.manager.model.BaseModel;

import java.util.List;

/**
 * Added as a {@link Runnable} to {@link com.miui.securitycleaner.concurrent.TaskExecutor}
 */
public class CleanUpTask implements Runnable {

    private Context context;
    private List<BaseModel> items;
    private CleanUpListener listener;

    public CleanUpTask(Context context, List<BaseModel> items) {
        // Holding the application context keeps a shorter-lived context from being retained while
        // the task waits or runs.
        this.context = context.getApplicationContext();
        this.items = items;
    }

    /**
     * Must be set before run; with no listener the items are still cleaned, just silently.
     */
    public void setListener(CleanUpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        long startTime;

        if (listener != null) {
            listener.onStart();
        }

        startTime = System.currentTimeMillis();

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                BaseModel item = items.get(i);

                item.clean(context);

                if (listener != null) {
                    listener.onItemCleaned(item);
                    // Index is zero-based, so three items report 0/3, 1/3 and 2/3, never 3/3.
                    listener.onProgress(i, items.size());
                }
            }
        }

        long useTime = System.currentTimeMillis() - startTime;
        if (listener != null) {
            // Called even when items is null, in which case the listener receives null.
            listener.onFinished(items);
        }
    }
}
