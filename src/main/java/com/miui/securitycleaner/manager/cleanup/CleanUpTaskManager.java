/*
 * Queues cleanup of models on the heavy executor, wrapping the caller's listener in one that
 * forwards every callback and also gathers deleted file paths for certain scan types. After the
 * caller's onFinished returns, those paths are removed from the external media store in batches of
 * at most 100. A static lock serializes those deletes across all runs.
 */
package com.miui.securitycleaner.manager.cleanup;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.manager.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CleanUpTaskManager {
    private static CleanUpTaskManager instance;
    /**
     * Static, so media-store deletes from runs that finish at the same time do not overlap.
     */
    private static final Object lock = new Object();

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized CleanUpTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new CleanUpTaskManager(context);
        }
        return instance;
    }

    private Context context;

    public CleanUpTaskManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void cleanUp(BaseModel item, CleanUpListener listener) {
        List<BaseModel> items = new LinkedList<BaseModel>();
        items.add(item);
        cleanUp(items, listener);
    }

    public void cleanUp(List<BaseModel> items, CleanUpListener listener) {
        CleanUpTask task = new CleanUpTask(context, items);
        // A fresh wrapper per call keeps each run's pending paths separate from other runs.
        task.setListener(new MediaDeleteListener(listener));
        TaskExecutor.getInstance().executeHeavy(task);
    }

    private class MediaDeleteListener implements CleanUpListener {

        private CleanUpListener listener;
        /**
         * Kept in first-seen order, with duplicates skipped in onItemCleaned.
         */
        private List<String> pendingPaths = new ArrayList<String>(); // list of paths that need to be deleted
        /**
         * Filled only for scan type 4; a later clean of the same package overwrites the earlier
         * time.
         */
        private HashMap<String, Long> deletedTimes = new HashMap<String, Long>();

        public MediaDeleteListener(CleanUpListener listener) {
            this.listener = listener;
        }

        /**
         * Emits exactly count placeholders for a count of at least 1: for 23, k = 2 and o = 2,
         * giving two groups of ten, two more, then the closing one, 20 + 2 + 1 = 23.
         */
        private String buildPlaceholders(int count) {
            StringBuilder sb = new StringBuilder();
            sb.append(MediaStore.Files.FileColumns.DATA + " in (");
            int k = (count - 1) / 10;
            int o = (count - 1) % 10;
            for (int i = 0; i < k; i++) {
                sb.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?,");
                sb.append(" ");
            }
            for (int i = 0; i < o; i++) {
                sb.append("?, ");
            }
            sb.append("?)");
            return sb.toString();

        }

        /**
         * Splitting into groups of 100 keeps each query's argument count bounded; 250 paths become
         * deletes of 100, 100 and 50.
         */
        private void flushPending() {
            List<String> intent = new ArrayList<String>();
            for (String i : pendingPaths) {
                intent.add(i);
                if (intent.size() >= 100) {
                    deleteBatch(intent);
                    intent.clear();
                }
            }
            if (!intent.isEmpty())
                deleteBatch(intent);
        }

        /**
         * True only when the number of rows deleted equals the batch size; any exception from the
         * resolver leaves worked at 0 and yields false.
         */
        private boolean deleteBatch(List<String> intent) {
            int worked = 0;
            int size = intent.size();
            Uri queryUri = MediaStore.Files.getContentUri("external");

            String[] params = new String[size];
            intent.toArray(params);
            String query = buildPlaceholders(size);

            synchronized (lock) {
                ContentResolver resolver = context.getContentResolver();
                try {
                    worked = resolver.delete(queryUri, query, params);
                } catch (Exception e) {
                }
                return worked == size;
            }
        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onProgress(int index, int total) {
            if (listener != null) {
                listener.onProgress(index, total);
            }
        }

        @Override
        public void onItemCleaned(BaseModel item) {
            if (listener != null) {
                listener.onItemCleaned(item);
            }
            // Other scan types are forwarded to the caller but add nothing to the media-store
            // work.
            switch (item.getScanType()) {
                // scan types whose deleted files are also removed from the media store
                case 1:
                case 2:
                case 8:
                case 16:
                case 128:
                case 256:
                case 2048:
                case 4096: {
                    List<String> deletedFiles = item.getDeletedFileList();
                    if (deletedFiles != null) {
                        for (String s : deletedFiles) {
                            if (!pendingPaths.contains(s)) {
                                pendingPaths.add(s);
                            }
                        }
                    }
                    break;
                }

                // records the clean time per package
                case 4: {
                    // Only these items record a time; their file lists are not queued.
                    deletedTimes.put(item.getPackageName(), System.currentTimeMillis());
                }
                break;
            }
        }

        @Override
        public void onFinished(List<BaseModel> result) {
            if (listener != null) {
                listener.onFinished(result);
            }
            // Runs after the caller's onFinished, on the same executor thread, so the caller sees
            // the finish before the media-store rows are gone.
            flushPending();
            Log.i("CleanUpTaskManager", "Remove Operation Done");
        }
    }
}
