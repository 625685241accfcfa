/*
 * Gathers every file found under one temporary folder into a single SDcardRubbishResult stored on
 * the folder's holder. The first file creates that result. It is marked checked and given scan
 * type 1, named from the holder's string resource, and given the folder path as both its directory
 * and its white-list key. Each file then adds its path, its size and a count of one.
 */
package com.tordatia.junk.scan;

import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.junk.engine.IJunkRequest;
import com.tordatia.util.IPathScanCallback;

class TempFolderCallback
implements IPathScanCallback {
    final ApkScanTask.TempFolderHolder holder;
    final ApkScanTask task;

    TempFolderCallback(ApkScanTask apkScanTask, ApkScanTask.TempFolderHolder tempFolderHolder) {
        this.task = apkScanTask;
        this.holder = tempFolderHolder;
    }

    private void addTempFile(String path, long size, int type) {
        ApkScanTask.TempFolderHolder tempFolderHolder = this.holder;
        // The null check and creation share the holder's lock, so concurrent first files create
        // only one result.
        synchronized (tempFolderHolder) {
            if (this.holder.result == null) {
                this.holder.result = new SDcardRubbishResult(IJunkRequest.EM_JUNK_DATA_TYPE.TEMPFOLDER);
                this.holder.result.setCheck(true);
                this.holder.result.setType(1);
                this.holder.result.setScanType(1);
                if (!this.holder.result.isCheck()) {
                    this.holder.result.setScanType(2);
                    this.holder.result.setJunkInfoType(IJunkRequest.EM_JUNK_DATA_TYPE.TEMPFOLDER_ADV);
                }
                // The holder's ignore flag is copied only when set.
                if (this.holder.ignore) {
                    this.holder.result.setIgnore(true);
                }
                String name = this.task.context.getResources().getString(this.holder.nameResId);
                this.holder.result.setChineseName(name);
                this.holder.result.setApkName(name);
                this.holder.result.setStrDirPath(this.holder.dirPath);
                this.holder.result.SetWhiteListKey(this.holder.dirPath);
            }
        }
        // Appends lock the result rather than the holder; by this point the block above has made
        // sure the result exists.
        synchronized (this.holder.result) {
            this.holder.result.addPathList(path);
            SDcardRubbishResult resultForSize = this.holder.result;
            resultForSize.setSize(resultForSize.getSize() + size);
            SDcardRubbishResult resultForCount = this.holder.result;
            resultForCount.setFilesCount(resultForCount.getFilesCount() + 1L);
        }
    }

    @Override
    public void onFile(String path, long size, int type, long modifyTime, long accessTime, long createTime, long fileFlags) {
        this.addTempFile(path, size, type);
    }
}
