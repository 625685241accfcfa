/*
 * Wraps Dialog around an AlertDialog2 controller that owns the content; setters and key events are
 * forwarded to it, and onCreate asks it to install the content. Constructors and the Builder
 * resolve the theme through getThemeResId, which returns one fixed light alert style whatever it
 * is given. The nested Builder fills an AlertDialog2.Builder parameter object. Its create()
 * applies that object to a new dialog's controller and copies cancel, listener and gravity
 * settings onto the Dialog. show() refuses to display over an activity that is finishing or
 * destroyed.
 */
package com.miui.securitycleaner.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.widgets.theme.ThemeAttrResolver;

public class ThemedAlertDialog extends Dialog implements DialogInterface {

    /**
     * Built in the constructor from the dialog and its window, so it exists before any setter can
     * run.
     */
    private AlertDialog2 controller;

    protected ThemedAlertDialog(Context context) {
        // The theme is resolved here and again in the two-argument constructor; both calls give
        // the same style.
        this(context, ThemedAlertDialog.getThemeResId(context, 0));
    }

    protected ThemedAlertDialog(Context context, int theme) {
        super(context, ThemedAlertDialog.getThemeResId(context, theme));
        controller = new AlertDialog2(context, this, getWindow());
    }

    /**
     * Ignores both arguments, so a caller's theme number never changes the style; in Builder it
     * only affects adapterManagesChecks.
     */
    static int getThemeResId(Context context, int theme) {
        return R.style.Theme_Light_Dialog_Alert;
    }

    // Unwraps ContextWrappers until an Activity (or a non-wrapper context) is reached.
    private Context getActivityContext() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no Activity is in the chain, the last base context is returned, and show() then skips
        // the activity check.
        return context;
    }

    /**
     * Passes gravity straight to controller.setGravity; create() forwards params.gravity through
     * it.
     */
    public void setGravity(int gravity) {
        controller.setGravity(gravity);
    }

    public void setView(View view) {
        controller.setView(view);
    }

    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // installContent runs after Dialog.onCreate. A subclass such as LoadingProgressDialog must
        // call setView before calling up to this method.
        controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees the key first; Dialog's own handling runs only when the controller
        // returns false.
        return controller.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return controller.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets both the window title, through Dialog, and the controller's title.
        super.setTitle(title);
        controller.setTitle(title);
    }

    @Override
    public void show() {
        Context context = getActivityContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Returning early leaves the dialog unshown, without an error, when the activity is
            // finishing or destroyed; contexts that aren't activities always reach Dialog.show().
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }

    public static class Builder {

        /**
         * The setters fill this parameter object and create() applies it; its context is the
         * themed wrapper, not the caller's context.
         */
        private AlertDialog2.Builder params;
        private int theme;

        public Builder(Context context) {
            this(context, ThemedAlertDialog.getThemeResId(context, 0));
        }

        public Builder(Context paramContext, int paramInt) {
            // Text resources are resolved against this themed wrapper (params.context), and create()
            // builds the dialog with it too.
            params = new AlertDialog2.Builder(new ContextThemeWrapper(paramContext,
                    ThemedAlertDialog.getThemeResId(paramContext, paramInt)));
            // Only theme values 4 to 7 set this: Builder(ctx, 5) sets it, Builder(ctx, 0) does
            // not.
            this.params.adapterManagesChecks = ((paramInt >= 4) && (paramInt <= 7));
            // Passed to create(), where the dialog constructor resolves it again through
            // getThemeResId.
            this.theme = paramInt;
        }

        public ThemedAlertDialog.Builder setTitleRes(int resId) {
            this.params.title = this.params.context.getText(resId);
            return this;
        }

        public ThemedAlertDialog.Builder setPositiveButtonRes(int paramInt,
                                                              DialogInterface.OnClickListener paramOnClickListener) {
            this.params.positiveText = params.context.getText(paramInt);
            this.params.positiveListener = paramOnClickListener;
            return this;
        }

        public ThemedAlertDialog.Builder setCustomTitle(View paramView) {
            this.params.customTitleView = paramView;
            return this;
        }

        public ThemedAlertDialog.Builder setTitle(CharSequence paramCharSequence) {
            this.params.title = paramCharSequence;
            return this;
        }

        public ThemedAlertDialog.Builder setPositiveButton(CharSequence paramCharSequence,
                                                           DialogInterface.OnClickListener paramOnClickListener) {
            this.params.positiveText = paramCharSequence;
            this.params.positiveListener = paramOnClickListener;
            return this;
        }

        public ThemedAlertDialog.Builder setCancelable(boolean paramBoolean) {
            this.params.cancelable = paramBoolean;
            return this;
        }

        public ThemedAlertDialog.Builder setItems(CharSequence[] paramArrayOfCharSequence,
                                                  DialogInterface.OnClickListener paramOnClickListener) {
            this.params.items = paramArrayOfCharSequence;
            this.params.onItemClickListener = paramOnClickListener;
            return this;
        }

        public ThemedAlertDialog create() {
            // Built with the themed params.context, which the constructor wraps in the fixed theme
            // once more.
            ThemedAlertDialog localAlertDialog = new ThemedAlertDialog(this.params.context, this.theme);
            params.apply(localAlertDialog.controller);
            localAlertDialog.setCancelable(this.params.cancelable);
            // Touch-outside cancel is switched on only for cancelable dialogs; a non-cancelable
            // dialog keeps Dialog's default.
            if (this.params.cancelable) {
                localAlertDialog.setCanceledOnTouchOutside(true);
            }
            localAlertDialog.setOnCancelListener(this.params.onCancelListener);
            localAlertDialog.setOnDismissListener(this.params.onDismissListener);
            localAlertDialog.setOnShowListener(this.params.onShowListener);
            // A null key listener is skipped, while the cancel, dismiss and show listeners are set
            // even when null.
            if (this.params.onKeyListener != null) {
                localAlertDialog.setOnKeyListener(this.params.onKeyListener);
            }
            localAlertDialog.setGravity(this.params.gravity);
            return localAlertDialog;
        }

        public ThemedAlertDialog.Builder setIconRes(int paramInt) {
            // The int goes through ThemeAttrResolver with the themed context, and the result, not
            // the argument, is stored as iconId.
            this.params.iconId = ThemeAttrResolver.resolveThemeAttrResourceId(this.params.context, paramInt);
            return this;
        }

        public ThemedAlertDialog.Builder setNegativeButtonRes(int paramInt,
                                                              DialogInterface.OnClickListener paramOnClickListener) {
            this.params.negativeText = this.params.context.getText(paramInt);
            this.params.negativeListener = paramOnClickListener;
            return this;
        }

        public ThemedAlertDialog.Builder setView(View paramView) {
            this.params.view = paramView;
            return this;
        }

        public ThemedAlertDialog.Builder setMessage(CharSequence paramCharSequence) {
            this.params.message = paramCharSequence;
            return this;
        }

        public ThemedAlertDialog.Builder setNegativeButton(CharSequence paramCharSequence,
                                                           DialogInterface.OnClickListener paramOnClickListener) {
            this.params.negativeText = paramCharSequence;
            this.params.negativeListener = paramOnClickListener;
            return this;
        }

        public ThemedAlertDialog show() {
            // Goes through create() and ThemedAlertDialog.show(), so the finishing-activity check
            // applies here too.
            ThemedAlertDialog localAlertDialog = create();
            localAlertDialog.show();
            return localAlertDialog;
        }
    }

}
