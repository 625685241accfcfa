/*
 * Launches MainActivity with request code 1 as soon as it is created. When that returns, it copies
 * only the result code onto its own result and finishes; the returned Intent data is not passed
 * on. If the launch throws, the error is logged and this activity stays open.
 */
package com.miui.securitycleaner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Opens the main screen and passes its result back to the caller.
 */

public class DeletionHelperActivity extends Activity {
    private void startForResult(Intent intent) {
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Log.e("DeletionHelperActivity", "error starting activity : " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startForResult(new Intent(this, MainActivity.class));
    }

}
