/*
 * Single shared instance that matches permission results to callbacks by request code. When every
 * permission is granted, the callback for that code runs once and is removed. Any denial, or an
 * empty result, sends the user to this app's system settings page instead.
 */
package com.miui.securitycleaner.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import com.miui.securitycleaner.Application;

import java.util.Arrays;

/**
 * Handles the results of permission requests.
 */
public class PermissionManager {

    private static PermissionManager instance;

    private PermissionManager() {
    }

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    private SparseArray<PermissionCallback> callbacks = new SparseArray<PermissionCallback>();

    /**
     * Called when the activity has received the results of a permission request.
     */
    public void onRequestPermissionsResult(Activity activity,
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("PermissionManager", "requestCode=" + requestCode + "  result=" + Arrays.toString(grantResults));
        boolean allowed = allGranted(grantResults);

        // On denial the callback is neither told nor removed, so it stays registered for a later
        // result with the same code.
        if (!allowed) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", Application.getInstance().getPackageName(), null));
            activity.startActivity(intent);
        } else {
            // invoke callback
            PermissionCallback callback = callbacks.get(requestCode);
            if (callback != null) {
                // Removed before it runs, so each callback fires at most once, and a callback that
                // registers again for the same code from inside onResult is not erased.
                callbacks.remove(requestCode);
                callback.onResult(requestCode, allowed);
            }
        }
    }

    /**
     * An empty array yields false, as does any entry other than granted; {GRANTED, DENIED} stops
     * at the second entry and returns false.
     */
    public static boolean allGranted(int... grantResults) {
        boolean allowed = (grantResults.length != 0);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allowed = false;
                break;
            }
        }
        return allowed;
    }
}
