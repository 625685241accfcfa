/*
 * Shows a themed dialog that lists string items under a custom title view. It reports the tapped
 * position together with an optional parallel integer value. The static show sets every field,
 * buildDialog creates the dialog with this object as the item click handler, and showDialog
 * displays it; onClick later maps the tapped index into itemValues.
 */
package com.miui.securitycleaner.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.widgets.dialog.ThemedAlertDialog;

public class ListDialogHelper implements DialogInterface.OnClickListener {
    private Activity activity;
    private CharSequence title;
    private String[] items;
    private int[] itemValues;
    private Dialog dialog;
    private ItemSelectListener listener;

    public ListDialogHelper(Activity activity) {
        this.activity = activity;
    }

    private void buildDialog() {
        ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(activity);
        // The title is a custom view placed through setCustomTitle, with the items listed beneath
        // it.
        View titleView = View.inflate(activity, R.layout.op_list_item_info_dialog, null);
        TextView dialogTitle = (TextView) titleView.findViewById(R.id.dialog_title);
        dialogTitle.setText(title);
        builder.setCustomTitle(titleView);
        // Registering this object as the click listener routes every item tap to onClick below,
        // and a tap on an item also closes the list.
        builder.setItems(items, this);
        dialog = builder.create();
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setItemValues(int[] itemValues) {
        this.itemValues = itemValues;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            // The value falls back to -1 when itemValues is null or shorter than items; with three
            // items and values {10, 20}, tapping the third gives index 2 and value -1.
            listener.onItemSelected(which, itemValues == null ? -1 : (which < itemValues.length ? itemValues[which] : -1));
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(int index, int value);
    }

    public static void show(Activity activity, CharSequence title, String[] items, int[] values, ItemSelectListener listener) {
        ListDialogHelper helper = new ListDialogHelper(activity);
        helper.setListener(listener);
        helper.setTitle(title);
        helper.setItems(items);
        helper.setItemValues(values);
        helper.buildDialog();
        helper.showDialog();
    }

    private void showDialog() {
        // Failures to show are swallowed silently, so the caller gets no signal and the listener
        // is never called.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }
}
