/*
 * Gathers folders reported by the residual scan's walk into one root "empty folders" entry and
 * forwards each progress event to the task's listener. Every callback reads the task's listener
 * afresh, so a null listener drops events instead of failing. The white list is consulted through
 * isSkipped before a folder is counted.
 */
package com.alterel.scan;

import android.content.Context;

import com.alterel.sdk.R;
import com.cynorix.bean.ThumbnailItem;

/**
 * Gathers the empty folders that getAllEmptyFolders reports into one "empty folders" entry, and
 * passes its progress on to the scan's listener. Folders the white list keeps are skipped.
 */
class EmptyFolderCallback implements RubbishFileScanTask.ScanListener {
    private final RubbishFileScanTask task;
    private final ScanController2 controller;
    /**
     * Root entry with no path of its own and zero size; the reported folders collect on it through
     * addPath.
     */
    private final ThumbnailItem target = new ThumbnailItem();
    private boolean firstScan = true;

    EmptyFolderCallback(RubbishFileScanTask task, Context context, ScanController2 controller) {
        this.task = task;
        this.controller = controller;
        String name = context.getResources().getString(R.string.junk_tag_RF_EmptyFolders);
        target.setPath(null);
        target.setMimeType(name);
        target.setDisplayName(name);
        target.setSizeBytes(0L);
        target.setRootEntry(true);
        target.setOrder(1);
    }

    public void setFirstScan(boolean firstScan) {
        this.firstScan = firstScan;
    }

    public ThumbnailItem getTarget() {
        return target;
    }

    /** Hands the entry to the scan's listener. */
    public void notifyResult() {
        // A null controller counts as not cancelled, so the entry is still delivered.
        if (task.listener != null && (controller == null || !controller.isCancelled())) {
            task.listener.onResult(RubbishFileScanTask.PROGRESS_6, 0, 0, target);
        }
    }

    @Override
    public void setMax(int max) {
        if (task.listener != null) {
            // The max travels in arg2, with arg1 set to 1.
            task.listener.onResult(RubbishFileScanTask.PROGRESS_4, 1, max, null);
        }
    }

    @Override
    public void onFolderCount(String path, int count) {
        // A count of zero adds nothing to the entry.
        if (count != 0) {
            target.addPath(path);
        }
    }

    @Override
    public boolean isSkipped(String path) {
        // True when the task's white list keeps the folder, so it is skipped.
        return task.shouldKeepFolder(path);
    }

    @Override
    public void onProgressStep() {
        if (task.listener != null) {
            task.listener.onResult(RubbishFileScanTask.PROGRESS_5, 1, 0, null);
        }
    }

    @Override
    public void onPathScanned(String path) {
        if (task.listener != null) {
            task.listener.onResult(RubbishFileScanTask.PROGRESS_PATH, 0, 0, path);
        }
    }
}
