/*
 * Forwards DialogController calls to an AlertController that builds the dialog content, and
 * provides a Builder that copies its collected settings into a dialog. Builder.apply sets the
 * title, icon, message, check box and buttons. When items, a cursor or an adapter were given, it
 * also builds a ListView with a matching adapter, then passes the custom view and item list. apply
 * casts the dialog to AlertDialog2 for the check box, list and item list, so those need that type.
 * It must also run before installContent, which reads the stored settings.
 */
package com.miui.securitycleaner.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

public class AlertDialog2 extends DialogController {

    /**
     * Created in the constructor with the same context, dialog and window, and exposed to the
     * Builder through getController.
     */
    AlertController controller;

    public AlertDialog2(Context context, DialogInterface di, Window window) {
        super(context, di, window);
        controller = new AlertController(context, di, window);
    }

    public AlertController getController() {
        return controller;
    }

    @Override
    public void setTitle(int resId) {
        controller.setIconResId(resId);

    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        controller.setButton(whichButton, text, listener, msg);

    }

    @Override
    public void setIcon(Drawable icon) {
        controller.setIcon(icon);

    }

    @Override
    public void setCustomTitle(View customTitleView) {
        controller.setCustomTitleView(customTitleView);

    }

    @Override
    public void setTitle(CharSequence title) {
        controller.setTitle(title);

    }

    /**
     * Key events go to the controller, which forwards them to the message scroll view.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controller.onKeyDown(keyCode, event);
    }

    /**
     * Must be called after the Builder has applied its settings.
     */
    public void installContent() {
        controller.installContent();

    }

    @Override
    public void setIconResId(int resId) {
        controller.setDialogLayoutResId(resId);

    }

    @Override
    public void setView(View view) {
        controller.setCustomView(view);

    }

    @Override
    public void setMessage(CharSequence message) {
        controller.setMessage(message);

    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return controller.onKeyUp(keyCode, event);
    }

    /**
     * Takes effect only if called before installContent.
     */
    public void setGravity(int gravity) {
        controller.setGravity(gravity);
    }

    public static class Builder extends AlertParams {

        public ArrayList<Object> itemList;
        public DialogInterface.OnShowListener onShowListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnClickListener itemClickListener;
        public int gravity = Gravity.BOTTOM;
        // When set, the supplied adapter keeps track of the checked items itself
        public boolean adapterManagesChecks;

        public boolean checkBoxChecked;
        public CharSequence checkBoxText;

        public Builder(Context context) {
            super(context);
        }



        /**
         * A cursor comes first, then a supplied adapter, then an ArrayAdapter built from items.
         * The cursor adapter shows labelColumn in android.R.id.text1 of each row.
         */
        private ListAdapter createSimpleAdapter(int itemResource) {
            final ListAdapter adapter;
            if (cursor == null) {
                if (this.adapter != null) {
                    adapter = this.adapter;
                } else {
                    adapter = new ArrayAdapter<CharSequence>(context, itemResource, android.R.id.text1, items);
                }
            } else {
                adapter = new SimpleCursorAdapter(
                        context, itemResource, cursor,
                        new String[]{labelColumn},
                        new int[]{android.R.id.text1});
            }
            return adapter;
        }

        /**
         * With no cursor, the supplied adapter is used only when adapterManagesChecks is set.
         * Otherwise an ArrayAdapter over items is built and any supplied adapter is ignored.
         */
        private ListAdapter createChoiceAdapter(ListView listView, int itemResource) {
            final ListAdapter adapter;
            if (cursor == null) {
                if (adapterManagesChecks && this.adapter != null) {
                    adapter = this.adapter;
                } else {
                    adapter = new ArrayAdapter<CharSequence>(context, itemResource, android.R.id.text1, items) {

                        @Override
                        public View getView(int pos, View convertView, ViewGroup parent) {
                            View view = super.getView(pos, convertView, parent);
                            // Checks are set while rows are bound and are never cleared here.
                            // checkedItems needs one entry per item; for example, 5 items need
                            // length 5.
                            if (!adapterManagesChecks && checkedItems != null) {
                                if (checkedItems[pos]) {
                                    listView.setItemChecked(pos, true);
                                }
                            }
                            return view;
                        }
                    };
                }
            } else {
                // The column indices are resolved once when the adapter is created;
                // getColumnIndexOrThrow throws if labelColumn or isCheckedColumn is missing.
                adapter = new CursorAdapter(context, cursor, false) {

                    private final int labelColumnIndex;
                    private final int isCheckedColumnIndex;

                    {
                        final Cursor c = getCursor();
                        labelColumnIndex = c.getColumnIndexOrThrow(labelColumn);
                        isCheckedColumnIndex = c.getColumnIndexOrThrow(isCheckedColumn);
                    }

                    @Override
                    public void bindView(View view, Context context, Cursor cursor) {
                        CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(android.R.id.text1);
                        checkedTextView.setText(cursor.getString(labelColumnIndex));
                        if (!adapterManagesChecks) {
                            // A row is checked exactly when its checked column holds 1; 0 or any
                            // other value clears it.
                            listView.setItemChecked(cursor.getPosition(), cursor.getInt(isCheckedColumnIndex) == 1);
                        }
                    }


                    @Override
                    public View newView(Context context, Cursor cursor, ViewGroup parent) {
                        // Inflated without a parent, so layout parameters on the row's root are
                        // not applied.
                        return inflater.inflate(itemResource, null);
                    }
                };
            }
            return adapter;
        }

