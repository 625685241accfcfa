/*
 * Activity with no layout whose only added behavior is forwarding permission request results to
 * the shared PermissionManager; its other lifecycle overrides just call the superclass.
 */
package com.miui.securitycleaner.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.miui.securitycleaner.permission.PermissionManager;

/**
 * blank activity for check permission
 */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Passes this activity together with the unchanged request code, permission names and
        // grant results.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
