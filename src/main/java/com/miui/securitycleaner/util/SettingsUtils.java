/*
 * Answers with the privacy-authorized flag of the settings store obtained for the given context.
 */
package com.miui.securitycleaner.util;

import android.content.Context;

import com.miui.securitycleaner.settings.SettingsStore;

public class SettingsUtils {
	
	public static boolean isFeatureEnabled(Context context) {
		return SettingsStore.getInstance(context).isPrivacyAuthorized();
	}
	
}
