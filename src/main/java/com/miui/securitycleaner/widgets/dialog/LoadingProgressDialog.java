/*
 * Shows a progress dialog whose bar and message view are inflated from a layout in onCreate. Until
 * that happens, the setters store their values in fields. Once the bar exists, most setters
 * forward straight to it, and onCreate replays the stored values after inflation. In the
 * horizontal style, a Handler rebuilds the message text with a coloured percentage, and
 * postProgressUpdate keeps at most one refresh queued. The started flag, true between onStart and
 * onStop, decides whether setProgress writes to the bar or to the field.
 */
package com.miui.securitycleaner.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.securitycleaner.R;

import java.text.NumberFormat;

public class LoadingProgressDialog extends ThemedAlertDialog {

    /**
     * This value selects the horizontal layout and creates the percentage-updating Handler; any
     * other progressStyle gets the second layout and no Handler.
     */
    private static final int PROGRESS_STYLE_HORIZONTAL = 1;
    private ProgressBar progressBar;
    private TextView messageView;
    private String progressNumberFormat;
    private NumberFormat progressPercentFormat;
    private int progressStyle = 0;
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    private boolean indeterminate;
    private int max;
    private int progress;
    private int secondaryProgress;
    /**
     * Pending increments add up until onCreate replays them: two calls with 5 and 3 before
     * creation leave 8, applied as one increment.
     */
    private int incrementBy;
    private int incrementSecondaryBy;
    private CharSequence message;
    /**
     * Only setProgress checks this flag; every other setter checks progressBar instead.
     */
    private boolean started;
    /**
     * Created only in the horizontal branch of onCreate; while it is null, postProgressUpdate does
     * nothing.
     */
    private Handler progressHandler;

    public LoadingProgressDialog(Context context) {
        super(context);
        initFormats();
    }

    /**
     * Same as show with no cancel listener.
     */
    public static LoadingProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static LoadingProgressDialog show(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        // Every setter here runs before show(), so progressBar is still null and each value lands
        // in a field for onCreate to apply.
        LoadingProgressDialog dialog = new LoadingProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        dialog.show();
        return dialog;
    }

    private void initFormats() {
        progressNumberFormat = "%1d/%2d";
        // With no fraction digits, a ratio of 0.456 formats as about 46%, with locale-dependent
        // symbols.
        progressPercentFormat = NumberFormat.getPercentInstance();
        progressPercentFormat.setMaximumFractionDigits(0);
    }

    private void postProgressUpdate() {
        if (progressStyle == PROGRESS_STYLE_HORIZONTAL) {
            // The hasMessages(0) check keeps at most one refresh queued, so a burst of changes
            // causes one redraw that reads the bar's latest values.
            if (progressHandler != null && !progressHandler.hasMessages(0)) {
                progressHandler.sendEmptyMessage(0);
            }
        }
    }

    public void setProgressDrawable(Drawable drawable2) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(drawable2);
        } else {
            progressDrawable = drawable2;
        }
    }

    @Override
    public void setMessage(CharSequence message2) {
        if (progressBar != null) {
            if (progressStyle == PROGRESS_STYLE_HORIZONTAL) {
                message = message2;
            }
            messageView.setText(message2);
        } else {
            message = message2;
        }
    }

    public void setIndeterminate(boolean z) {
        if (progressBar != null) {
            progressBar.setIndeterminate(z);
        } else {
            indeterminate = z;
        }
    }

    public void setProgress(int i) {
        // This checks started, not progressBar, so between onCreate and onStart the value still
        // only goes into the field.
        if (started != false) {
            progressBar.setProgress(i);
            postProgressUpdate();
        } else {
            progress = i;
        }
    }

    public void setIndeterminateDrawable(Drawable drawable2) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(drawable2);
        } else {
            indeterminateDrawable = drawable2;
        }
    }

    public void setSecondaryProgress(int i) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(i);
            postProgressUpdate();
        } else {
            secondaryProgress = i;
        }
    }

    public void setMax(int i) {
        if (progressBar != null) {
            progressBar.setMax(i);
            postProgressUpdate();
        } else {
            max = i;
        }
    }

    public void incrementProgressBy(int i) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(i);
            postProgressUpdate();
        } else {
            incrementBy += i;
        }
    }

    public void incrementSecondaryProgressBy(int i) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(i);
            postProgressUpdate();
        } else {
            incrementSecondaryBy += i;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout ids come from the theme's alertDialogStyle, and each lookup falls back to a
        // bundled layout. The TypedArray must be recycled, which happens right after setView.
        TypedArray a = getContext().obtainStyledAttributes(
                null,
                com.miui.securitycleaner.Attrs.AlertDialogAttrs.AlertDialog,
                android.R.attr.alertDialogStyle, 0);
        View view;
        if (progressStyle == PROGRESS_STYLE_HORIZONTAL) {
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Progress and max are read when the message is handled, so a queued refresh
                    // shows current values, not the ones from when it was posted.
                    int progress = progressBar.getProgress();
                    int max = progressBar.getMax();
                    if (progressPercentFormat != null) {
                        // For example, progress 30 of max 120 gives 0.25, formatted as 25%.
                        double percent = (double) progress / (double) max;
                        SpannableStringBuilder tmp = new SpannableStringBuilder();
                        int from = 0;
                        // A non-empty message goes first, and from marks where the percentage
                        // starts, so only the percentage gets coloured.
                        if (!TextUtils.isEmpty(message)) {
                            from = message.length();
                            tmp.append(message);
                        }
                        String nf = progressPercentFormat.format(percent);
                        tmp.append(nf);
                        // SPAN_EXCLUSIVE_INCLUSIVE also colours any text later inserted at the end
                        // of the percentage.
                        tmp.setSpan(
                                new ForegroundColorSpan(
                                        getContext().getResources().getColor(R.color.progress_percent_color)),
                                from, from + nf.length(),
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        messageView.setText(tmp);
                    }
                }
            };
            view = inflater.inflate(a.getResourceId(11, R.layout.alert_dialog_progress), null);
        } else {
            view = inflater.inflate(a.getResourceId(17, R.layout.progress_dialog), null);
        }
        // Both layouts need views with these ids, because the replayed setters below dereference
        // progressBar and messageView.
        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        messageView = (TextView) view.findViewById(R.id.message);
        setView(view);
        a.recycle();
        // Stored values are replayed now that progressBar is non-null, so each setter forwards to
        // the bar. Values of zero or less are skipped, which keeps the bar's defaults.
        if (max > 0) {
            setMax(max);
        }
        if (progress > 0) {
            setProgress(progress);
        }
        if (secondaryProgress > 0) {
            setSecondaryProgress(secondaryProgress);
        }
        if (incrementBy > 0) {
            incrementProgressBy(incrementBy);
        }
        if (incrementSecondaryBy > 0) {
            incrementSecondaryProgressBy(incrementSecondaryBy);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        if (message != null) {
            setMessage(message);
        }
        // This runs unconditionally, so a stored false is also pushed to the bar.
        setIndeterminate(indeterminate);
        // Queues the first percentage text when the style is horizontal.
        postProgressUpdate();

        // This runs last so that the controller's installContent sees the view handed to setView
        // above.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set after super.onStart; from here on, setProgress writes to the bar.
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After stop, setProgress goes back to only storing the value.
        started = false;
    }
}
