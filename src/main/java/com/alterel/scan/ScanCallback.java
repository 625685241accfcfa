package com.alterel.scan;

import com.tordatia.util.IProgressCtrl;

import java.io.File;

/**
 * Callback interface
 */
public interface ScanCallback extends IProgressCtrl {
    /**
     * Scan event listener that also carries the progress control of IProgressCtrl.
     */
    void onPathFound(String path, int what);

    void onPackageFound(String path);

    void onFileFound(File file, int what);

    void onStageChanged(int what);

    void onFileDeleted(File file, int what);

    /**
     * Called while the file have been moved
     *
     * @param    what
     * @param    src
     * @param    dest
     */
    void onFileMoved(int what, File src, File dest);

    void onFinished(int what);

    /**
     * Called while the package have been removed
     *
     * @param pkgName
     * @param deleteResult
     */
    void onPackageDeleted(String pkgName, int deleteResult);
}
