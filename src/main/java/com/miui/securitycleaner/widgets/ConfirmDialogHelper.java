/*
 * Shows a one-time themed confirmation dialog and reports the user's choice to a
 * ConfirmDialogListener. The title, message and both buttons are each optional. The static show is
 * the entry point: it copies each argument into a field through the setters, then calls
 * buildDialog and the private show in that order, because show uses the dialog that buildDialog
 * stores. Both button handlers and the cancel callback read the same listener and dialog fields,
 * so every outcome reports the same Dialog instance.
 */
package com.miui.securitycleaner.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.widgets.dialog.ThemedAlertDialog;

public class ConfirmDialogHelper implements DialogInterface.OnCancelListener {
    private Activity activity;
    private Dialog dialog;
    private String title;
    private String message;
    private String cancelText;
    private String confirmText;
    private ConfirmDialogListener listener;

    private void buildDialog() {
        ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(activity, R.style.AlertDialog)
                .setCancelable(true)
                .setIconRes(android.R.attr.alertDialogIcon);
        // Each part is added only when its text is non-empty, so a null or "" cancelText or
        // confirmText leaves that button out.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is told before the dialog is dismissed; dismissing does not
                    // fire the OnCancelListener, so this button reports onCancel once, not twice.
                    if (listener != null) {
                        listener.onCancel(ConfirmDialogHelper.this.dialog);
                    }
                    try {
                        ConfirmDialogHelper.this.dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(confirmText)) {
            builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onConfirm(ConfirmDialogHelper.this.dialog);
                    }
                    try {
                        ConfirmDialogHelper.this.dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        }
        // Touching outside cannot close the dialog, but Back still cancels it, and that path
        // reaches onCancel below through the listener registered here.
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(this);
        this.dialog = dialog;
    }

    public ConfirmDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public interface ConfirmDialogListener {
        void onCancel(Dialog pDialog);

        void onConfirm(Dialog pDialog);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }

    private void show() {
        // Any exception from showing is printed and swallowed, so callers never see a failure to
        // display.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Activity activity, String title, String message, String cancel, String confirm, ConfirmDialogListener listener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper(activity);
        helper.setTitle(title);
        helper.setMessage(message);
        helper.setCancelText(cancel);
        helper.setConfirmText(confirm);
        helper.setListener(listener);
        helper.buildDialog();
        helper.show();
    }
}
