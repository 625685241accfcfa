/*
 * Asks the user to confirm deleting a number of images in a themed alert dialog. Its message is a
 * plural string chosen by that count. The static show builds, wires and shows a dialog in a single
 * call. Confirm hands the dialog to the listener and then dismisses it, while cancel has no
 * listener of its own.
 */
package com.miui.optimizecenter.similarimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.securitycleaner.widgets.dialog.ThemedAlertDialog;

public class ImageDeleteConfirmDialog {
    private Activity mActivity;
    private ConfirmListener mConfirmListener;
    private int mDeleteImageCount;
    private Dialog mDialog;
    /**
     * Set by createView, so it is null until show has run.
     */
    private TextView messageView;

    public interface ConfirmListener {
        void onConfirm(Dialog confirm, boolean stillWarn);
    }

    public ImageDeleteConfirmDialog(Activity activity, int deleteImageCount) {
        mActivity = activity;
        mDeleteImageCount = deleteImageCount;
    }

    public static void show(Activity activity, int deleteImageCount, ConfirmListener confirmListener) {
        ImageDeleteConfirmDialog deleteConfirmDialog = new ImageDeleteConfirmDialog(activity, deleteImageCount);
        deleteConfirmDialog.setConfirmListener(confirmListener);
        deleteConfirmDialog.show();
    }

    public View createView() {
        View customView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_message_and_checkbox, null);
        messageView = (TextView) customView.findViewById(R.id.message);
        // The count both selects the plural form and fills the format argument of the message.
        messageView.setText(messageView.getResources().getQuantityString(R.plurals.dialog_content_delete_image_confirm, mDeleteImageCount, new Object[]{Integer.valueOf(mDeleteImageCount)}));
        return customView;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    public void show() {
        // mDialog is assigned when create returns, before the dialog is shown, so the click
        // handler can use it.
        mDialog = new ThemedAlertDialog.Builder(mActivity).setView(createView()).setPositiveButtonRes(R.string.positive_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mConfirmListener != null) {
                    // The second argument is always false here.
                    mConfirmListener.onConfirm(mDialog, false);
                }
                mDialog.dismiss();
            }
        }).setNegativeButtonRes((int) R.string.cancel, null).create();
        // A failure to show is swallowed, and the dialog is left unshown.
        try {
            mDialog.show();
        } catch (Exception ignored) {
        }
    }
}
