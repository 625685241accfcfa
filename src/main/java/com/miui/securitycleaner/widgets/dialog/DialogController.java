/*
 * Declares the abstract surface a dialog implementation must provide: title, custom title,
 * message, content view, buttons and icon. AlertParams is a mutable bag of dialog settings. A
 * caller fills its public fields and then calls apply, which pushes the set values into a
 * DialogController through those abstract setters. apply forwards only fields that are non-null,
 * or for iconId non-zero, so anything left at its default leaves the controller untouched.
 */
package com.miui.securitycleaner.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class DialogController {
    public abstract void setTitle(int resId);

    public abstract void setTitle(CharSequence title);

    public abstract void setCustomTitle(View view);

    public abstract void setMessage(CharSequence message);

    public abstract void setView(View view);

    /**
     * whichButton receives one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or
     * BUTTON_NEUTRAL when called from apply, and msg is always null on that path.
     */
    public abstract void setButton(int whichButton, CharSequence text,
                                   DialogInterface.OnClickListener listener, Message msg);

    public abstract void setIcon(Drawable icon);

    public abstract void setIconResId(int resId);

    public DialogController(Context context, DialogInterface di, Window window) {

    }

    public static abstract class AlertParams {

        public Context context;

        public LayoutInflater inflater;

        public boolean[] checkedItems;

        public boolean cancelable;

        public boolean checkedItemsEnabled;

        public boolean checkable;

        /**
         * Zero marks "no icon resource", and apply skips the setIconResId call in that case.
         */
        public int iconId = 0;

        public Drawable icon;

        /**
         * Starts at -1, which lies outside every valid list index.
         */
        public int checkedItem = -1;

        public int listViewType;

        public String isCheckedColumn;

        public String labelColumn;

        public CharSequence title;

        public CharSequence message;

        public CharSequence positiveText;

        public CharSequence negativeText;

        public CharSequence neutralText;

        public CharSequence[] items;

        public View view;

        public View customTitleView;

        public DialogInterface.OnClickListener onItemClickListener;

        public Cursor cursor;

        public DialogInterface.OnKeyListener onKeyListener;

        public ListAdapter adapter;

        public DialogInterface.OnClickListener positiveListener;

        public DialogInterface.OnClickListener negativeListener;

        public DialogInterface.OnClickListener neutralListener;

        public DialogInterface.OnMultiChoiceClickListener onMultiChoiceListener;

        public AdapterView.OnItemSelectedListener onItemSelectedListener;

        public DialogInterface.OnCancelListener onCancelListener;

        /**
         * The inflater is fetched here from the context, so the context must be non-null before
         * any field is set. Dialogs are cancelable unless a caller clears the flag afterwards.
         */
        public AlertParams(Context context) {
            this.context = context;
            cancelable = true;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A custom title view wins outright: when it is set, title, icon and iconId are all
         * ignored. Otherwise icon and iconId can both be forwarded, the drawable first and the
         * resource id second, so which one shows depends on the controller. A button is added only
         * when its text is non-null, so a listener set without text is dropped.
         */
        public void apply(DialogController dialog) {
            if (customTitleView != null) {
                dialog.setCustomTitle(customTitleView);
            } else {
                if (title != null) {
                    dialog.setTitle(title);
                }

                if (icon != null) {
                    dialog.setIcon(icon);
                }

                if (iconId != 0) {
                    dialog.setIconResId(iconId);
                }
            }

            if (message != null) {
                dialog.setMessage(message);
            }

            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener, null);
            }

            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener, null);
            }

            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener, null);
            }
        }
    }
}
