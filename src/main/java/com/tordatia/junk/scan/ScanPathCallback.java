/*
 * Sorts each file reported by the path scanner into the task's results by junk type. Type 4 files
 * are counted, announced by their parent directory and handed to the scan context with their
 * PathInfo. Types 1 and 2 each go to their own SDcardRubbishResult, which gains the path, one file
 * and its size.
 */
package com.tordatia.junk.scan;

import com.tordatia.junk.bean.PathInfo;
import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.util.IPathScanCallback;

import java.io.File;

class ScanPathCallback
implements IPathScanCallback {
    final ApkScanTask task;

    ScanPathCallback(ApkScanTask apkScanTask) {
        this.task = apkScanTask;
    }

    @Override
    public void onFile(String path, long size, int junkType, long modifyTime, long accessTime, long createTime, long fileFlags) {
        File file;
        PathInfo pathInfo = new PathInfo();
        // isPathHandled runs for every file, but its answer is overridden for type 4, which is
        // always processed; other types are skipped when it returns true.
        if (!this.task.isPathHandled(junkType, path, pathInfo) || junkType == 4) {
            // Types other than 1, 2 and 4 fall through the switch and are not recorded.
            switch (junkType) {
                case 4: {
                    this.task.apkFileCount.incrementAndGet();
                    file = new File(path);
                    if (this.task.scanCallback != null) {
                        this.task.scanCallback.callbackMessage(4, 0, 0, file.getParent());
                    }
                    this.task.scanContext.addApkFile(file, pathInfo);
                    return;
                }
                case 1: {
                    // Count and size are read-modify-write updates, so they run under the result's
                    // monitor together with the path append to keep all three consistent.
                    synchronized (this.task.typeOneRubbish) {
                        this.task.typeOneRubbish.addPathList(path);
                        SDcardRubbishResult resultForCount = this.task.typeOneRubbish;
                        resultForCount.setFilesCount(resultForCount.getFilesCount() + 1L);
                        SDcardRubbishResult resultForSize = this.task.typeOneRubbish;
                        resultForSize.setSize(resultForSize.getSize() + size);
                    }
                    break;
                }
                case 2: {
                    synchronized (this.task.typeTwoRubbish) {
                        this.task.typeTwoRubbish.addPathList(path);
                        SDcardRubbishResult resultForCount = this.task.typeTwoRubbish;
                        resultForCount.setFilesCount(resultForCount.getFilesCount() + 1L);
                        SDcardRubbishResult resultForSize = this.task.typeTwoRubbish;
                        resultForSize.setSize(resultForSize.getSize() + size);
                    }
                }
            }
        }
    }
}
