package com.tordatia.junk.scan;

import android.os.Environment;

import com.tordatia.junk.bean.JunkInfoBase;
import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.junk.util.StorageVolumeFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Walks the storage roots for files of 10 MB or more. Each find goes to the merge callback
 * (message 6), which hands it back through putJunkInfoBase; the end is message 1, or 10 when the
 * scan was stopped, which the merge callback turns into finishScanTask. The bound callback gets
 * the client's messages: 3 start, 4 the number of steps, 1 the folder scanned, 5 a step done,
 * 16 a big file and 2 the end.
 */
public class BigFileScanTask {
    public static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    private IScanTaskCallback mergeCallback;
    private IScanTaskCallback callback;

    public void setMergeCallback(IScanTaskCallback callback) {
        this.mergeCallback = callback;
    }

    public void bindCallbackObj(IScanTaskCallback callback) {
        this.callback = callback;
    }

    public void scan(final TaskCtrlImpl ctrl) {
        new Thread("BigFileScanTask") {
            @Override
            public void run() {
                mergeCallback.callbackMessage(scanRoots(ctrl) ? 1 : 10, 0, 0, null);
            }
        }.start();
    }

    /** False when stopped before the end. */
    private boolean scanRoots(TaskCtrlImpl ctrl) {
        LinkedHashSet<String> roots = new LinkedHashSet<String>();
        List paths = new StorageVolumeFinder().getStoragePaths();
        if (paths != null) {
            roots.addAll(paths);
        }
        roots.add(Environment.getExternalStorageDirectory().getPath());
        List<File> steps = new ArrayList<File>();
        for (String root : roots) {
            File[] children = new File(root).listFiles();
            if (children != null) {
                for (File child : children) {
                    steps.add(child);
                }
            }
        }
        send(3, 0, null);
        send(4, steps.size(), null);
        for (File step : steps) {
            if (ctrl.checkStop()) {
                return false;
            }
            send(1, 0, step.getPath());
            if (!walk(step, ctrl)) {
                return false;
            }
            send(5, 0, null);
        }
        return true;
    }

    private boolean walk(File file, TaskCtrlImpl ctrl) {
        if (ctrl.checkStop()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!walk(child, ctrl)) {
                        return false;
                    }
                }
            }
        } else if (file.length() >= BIG_FILE_SIZE) {
            SDcardRubbishResult item = new SDcardRubbishResult();
            item.setStrDirPath(file.getPath());
            item.setName(file.getName());
            item.setSize(file.length());
            mergeCallback.callbackMessage(6, 0, 0, item);
        }
        return true;
    }

    private void send(int what, int count, Object obj) {
        if (callback != null) {
            callback.callbackMessage(what, 0, count, obj);
        }
    }

    public void putJunkInfoBase(JunkInfoBase item) {
        if (callback != null) {
            callback.callbackMessage(16, 0, 0, item);
        }
    }

    public void finishScanTask(int reason) {
        if (callback != null) {
            callback.callbackMessage(2, reason, 0, null);
        }
    }
}
