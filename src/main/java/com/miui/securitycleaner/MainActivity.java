/*
 * Hosts the main screen, which shows either the scan-and-clean fragment or the clean-result
 * fragment once storage permission is settled. onCreate prepares the window, then calls
 * checkPermissions, then records how the screen was entered. checkPermissions either builds the UI
 * at once or waits for onRequestPermissionsResult. That callback builds the UI only if its first
 * result is a granted READ_EXTERNAL_STORAGE; any other outcome shows a permission dialog. Building
 * the UI wires the settings button and calls showContentFragment, which picks a fragment from the
 * static lastScanTime. The scan fragment is also registered as the BackInterceptor that
 * onBackPressed consults.
 */
package com.miui.securitycleaner;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.miui.securitycleaner.analytics.AnalyticHelper;
import com.miui.securitycleaner.analytics.TrackEvent;
import com.miui.securitycleaner.fragments.main.CleanResultFragment;
import com.miui.securitycleaner.fragments.main.ScanAndCleanFragment;
import com.miui.securitycleaner.settings.SettingsActivity;
import com.miui.securitycleaner.ui.PermissionActivity;
import com.miui.securitycleaner.util.PermissionDialogHelper;
import com.miui.securitycleaner.util.WindowUtils;

public class MainActivity extends PermissionActivity implements View.OnClickListener {
    /**
     * A screen implements this to get the first chance at a back press. Returning true stops the
     * activity's default back handling.
     */
    public interface BackInterceptor {
        boolean consumeBackPress();
    }

    /**
     * Uptime in milliseconds of the last scan, shared by every instance because it is static. Zero
     * means no scan yet. It is compared with SystemClock.uptimeMillis, so any stored value must
     * use that clock.
     */
    public static long lastScanTime;

    private View settingsButton;

    private BackInterceptor backInterceptor;

    /**
     * Built on the first denial and shown again on later denials.
     */
    private Dialog exitDialog;

    private String enterWay;

    private void setupSettingsButton() {
        settingsButton = findViewById(R.id.img_btn_main_settings);
        settingsButton.setOnClickListener(this);
        showContentFragment();
    }

    private void trackEnterWay() {
        Intent intent = getIntent();
        if (intent != null) {
            // Read from the "enter_way" extra. A missing or empty value is replaced by "unknown",
            // so the tracked channel is never empty.
            enterWay = intent.getStringExtra("enter_way");
        }
        if (TextUtils.isEmpty(enterWay)) {
            enterWay = "unknown";
        }

        AnalyticHelper.trackChannel(TrackEvent.Main.EVENT_ENTER_WAY, enterWay);
    }

    private void setupUi() {
        setupSettingsButton();
    }

    private void showPermissionDialog() {
        // The first call only builds the dialog through PermissionDialogHelper. Later calls show
        // the stored instance.
        if (exitDialog == null) {
            exitDialog = PermissionDialogHelper.createPermissionDialog(this);
        } else {
            exitDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        WindowUtils.initWindow(this);
        WindowUtils.setStatusBarMode(this, true);

        // On API levels below 23, or when the permission is already held, this builds the UI at
        // once. Otherwise the UI waits for onRequestPermissionsResult.
        checkPermissions();
        trackEnterWay();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Only request code 114 from checkPermissions is handled, and only the first entry is
        // checked. That entry is READ_EXTERNAL_STORAGE in the order requested, so the other two
        // results are not examined. Empty arrays lead to the dialog.
        if (requestCode == 114) {
            if (permissions.length >= 1 && grantResults.length >= 1) {
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Granted
                        setupUi();
                    } else {
                        showPermissionDialog();

                    }
                } else {
                    showPermissionDialog();
                }

            } else {
                showPermissionDialog();
            }
        }
    }

    private void showContentFragment() {
        FragmentManager fm = getFragmentManager();
        // If either tagged fragment already exists, for example one restored by the
        // FragmentManager after recreation, nothing is added. This way a repeated setupUi never
        // stacks a second fragment.
        if (fm.findFragmentByTag("scan_clean_fragment") != null || fm.findFragmentByTag("scan_result_fragment") != null) {
            return;
        }
        // Uses a five-minute window. For example, lastScanTime 100000 and uptime 250000 give
        // 150000 < 300000, so the result page is shown. A gap of exactly 300000 falls through to
        // the scan page.
        if (lastScanTime != 0 && SystemClock.uptimeMillis() - lastScanTime < 5 * 60 * 1000) {
            // 上次扫描未超过5分钟，直接显示结果页
            FragmentTransaction ft1 = getFragmentManager().beginTransaction();
            ft1.add(R.id.result_content, new CleanResultFragment(),
                    "scan_result_fragment");
            // commitAllowingStateLoss lets the transaction run even after the state has been
            // saved, such as when the permission callback arrives late. The change may then be
            // lost on restore, and the tag guard above re-adds the fragment.
            ft1.commitAllowingStateLoss();
            AnalyticHelper.trackAction(TrackEvent.Main.EVENT_MAIN_PAGE_ACTION, TrackEvent.Main.VALUE_MAIN_PAGE_RESULT);
        } else {
            FragmentTransaction ft2 = getFragmentManager().beginTransaction();
            ScanAndCleanFragment fragment = new ScanAndCleanFragment();
            // Only the scan fragment is registered as interceptor. The result branch leaves
            // backInterceptor unchanged, which is null on a fresh instance.
            setBackInterceptor(fragment);
            ft2.add(R.id.scan_content, fragment,
                    "scan_clean_fragment");
            ft2.commitAllowingStateLoss();
            AnalyticHelper.trackAction(TrackEvent.Main.EVENT_MAIN_PAGE_ACTION, TrackEvent.Main.VALUE_MAIN_PAGE_SCAN);
        }
    }

    public void checkPermissions() {
        // Runtime permissions exist from API 23 on. Only WRITE_EXTERNAL_STORAGE decides whether to
        // ask, but all three permissions are requested together.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                }, 114);
            } else {
                setupUi();
            }
        } else {
            setupUi();
        }
    }

    public void setBackInterceptor(BackInterceptor interceptor) {
        this.backInterceptor = interceptor;
    }

    @Override
    public void onBackPressed() {
        // With no interceptor set, back presses go to super; otherwise super runs only when the
        // interceptor does not consume it.
        if (backInterceptor == null || !backInterceptor.consumeBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the settings button is handled; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.img_btn_main_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }
}
