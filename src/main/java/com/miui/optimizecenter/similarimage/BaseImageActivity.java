/*
 * Gives image screens a shared base. On create it registers itself with the ImageScanTaskManager
 * singleton as a scan listener, and on destroy it unregisters. Subclasses override only the empty
 * scan callbacks they need. It also holds at most one loading dialog in mProgressDialog.
 */
package com.miui.optimizecenter.similarimage;

import android.os.Bundle;

import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.securitycleaner.ui.PermissionActivity;
import com.miui.securitycleaner.widgets.dialog.LoadingProgressDialog;

import java.util.List;

public class BaseImageActivity extends PermissionActivity implements ImageScanListener {
    protected LoadingProgressDialog mProgressDialog;

    /**
     * Errors from cancel are swallowed and the field is cleared either way, so a later
     * showProgressDialog builds a new dialog.
     */
    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.cancel();
            } catch (Exception ignored) {
            }
            mProgressDialog = null;
        }
    }

    @Override
    public void onScanFinished() {
    }

    @Override
    public void onStartScan() {
    }

    @Override
    public void onTargetScan(int type, List<ImageModel> filesFound) {
    }

    @Override
    public void onTypedScanFinished(int type) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageScanTaskManager.getInstance(this).registerImageScanListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageScanTaskManager.getInstance(this).unRegisterImageScanListener(this);
    }

    /**
     * Does nothing while a dialog is held. If creation throws, the field stays null and the next
     * call tries again.
     */
    protected void showProgressDialog(int titleID) {
        if (mProgressDialog == null) {
            try {
                mProgressDialog = LoadingProgressDialog.showProgressDialog(this, null,
                        getResources().getString(titleID), true, false);
            } catch (Exception ignored) {
            }
        }
    }
}
