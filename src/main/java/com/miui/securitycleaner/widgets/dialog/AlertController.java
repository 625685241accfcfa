/*
 * Builds and drives the content of an alert-style dialog inside a caller-supplied Window. Callers
 * first store the title, icon, message, buttons, check box, custom view and list through the
 * setters, then call installContent once. installContent requests a title-less window, sets the
 * dialog layout and fills the top, content, custom, check box and button panels in a fixed order,
 * each step reading state left by earlier ones. Button clicks become Messages handled by
 * ButtonHandler, which calls the stored DialogInterface.OnClickListener and then dismisses the
 * dialog. After installation only setTitle and setMessage still update live views.
 */
package com.miui.securitycleaner.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miui.securitycleaner.Attrs;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.util.FeatureFlags;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlertController {
    /**
     * A non-null value makes setupCheckBox show the check box panel, and makes setupButtons remove
     * the button group's top padding.
     */
    private CharSequence checkBoxText;
    private boolean checkBoxChecked;
    /**
     * -1 means no preselected row; setupListView checks any index above -1 and scrolls to it.
     */
    private int checkedItem = -1;
    private boolean[] checkedItems;
    private Button negativeButton;
    /**
     * Template messages built in setButton; each click sends a copy, so the stored one can be
     * reused for later clicks.
     */
    private Message negativeButtonMessage;
    private CharSequence negativeButtonText;
    private Button neutralButton;
    private Message neutralButtonMessage;
    private CharSequence neutralButtonText;
    private Button positiveButton;
    private Message positiveButtonMessage;
    private CharSequence positiveButtonText;
    private Drawable icon;
    /**
     * Zero means no resource icon; setIcon and setIconResId each clear the other, so only one icon
     * source is kept.
     */
    private int iconResId = 0;
    private ScrollView scrollView;
    /**
     * Shared by all three buttons, which it tells apart by identity with the button fields
     * assigned in setupButtons.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Message m = null;
            // Message.obtain copies the template because a sent Message is recycled by the looper
            // after dispatch and cannot be sent again.
            if (view == positiveButton && positiveButtonMessage != null) {
                m = Message.obtain(positiveButtonMessage);
            } else if (view == negativeButton && negativeButtonMessage != null) {
                m = Message.obtain(negativeButtonMessage);
            } else if (view == neutralButton && neutralButtonMessage != null) {
                m = Message.obtain(neutralButtonMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }

            // Dismissal is posted on every click, even for a button with no listener. A click
            // message built by setButton targets this same handler and was queued first, so the
            // listener runs before the dialog is dismissed.
            handler.obtainMessage(
                    ButtonHandler.MSG_DISMISS_DIALOG, dialogInterface)
                    .sendToTarget();
        }
    };
    private Context context;
    private Handler handler;
    private CharSequence message;
    private ListAdapter listAdapter;
    private CharSequence title;
    private View customTitleView;
    private View customView;
    private DialogInterface.OnClickListener itemsClickListener;
    /**
     * Stored by setItems; a non-null value makes setupWindow skip setting the content view.
     */
    private ArrayList<Object> items;
    private TextView messageView;
    /**
     * Set by setupCustomView and read later by setupButtons, which drops the button group's top
     * padding when it is true.
     */
    private boolean hasCustomBottomPadding;
    /**
     * Supplied by the builder before installContent; its presence changes the custom panel weight,
     * the content panel layout and the button padding.
     */
    private ListView listView;
    private TextView titleView;
    private FrameLayout customPanel;
    private ViewGroup topPanel;
    private final int listLayoutResId;
    /**
     * Not final because setDialogLayoutResId can replace the themed layout before installContent.
     */
    private int dialogLayoutResId;
    private final int listItemResId;
    private final int singleChoiceLayoutResId;
    private final int multiChoiceLayoutResId;
    private DialogInterface dialogInterface;
    private ViewGroup parentPanel;
    private final Window window;
    /**
     * Applied in setupWindow only when the alternate dialog style flag is off; by default the
     * dialog is anchored at the bottom.
     */
    private int gravity = Gravity.BOTTOM;

    public AlertController(Context context, DialogInterface di, Window window) {
        this.context = context;
        dialogInterface = di;
        this.window = window;
        handler = new ButtonHandler(di);
        // Layouts are read from the theme's alert dialog style, and each index falls back to a
        // layout bundled with the app. The TypedArray must be recycled once read.
        TypedArray a = context.obtainStyledAttributes(null, Attrs.AlertDialogAttrs.AlertDialog, android.R.attr.alertDialogStyle, 0);
        dialogLayoutResId = a.getResourceId(12, R.layout.alert_dialog);
        listLayoutResId = a.getResourceId(14, R.layout.select_dialog);
        multiChoiceLayoutResId = a.getResourceId(15, R.layout.select_dialog_multichoice);
        singleChoiceLayoutResId = a.getResourceId(19, R.layout.select_dialog_singlechoice);
        listItemResId = a.getResourceId(13, R.layout.select_dialog_item);
        a.recycle();
    }

    private void setupTitle(ViewGroup topPanel) {

        // A custom title replaces the text title: it becomes the first child, keeps each non-zero
        // padding of its own, takes a dimension default for each zero side, and always gets zero
        // bottom padding. For example, padding (0, 8, 16, 0) keeps top 8 and right 16, and the
        // left side gets the horizontal default.
        if (customTitleView != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topPanel.addView(customTitleView, 0, lp);

            int defaultPadding = 0;
            defaultPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.dialog_title_vertical_padding);
            int paddingTop = customTitleView.getPaddingTop() != 0 ? customTitleView.getPaddingTop() : defaultPadding;
            defaultPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.dialog_title_horizontal_padding);
            int paddingLeft = customTitleView.getPaddingLeft() != 0 ? customTitleView.getPaddingLeft() : defaultPadding;
            int paddingRight = customTitleView.getPaddingRight() != 0 ? customTitleView.getPaddingRight() : defaultPadding;
            customTitleView.setPadding(paddingLeft, paddingTop, paddingRight, 0);

            // The template title view is removed so only the custom title shows.
            View titleTemplate = parentPanel.findViewById(R.id.alertTitle);
            topPanel.removeView(titleTemplate);
        } else {
            final boolean hasTextTitle = !TextUtils.isEmpty(title);
            if (hasTextTitle) {
                titleView = (TextView) topPanel.findViewById(R.id.alertTitle);
                titleView.setText(title);

                // If both icon sources were set, the resource icon below is applied last and wins.
                if (icon != null) {
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                }

                if (iconResId != 0) {
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
                }

            } else {
                // setupMessage checks this hidden state later to give the message a larger top
                // padding.
                topPanel.setVisibility(View.GONE);
            }
        }
    }

    private void setupCustomView(FrameLayout customPanel) {
        if (customView != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            customPanel.addView(customView, lp);
            // With a list present the custom panel gets weight 0, so it takes no share of spare
            // height by weight. The cast assumes the panel sits in a LinearLayout.
            if (listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
            }
            // Padding of a custom ViewGroup moves onto the panel: a zero left, top or right side
            // takes a dimension default, while the bottom is copied as it is. For example, padding
            // (0, 24, 0, 0) gives the panel the horizontal default on both sides, top 24 and
            // bottom 0.
            if (customView instanceof ViewGroup) {
                ViewGroup customPanelLayout = (ViewGroup) customView;
                int defaultPadding = 0;
                defaultPadding = context.getResources().getDimensionPixelSize(
                        R.dimen.dialog_custom_vertical_padding);
                int paddingTop = customPanelLayout.getPaddingTop() != 0 ? customPanelLayout.getPaddingTop() : defaultPadding;
                hasCustomBottomPadding = customPanelLayout.getPaddingBottom() != 0;
                defaultPadding = context.getResources().getDimensionPixelSize(
                        R.dimen.dialog_custom_horizontal_padding);
                int paddingLeft = customPanelLayout.getPaddingLeft() != 0 ? customPanelLayout.getPaddingLeft() : defaultPadding;
                int paddingRight = customPanelLayout.getPaddingRight() != 0 ? customPanelLayout.getPaddingRight() : defaultPadding;
                // A framework progress bar in the custom view keeps the panel edge to edge
                final View myView = customPanelLayout.findViewById(android.R.id.progress);
                // Padding moves only when no view has android.R.id.progress or that view is a
                // ProgressBar. Any other view with that id leaves the panel unpadded and marks the
                // bottom as padded, which removes the button group's top padding.
                if (myView == null || myView instanceof ProgressBar) {
                    customPanel.setPadding(paddingLeft, paddingTop, paddingRight, customPanelLayout.getPaddingBottom());
                    customPanelLayout.setPadding(0, 0, 0, 0);
                } else {
                    customPanel.setPadding(0, 0, 0, 0);
                    hasCustomBottomPadding = true;
                }
            }
        } else {
            // With no custom view the panel is hidden.
            customPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Depth-first search that visits children from last to first and stops at the first view
     * reporting itself as a text editor. A leaf that is not an editor gives false.
     */
    static boolean containsTextEditor(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            final int count = vg.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                if (containsTextEditor(vg.getChildAt(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks only at the last line of the current layout. Before the view has been laid out,
     * getLayout returns null and the result is false.
     */
    private boolean isLastLineEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        return layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }

    private void setupMessage(ViewGroup contentPanel) {
        // The layout must contain this scroll view, which is cast and used without a null check.
        // onKeyDown and onKeyUp feed it key events through executeKeyEvent.
        scrollView = (ScrollView) parentPanel.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);
        messageView = (TextView) parentPanel.findViewById(R.id.message);
        if (messageView != null) {
            if (message != null) {
                messageView.setText(message);
                // LinkMovementMethod makes links in the message respond to clicks.
                messageView.setMovementMethod(LinkMovementMethod.getInstance());

                View panel = parentPanel.findViewById(R.id.topPanel);
                // Relies on setupTitle having run first: a hidden title panel means the message
                // gets a larger top padding instead.
                if (panel != null && panel.getVisibility() == View.GONE) {
                    int padding = context.getResources().getDimensionPixelSize(R.dimen.dialog_message_without_title_vertical_padding);
                    contentPanel.setPadding(contentPanel.getPaddingLeft(), padding, contentPanel.getPaddingRight(), contentPanel.getPaddingBottom());
                }
            } else {

                // Without a message the text view is hidden and taken out of the scroll view.
                messageView.setVisibility(View.GONE);
                scrollView.removeView(messageView);
                if (listView != null) {
                    // Without a message the list takes the place of the scroll view
                    setupListView();
                    // The list replaces the scroll view, and the content panel gets height 0 with
                    // weight 1, so the list fills whatever height the other panels leave.
                    contentPanel.removeView(scrollView);
                    contentPanel.addView(listView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

                    contentPanel.setPadding(0, 0, 0, 0);

                    // Gives a text title equal top and bottom padding when a list follows it
                    // directly.
                    adjustTitlePadding();
                    // In the alternate style a text title loses all its padding and its panel gets
                    // a background drawable. If that drawable is missing, the panel keeps its
                    // current background.
                    if (FeatureFlags.ALTERNATE_DIALOG_STYLE && customTitleView == null && titleView != null) {
                        titleView.setPadding(0, 0, 0, 0);
                        View topPanel = parentPanel.findViewById(R.id.topPanel);
                        try {
                            Drawable titleBgDrawable = context.getResources().getDrawable(R.drawable.dialog_title_bg_light);
                            topPanel.setBackground(titleBgDrawable);
                        } catch (Resources.NotFoundException e) {
                        }
                        contentPanel.setPadding(contentPanel.getPaddingLeft(), 0, contentPanel.getPaddingRight(), contentPanel.getPaddingBottom());
                    }
                } else {
                    // With neither a message nor a list, the content panel is hidden.
                    contentPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setupCheckBox(FrameLayout checkboxPanel) {
        // A null label hides the whole check box panel. Otherwise the box shows the stored state
        // and label.
        if (checkBoxText != null) {
            checkboxPanel.setVisibility(View.VISIBLE);
            CheckBox checkBox = (CheckBox) checkboxPanel.findViewById(android.R.id.checkbox);
            checkBox.setChecked(checkBoxChecked);
            checkBox.setText(checkBoxText);
        } else {
            checkboxPanel.setVisibility(View.GONE);
        }
    }

    private void setupButtons(ViewGroup buttonPanel) {
        // Each button found gets the shared click listener and is shown only with a non-empty
        // label. Visible buttons are counted to choose the layout below.
        int buttonCount = 0;
        positiveButton = (Button) buttonPanel.findViewById(android.R.id.button1);
        boolean isLastLineEllipsized = false;
        if (positiveButton != null) {
            positiveButton.setOnClickListener(buttonClickListener);

            if (TextUtils.isEmpty(positiveButtonText)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setText(positiveButtonText);
                positiveButton.setVisibility(View.VISIBLE);
                isLastLineEllipsized = isLastLineEllipsized(positiveButton);
                buttonCount++;
            }
        }

        negativeButton = (Button) buttonPanel.findViewById(android.R.id.button2);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(buttonClickListener);

            if (TextUtils.isEmpty(negativeButtonText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setText(negativeButtonText);
                negativeButton.setVisibility(View.VISIBLE);
                isLastLineEllipsized = isLastLineEllipsized(negativeButton);
                buttonCount++;
            }
        }

        neutralButton = (Button) buttonPanel.findViewById(android.R.id.button3);
        if (neutralButton != null) {
            neutralButton.setOnClickListener(buttonClickListener);

            if (TextUtils.isEmpty(neutralButtonText)) {
                neutralButton.setVisibility(View.GONE);
            } else {
                neutralButton.setText(neutralButtonText);
                neutralButton.setVisibility(View.VISIBLE);
                isLastLineEllipsized = isLastLineEllipsized(neutralButton);
                buttonCount++;
            }
        }


        if (buttonCount != 0) {
            LinearLayout buttonGroup = (LinearLayout) buttonPanel.findViewById(R.id.buttonGroup);
            // Stack the buttons when a label is cut off or all three are shown
            if (isLastLineEllipsized || buttonCount > 2) {
                buttonGroup.setOrientation(LinearLayout.VERTICAL);
                // removeAllViews drops the layout's own order. The buttons are re-added at full
                // width as positive, neutral, negative, and hidden ones stay gone. For example,
                // three non-empty labels give buttonCount 3, which always stacks.
                buttonGroup.removeAllViews();
                if (positiveButton != null) {
                    ViewGroup.LayoutParams lp = positiveButton.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    buttonGroup.addView(positiveButton, lp);
                }
                if (neutralButton != null) {
                    ViewGroup.LayoutParams lp = neutralButton.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    buttonGroup.addView(neutralButton, lp);
                }
                if (negativeButton != null) {
                    ViewGroup.LayoutParams lp = negativeButton.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    buttonGroup.addView(negativeButton, lp);
                }
            }
            // A custom view that ends in padding, a list or a check box above removes the group's
            // top padding; the other sides are kept.
            if (hasCustomBottomPadding || listView != null || checkBoxText != null) {
                buttonGroup.setPadding(buttonGroup.getPaddingLeft(),
                        0,
                        buttonGroup.getPaddingRight(),
                        buttonGroup.getPaddingBottom());
            }
        } else {
            // With no visible button the whole button panel is hidden.
            buttonPanel.setVisibility(View.GONE);
        }
    }

    private void setupWindow() {
        // The content view is set only when no item list was supplied. Without the alternate style
        // flag the window takes the stored gravity, full width and content height.
        if (items == null) {
            window.setContentView(dialogLayoutResId);
            if (!FeatureFlags.ALTERNATE_DIALOG_STYLE) {
                window.setGravity(gravity);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        }
    }

    private void setupPanels() {
        // The order matters: setupMessage reads the title panel's visibility and titleView, and
        // setupButtons reads hasCustomBottomPadding from setupCustomView. A panel missing from the
        // layout is skipped.
        topPanel = (ViewGroup) parentPanel.findViewById(R.id.topPanel);
        if (topPanel != null) {
            setupTitle(topPanel);
        }

        ViewGroup contentPanel = (ViewGroup) parentPanel.findViewById(R.id.contentPanel);
        if (contentPanel != null) {
            setupMessage(contentPanel);
        }

        customPanel = (FrameLayout) parentPanel.findViewById(R.id.customPanel);
        if (customPanel != null) {
            setupCustomView(customPanel);
        }

        FrameLayout checkboxPanel = (FrameLayout) parentPanel.findViewById(R.id.checkboxPanel);
        if (checkboxPanel != null) {
            setupCheckBox(checkboxPanel);
        }

        ViewGroup buttonPanel = (ViewGroup) parentPanel.findViewById(R.id.buttonPanel);
        if (buttonPanel != null) {
            setupButtons(buttonPanel);
        }
    }

    private void setupListView() {
        int choiceMode = listView.getChoiceMode();
        if (listAdapter != null && choiceMode != AbsListView.CHOICE_MODE_MULTIPLE) {
            listView.setAdapter(listAdapter);
        }
        // An index above -1 is checked and scrolled to; for example, checkedItem 2 marks the third
        // row.
        if (checkedItem > -1) {
            listView.setItemChecked(checkedItem, true);
            listView.setSelection(checkedItem);
        }
    }

    private void adjustTitlePadding() {
        if (titleView != null) {
            int padding = context.getResources().getDimensionPixelSize(
                    R.dimen.dialog_title_average_vertical_padding);
            titleView.setPadding(titleView.getPaddingLeft(), padding, titleView.getPaddingRight(), padding);
        }
    }

    public void installContent() {
        // requestFeature must come before setupWindow sets the content view, since Android throws
        // if a feature is requested after that.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Unless the custom view holds a text editor, FLAG_ALT_FOCUSABLE_IM keeps the focusable
        // dialog window from interacting with the input method.
        if (customView == null || !containsTextEditor(customView)) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setupWindow();
        // parentPanel can only be found once the content view exists; every setup step searches
        // from it.
        parentPanel = (ViewGroup) window.findViewById(R.id.parentPanel);
        setupPanels();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * When a listener but no message is given, a message is built with the button constant as what
     * and the listener as obj, which is the shape ButtonHandler expects. Any other button value
     * throws.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveButtonText = text;
                positiveButtonMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButtonText = text;
                negativeButtonMessage = msg;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                neutralButtonText = text;
                neutralButtonMessage = msg;
                break;
            default:
                throw new IllegalStateException("Button does not exist");
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        iconResId = 0;
    }

    public void setListAdapter(ListAdapter adapter) {
        listAdapter = adapter;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Before installContent the title is only stored. Afterwards titleView exists only if the
     * title was non-empty at install, so a later title on an untitled dialog is not shown.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setItems(ArrayList<Object> items, DialogInterface.OnClickListener listener) {
        this.items = items;
        itemsClickListener = listener;
    }

    public void setCheckBox(boolean checked, CharSequence text) {
        checkBoxChecked = checked;
        checkBoxText = text;
    }

    public void setCheckedItems(boolean[] checkedItems) {
        this.checkedItems = checkedItems;
    }

    /**
     * Returns true only when the message scroll view consumed the event; before installContent
     * there is no scroll view and the result is false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (scrollView != null && scrollView.executeKeyEvent(event)) {
            return true;
        }

        return false;
    }

    public int getListLayoutResId() {
        return listLayoutResId;
    }

    public void setDialogLayoutResId(int layoutResId) {
        this.dialogLayoutResId = layoutResId;
    }

    public void setCustomTitleView(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    /**
     * After installation this updates the live view. A dialog installed without a message had that
     * view hidden and removed, so a message set later stays hidden.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (scrollView != null && scrollView.executeKeyEvent(event)) {
            return true;
        }

        return false;
    }

    public int getListItemResId() {
        return listItemResId;
    }

    public void setIconResId(int resId) {
        this.iconResId = resId;
        icon = null;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public int getSingleChoiceLayoutResId() {
        return singleChoiceLayoutResId;
    }

    public void setCheckedItem(int checkedItem) {
        this.checkedItem = checkedItem;
    }

    public int getMultiChoiceLayoutResId() {
        return multiChoiceLayoutResId;
    }

    public DialogInterface getDialog() {
        return dialogInterface;
    }

    /**
     * Holds the dialog weakly so that queued messages do not keep it alive; click callbacks may
     * then receive null.
     */
    private static final class ButtonHandler extends Handler {
        /**
         * Does not collide with the DialogInterface button constants, which are -1, -2 and -3.
         */
        static final int MSG_DISMISS_DIALOG = 1;

        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Button messages carry the listener in obj. The dismiss message carries the
            // DialogInterface itself, so dismissal uses that strong reference rather than
            // dialogRef.
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(
                            dialogRef.get(), msg.what);
                    break;

                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

}
