/*
 * Adapts two confirmation dialogs to one ConfirmCallback: a generic OK/Cancel dialog built by
 * ConfirmDialogHelper, and an image-deletion dialog whose confirm result carries a checked flag.
 * Each show method stores its callback in the shared listener field before opening a dialog. The
 * inner callbacks read that field rather than their parameter, so a later call replaces the
 * callback that an earlier, still-open dialog reports to.
 */
package com.miui.securitycleaner.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;

import com.miui.optimizecenter.similarimage.ImageDeleteConfirmDialog;
import com.miui.securitycleaner.R;

public class ConfirmHelper {

    private ConfirmCallback listener;

    public ConfirmHelper(Context context) {

    }

    public void release() {

    }

    public void clear() {

    }

    public void showImageDeleteConfirm(Activity activity, int deleteCount, final ConfirmCallback listener) {
        this.listener = listener;
        // Only confirmation is forwarded on this path, together with the dialog's checked flag; no
        // onCancel is ever sent from here.
        ImageDeleteConfirmDialog.show(activity, deleteCount, new ImageDeleteConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog,boolean isChecked) {
                if (ConfirmHelper.this.listener != null) {
                    ConfirmHelper.this.listener.onConfirm(isChecked);
                }
            }
        });
    }

    public void showConfirm(Activity activity, String title, String message, final ConfirmCallback listener) {
        // With no usable activity, nothing is shown and the callback is never invoked.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.listener = listener;
        Resources resources = activity.getResources();
        String ok = resources.getString(R.string.ok);
        String cancel = resources.getString(R.string.cancel);
        // Button labels come from the app's ok and cancel string resources, so both buttons are
        // always present.
        ConfirmDialogHelper.show(activity, title, message, cancel, ok,
                new ConfirmDialogHelper.ConfirmDialogListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        if (ConfirmHelper.this.listener != null) {
                            ConfirmHelper.this.listener.onCancel();
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        if (ConfirmHelper.this.listener != null) {
                            // The generic dialog has no checkbox, so confirmation always reports
                            // false.
                            ConfirmHelper.this.listener.onConfirm(false);
                        }
                    }
                });
    }

    public interface ConfirmCallback {
        public void onCancel();

        public void onConfirm(boolean isChecked);
    }
}
