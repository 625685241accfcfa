/*
 * Receives a request code and outcome; PermissionManager only calls it with true.
 */
package com.miui.securitycleaner.permission;

public interface PermissionCallback {
    void onResult(int requestCode, boolean result);
}
