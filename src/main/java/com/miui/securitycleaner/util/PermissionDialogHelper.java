/*
 * Shows a non-cancelable dialog saying a permission is required. Its only button opens this app's
 * details page in system settings and finishes the calling activity.
 */
package com.miui.securitycleaner.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.widgets.dialog.ThemedAlertDialog;

public class PermissionDialogHelper {
	
	public static Dialog createPermissionDialog(final Activity activity) {
		// A null activity returns null without showing anything, so callers must handle a null
		// dialog.
		if (activity == null) {
			return null;
		}
		return new ThemedAlertDialog.Builder(activity).setTitleRes(R.string.tip)
				.setMessage(activity.getString(R.string.permission_required)).setCancelable(false)
				.setPositiveButtonRes(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmPermission(activity);
					}
				}).show();
	}
	
	private static void confirmPermission(Activity activity) {
		openAppDetailsSettings(activity);
	}
	
	private static void openAppDetailsSettings(Activity activity) {
		// The package: scheme Uri names this app, which is what
		// ACTION_APPLICATION_DETAILS_SETTINGS expects.
		Uri uri = Uri.parse("package:" + activity.getPackageName());
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
		activity.startActivityForResult(intent, 129);
		activity.finish();
	}
}
