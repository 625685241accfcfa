/*
 * Relays SDK scan events for leftover data to a CMTypeScanListener under scan type 2. Each
 * reported item with a label and a non-empty path becomes a BaseModel. Both its deletion advice
 * and its checked state come from the SDK's is_need_clean flag, and the fingerprint is kept as the
 * description. Progress answers and completion pass through. Without a listener, items are dropped
 * and onScanItem returns true.
 */
package com.miui.securitycleaner.manager.engine.cm.callbacks;

import com.alterel.sdk.IResidualCallback;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.util.CommonUtils;

/**
 * Desc: 剩余数据扫描回调函数
 */

//安装残余扫描回调函数
public class ResidualScanCallBack extends IResidualCallback.Stub {
    private CMTypeScanListener mWrappeScanListener;

    public ResidualScanCallBack(CMTypeScanListener callBack) {
        mWrappeScanListener = callBack;
    }

    @Override
    public void onStartScan(int i) {

    }

    @Override
    public boolean onScanItem(String s, int i) {
        return mWrappeScanListener != null
                ? mWrappeScanListener.onScan(2,
                        s)
                : true;
    }

    @Override
    public void onResidualScanFinish() {
        /**
         * 当扫描完成调用该方法
         */
        if (mWrappeScanListener != null) {
            mWrappeScanListener
                    .onTypeScanFinished(2);
        }
    }

    @Override
    public void onFindResidualItem(String data, String label, boolean is_need_clean,
            String finger) {
        // Here a null label drops the item, whereas the big-file callback falls back to the file
        // name.
        if (null == label || null == data || data.isEmpty()) {
            return;
        }

        if (mWrappeScanListener != null) {
            long size = CommonUtils.getFileSize(data);
            BaseModel model = new BaseModel();
            model.setScanType(2);
            model.setPath(data);
            model.addFiles(new String[]{data});
            model.setAdviseDel(is_need_clean);
            // Checked state mirrors is_need_clean, so only items the SDK flags for cleaning start
            // selected.
            model.setChecked(is_need_clean);
            model.setDesc(finger);
            model.setName(label);
            model.setSize(size);
            model.setSupportWhiteList(true);
            /**
             * 当扫描到残余文件夹时回调该方法
             */
            mWrappeScanListener.onTargetScan(
                    2, data, model);
        }
    }

}
