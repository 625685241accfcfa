/*
 * An on/off preference that adds nothing to the platform checkbox preference beyond its XML
 * constructor.
 */
package com.miui.securitycleaner.settings.ui;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * An on/off setting.
 */
public class MiuiCheckboxPreference extends CheckBoxPreference {
    public MiuiCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
