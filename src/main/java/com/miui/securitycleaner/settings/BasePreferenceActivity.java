package com.miui.securitycleaner.settings;

import android.preference.PreferenceActivity;

/**
 * Base of the settings screens: a list of preferences.
 */
public class BasePreferenceActivity extends PreferenceActivity {
}
