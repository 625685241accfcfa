package com.miui.securitycleaner.settings.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference that opens something; it may show an arrow to say so.
 */
public class ValuePreference extends Preference {
    public ValuePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowArrow(boolean show) {
        setWidgetLayoutResource(show ? com.miui.securitycleaner.R.layout.preference_arrow : 0);
    }
}
