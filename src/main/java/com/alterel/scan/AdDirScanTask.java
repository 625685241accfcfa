package com.alterel.scan;

import android.os.Environment;

import com.cynorix.bean.ThumbnailItem;

import java.io.File;
import java.util.List;

/**
 * Finds the folders that ad SDKs leave on the storage. The rules are the rows of table adpath
 * (path relative to the storage root, name of the SDK) in the "other" rule database. Messages:
 * 4 start with the number of rules in arg2, 1 each folder looked at, 6 each folder found (a
 * ThumbnailItem: the name as its mime type, the path as its display name), 11 the end.
 */
public class AdDirScanTask extends ScanTask.ThreadTask {
    public static final int MSG_SCANNING = 1;
    public static final int MSG_START = 4;
    public static final int MSG_FOUND = 6;
    public static final int MSG_FINISHED = 11;

    private final String rootPath;
    private int scanMode;

    /** A null root scans the primary external storage. */
    public AdDirScanTask(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setScanMode(int mode) {
        this.scanMode = mode;
    }

    @Override
    public String getTag() {
        return "AdDirScanTask";
    }

    @Override
    protected void scan(ScanController2 controller) {
        ResultCallback listener = this.listener;
        List<String[]> rules = OtherRules.read("SELECT path, name FROM adpath");
        String root = rootPath != null ? rootPath : Environment.getExternalStorageDirectory().getPath();
        if (listener != null) {
            listener.onResult(MSG_START, scanMode, rules.size(), null);
        }
        for (String[] rule : rules) {
            if (controller.isCancelled() || listener == null) {
                break;
            }
            File dir = new File(root, rule[0]);
            listener.onResult(MSG_SCANNING, 0, 0, dir.getPath());
            if (dir.isDirectory()) {
                ThumbnailItem item = new ThumbnailItem();
                item.setMimeType(rule[1]);
                item.setDisplayName(dir.getPath());
                item.setPath(dir.getPath());
                listener.onResult(MSG_FOUND, 0, 0, item);
            }
        }
        if (listener != null) {
            listener.onResult(MSG_FINISHED, controller.isCancelled() ? 1 : 0, 0, null);
        }
    }
}
