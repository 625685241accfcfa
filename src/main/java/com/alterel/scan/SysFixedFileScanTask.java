package com.alterel.scan;

import android.os.Environment;

import com.cynorix.bean.AppCacheItem;

import java.io.File;
import java.util.List;

/**
 * Finds the fixed junk files the system leaves on the storage. The rules are the rows of table
 * sysfixedfile (path relative to the storage root, description) in the "other" rule database.
 * Messages: 6 start with the number of rules in arg1, 2 each path looked at, 3 each file found
 * (an AppCacheItem: the path as its label, its description and size), 1 the end.
 */
public class SysFixedFileScanTask extends ScanTask.ThreadTask {
    public static final int MSG_FINISHED = 1;
    public static final int MSG_SCANNING = 2;
    public static final int MSG_FOUND = 3;
    public static final int MSG_START = 6;

    @Override
    public String getTag() {
        return "SysFixedFileScanTask";
    }

    @Override
    protected void scan(ScanController2 controller) {
        ResultCallback listener = this.listener;
        List<String[]> rules = OtherRules.read("SELECT path, desc FROM sysfixedfile");
        File root = Environment.getExternalStorageDirectory();
        if (listener != null) {
            listener.onResult(MSG_START, rules.size(), 0, null);
        }
        for (String[] rule : rules) {
            if (controller.isCancelled() || listener == null) {
                break;
            }
            File file = new File(root, rule[0]);
            listener.onResult(MSG_SCANNING, 0, 0, file.getPath());
            if (file.exists()) {
                AppCacheItem item = new AppCacheItem();
                item.setLabel(file.getPath());
                item.setDesc(rule[1]);
                item.setSize(file.length());
                listener.onResult(MSG_FOUND, 0, 0, item);
            }
        }
        if (listener != null) {
            listener.onResult(MSG_FINISHED, controller.isCancelled() ? 1 : 0, 0, null);
        }
    }
}
