/*
 * Adapts the SDK's ad-folder scan callbacks to a CMTypeScanListener, tagging every event with scan
 * type 8. Each reported folder becomes a BaseModel sized by CommonUtils.getFileSize, advised for
 * deletion and open to whitelisting, then goes to onTargetScan. Progress and completion are passed
 * on too. A null listener is allowed: events are then dropped and onScanItem returns true.
 */
package com.miui.securitycleaner.manager.engine.cm.callbacks;

import android.util.Log;

import com.alterel.sdk.IAdDirCallback;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.util.CommonUtils;

/**
 * Desc:获取广告文件夹的回调函数
 */

//广告文件夹扫描回调
public class AdDirScanCallBack extends IAdDirCallback.Stub {
    private CMTypeScanListener mWrappeScanListener;

    public AdDirScanCallBack(CMTypeScanListener mWrappeScanListener) {
        this.mWrappeScanListener = mWrappeScanListener;
    }

    @Override
    public void onAdDirScanFinish() {
        Log.d("AdDirScan", "onAdDirScanFinished ");
        /**
         * 当扫描完成回调该方法
         */
        if (mWrappeScanListener != null) {
            mWrappeScanListener.onTypeScanFinished(8);
        }
    }

    @Override
    public void onFindAdDir(String name, String path) {
        // Items with a null name or a null or empty path are skipped, so no model is built without
        // a path.
        if (mWrappeScanListener != null && null != name && null != path
                && !path.isEmpty()) {
            long size = CommonUtils.getFileSize(path);
            BaseModel model = new BaseModel();
            model.setScanType(8);
            model.setPath(path);
            model.addFiles(new String[]{path});
            model.setName(name);
            model.setSize(size);
            model.setAdviseDel(true);
            model.setSupportWhiteList(true);

            mWrappeScanListener.onTargetScan(8, path, model);

            Log.d("BaseAppUselessModel", "model = " + model.toString());
        }
    }

    /**
     * Scan start is ignored, so onTypeScanStarted is never sent for type 8.
     */
    @Override
    public void onStartScan(int i) {

    }

    @Override
    public boolean onScanItem(String s, int i) {
        Log.d("AdDirScan", "onScanItem " + s);
        // The listener's answer goes back to the SDK unchanged; with no listener it is true.
        return mWrappeScanListener != null ? mWrappeScanListener.onScan(
                8,
                s) : true;
    }

}