        private void createListView(final DialogController dialog) {

            final AlertDialog2 alertDialog2 = (AlertDialog2) dialog;

            final AlertController controller = alertDialog2.getController();
            // The controller supplies the list layout resolved from the theme.
            final ListView listView = (ListView) inflater.inflate(controller.getListLayoutResId(), null);

            if (listView != null) {
                ListAdapter listAdapter = null;
                // Checkable lists get multi-choice rows. Otherwise rows are single-choice when
                // checkedItemsEnabled is set, and plain item rows if not.
                if (checkable) {
                    listAdapter = createChoiceAdapter(listView, controller.getMultiChoiceLayoutResId());
                } else {
                    int layout = checkedItemsEnabled ? controller.getSingleChoiceLayoutResId() : controller.getListItemResId();
                    listAdapter = createSimpleAdapter(layout);
                }

                controller.setListAdapter(listAdapter);
                controller.setCheckedItem(checkedItem);
                controller.setCheckedItems(checkedItems);


                // A plain item listener takes precedence over a multi-choice listener. After the
                // callback a click dismisses the dialog, except in single-choice mode, where the
                // dialog stays open.
                if (onItemClickListener != null) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView parent, View view, int position,
                                                long id) {
                            onItemClickListener.onClick(controller.getDialog(), position);
                            if (!checkedItemsEnabled) {
                                controller.getDialog().dismiss();
                            }
                        }


                    });
                } else if (onMultiChoiceListener != null) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView parent, View view, int position,
                                                long id) {
                            // In multiple-choice mode ListView toggles the row before calling this
                            // listener, so isItemChecked gives the new state. That state is copied
                            // into checkedItems and passed to the callback.
                            if (checkedItems != null) {
                                checkedItems[position] = listView.isItemChecked(position);
                            }
                            onMultiChoiceListener.onClick(controller.getDialog(), position,
                                    listView.isItemChecked(position));
                        }
                    });

                }
                if (onItemSelectedListener != null) {
                    listView.setOnItemSelectedListener(onItemSelectedListener);
                }

                // checkedItemsEnabled wins over checkable when both are set. The mode is set here,
                // before the controller's setupListView reads it during installContent.
                if (checkedItemsEnabled) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                } else if (checkable) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }
                controller.setListView(listView);
            }
        }

        @Override
        public void apply(DialogController dialog) {
            // A custom title view replaces the text title entirely.
            if (customTitleView != null) {
                dialog.setCustomTitle(customTitleView);
            } else {
                if (title != null) {
                    dialog.setTitle(title);
                }
            }

            if (icon != null) {
                dialog.setIcon(icon);
            }
            if (iconId != 0) {
                dialog.setTitle(iconId);

            }
            if (message != null) {
                dialog.setMessage(message);
            }
            // Only a non-null label passes the check box to the controller, which then shows it.
            if (checkBoxText != null) {
                final AlertDialog2 alertDialog2 = (AlertDialog2) dialog;
                AlertController controller = alertDialog2.getController();
                controller.setCheckBox(checkBoxChecked, checkBoxText);
            }
            // A button is added only when its text is non-null; the controller wraps its listener
            // in a message.
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener, null);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener, null);
            }
            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener, null);
            }
            // Any of the three sources creates a list. The list view is stored in the controller
            // and placed into the dialog during installContent.
            if (items != null || cursor != null || adapter != null) {
                createListView(dialog);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (listViewType > 0) {
                dialog.setIconResId(listViewType);
            }

            // The item list and its listener go straight to the controller.
            if (itemList != null) {
                final AlertDialog2 alertDialog2 = (AlertDialog2) dialog;
                AlertController controller = alertDialog2.getController();
                controller.setItems(itemList, itemClickListener);
            }

        }
    }

}
