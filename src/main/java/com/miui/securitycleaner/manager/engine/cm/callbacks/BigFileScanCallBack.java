/*
 * Bridges the SDK's big-file scan events to a CMTypeScanListener under scan type 4096. A reported
 * file that still exists is wrapped in a ModelCopy with its size, a display name, the fingerprint
 * as description and a source label. That label comes from DirectoryClassifier mapping the path to
 * a string resource that the Context resolves. Progress answers and completion are forwarded as
 * well, and found items are dropped when there is no listener.
 */
package com.miui.securitycleaner.manager.engine.cm.callbacks;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.sdk.IBigFileCallback;
import com.miui.securitycleaner.manager.model.ModelCopy;
import com.miui.securitycleaner.storage.DirectoryClassifier;
import com.miui.securitycleaner.util.CommonUtils;

import java.io.File;

/**
 * Desc: 猎豹大文件扫描回调
 */

public class BigFileScanCallBack extends IBigFileCallback.Stub {
    private CMTypeScanListener mWrappeScanListener;
    /**
     * Used only to turn DirectoryClassifier's resource id into the label text.
     */
    private Context mContext;

    public BigFileScanCallBack(Context context, CMTypeScanListener mWrappeScanListener) {
        this.mContext = context;
        this.mWrappeScanListener = mWrappeScanListener;
    }

    @Override
    public void onStartScan(int i) {

    }

    @Override
    public boolean onScanItem(String s, int i) {
        return mWrappeScanListener != null ? mWrappeScanListener.onScan(
                4096, s) : true;
    }

    @Override
    public void onScanFinish() {
        /**
         * 当扫描完成回调该方法
         */
        if (mWrappeScanListener != null) {
            mWrappeScanListener
                    .onTypeScanFinished(4096);
        }
    }

    @Override
    public void onFindBigFileItem(String data, String label, boolean is_need_clean,
            String finger) {
        // A null or empty path returns before any size lookup or file access.
        if (null == data || data.isEmpty()) {
            return;
        }

        if (mWrappeScanListener != null) {
            long size = CommonUtils.getFileSize(data);

            File file = new File(data);
            // Paths that no longer exist are dropped without a model, though their size was
            // already read above.
            if (file.exists()) {
                ModelCopy model = new ModelCopy();
                model.setSize(size);
                // An empty label or the literal "unknown" falls back to the file name, so
                // "/sdcard/a/movie.mp4" is shown as "movie.mp4".
                if (TextUtils.isEmpty(label) || "unknown".equals(label)) {
                    label = file.getName();
                }
                model.setName(label);
                model.setPath(data);
                model.addFiles(new String[]{data});
                model.setScanType(4096);
                model.setDesc(finger);

                String label1 = mContext.
                        getString(DirectoryClassifier.getSourceLabel(data));

                model.setLabel(label1);
                // Deletion advice follows the SDK's is_need_clean flag, whereas ad folders and
                // cache items are always advised for deletion.
                model.setAdviseDel(is_need_clean);
                model.setSupportWhiteList(true);

                mWrappeScanListener.onTargetScan(
                        4096, data, model);
            }
        }
    }
}
