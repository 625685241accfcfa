/*
 * Reports empty-folder junk found by JunkFileScanner as two listener results under type 64, sent
 * between the started and finished events; when no paths are found, only those two events are
 * sent.
 */
package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.scan.JunkFileScanner;

import java.util.List;

public class EmptyDirScanner extends AbsScanner {
    public EmptyDirScanner(Context context, ScanListener scanListener) {
        super(context, scanListener);
    }

    @Override
    public void startScan() {

        if (mScanListener != null)
        mScanListener.onTypeScanStarted(64);
        List<String> junkPaths = new JunkFileScanner(this.getContext()).getJunkPaths(this.getContext());
        if (junkPaths != null && !junkPaths.isEmpty()) {
            BaseModel model = new BaseModel();
            model.setPackageName("pkg_empty_folder");
            model.setPath("pkg_empty_folder");
            model.setAdviseDel(true);
            model.addFileList(junkPaths);
            // Size is a flat 4000 per path rather than a measured value, e.g. 3 paths give 12000;
            // both models share this figure.
            long currentCleaned = junkPaths.size() * 4 * 1000L;
            model.setSize(currentCleaned);

            // Cancellation only suppresses the report here; the junk lookup itself has already
            // finished.
            if (!mIsCanceled && mScanListener != null) {
                mScanListener.onTargetScan(64, model.getPath(), model);
            }

            // This second model carries no file list; it names the group with the path count in a
            // localized title and sets scan type 1.
            BaseModel baseModel = new BaseModel();
            baseModel.setAdviseDel(true);
            baseModel.setPackageName("pkg_empty_folder");
            baseModel.setName(this.getContext().getString(R.string.cache_title_empty_folder, new Object[]{Integer.valueOf(junkPaths.size())}));
            baseModel.setPath("pkg_empty_folder");
            baseModel.setSize(currentCleaned);
            baseModel.setScanType(1);
            if (!mIsCanceled && mScanListener != null) {
                mScanListener.onTargetScan(64, baseModel.getPath(), baseModel);
            }
        }

        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(64);
        }
    }
}
