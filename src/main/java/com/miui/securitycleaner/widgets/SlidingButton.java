/*
 * A platform Switch under this name, passing its layout attributes straight through.
 */
package com.miui.securitycleaner.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch.
 */
public class SlidingButton extends Switch {
    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
