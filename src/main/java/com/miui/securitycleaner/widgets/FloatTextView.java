package com.miui.securitycleaner.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The number of the scanned size in the main screen's header.
 */
public class FloatTextView extends TextView {
    public FloatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
