/*
 * Shows the cleanup settings screen: manual and automatic update of the cleanup database, granting
 * or revoking privacy authorization, and a link to the privacy document. A manual update runs the
 * EngineDesc.CM engine through EngineUpdateManager, and DbUpdateListener turns the result into a
 * toast and closes the progress dialog. On success it stores the update time in SettingsStore and
 * refreshes the auto-update summary. Toggling auto-update writes the value and reschedules
 * TimedUpdateCleanUpDbJobService. The privacy checkbox changes only from the result callbacks of
 * the PrivacyUtils dialogs.
 */
package com.miui.securitycleaner.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.analytics.AnalyticSdkInitializer;
import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.manager.engine.AbsEngine;
import com.miui.securitycleaner.manager.engine.EngineDesc;
import com.miui.securitycleaner.manager.update.EngineUpdateManager;
import com.miui.securitycleaner.manager.update.EngineUpdateTask;
import com.miui.securitycleaner.manager.update.TimedUpdateCleanUpDbJobService;
import com.miui.securitycleaner.privacy.PrivacyUtils;
import com.miui.securitycleaner.settings.ui.ActionBarPreference;
import com.miui.securitycleaner.settings.ui.MiuiCheckboxPreference;
import com.miui.securitycleaner.settings.ui.ValuePreference;
import com.miui.securitycleaner.util.ActivityUtils;
import com.miui.securitycleaner.util.CommonUtils;
import com.miui.securitycleaner.util.SettingsUtils;
import com.miui.securitycleaner.util.WindowUtils;
import com.miui.securitycleaner.widgets.dialog.LoadingProgressDialog;

import java.util.Locale;

public class SettingsActivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private ValuePreference manualUpdatePref;
    private MiuiCheckboxPreference autoUpdatePref;
    private ValuePreference privacyPref;
    private MiuiCheckboxPreference privacyAuthPref;

    private ActionBarPreference actionBarPref;

    private SettingsStore settingsStore;

    private LoadingProgressDialog updateProgressDialog;
    private LoadingProgressDialog privacyProgressDialog;
    /**
     * Set once an update reports success or no newer database; later manual requests in this
     * activity instance then only show the no-newer toast.
     */
    private boolean dbUpdated = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.initWindow(this);
        // Must run before the findPreference lookups below; each key has to exist in this XML with
        // the cast type, or onCreate fails.
        addPreferencesFromResource(R.xml.main_settings_sp_activity);
        settingsStore = SettingsStore.getInstance(this);
        WindowUtils.setStatusBarMode(this, true);
        String manualUpdateKey = getString(R.string.preference_key_manual_update_cleanup_db);
        manualUpdatePref = (ValuePreference) findPreference(manualUpdateKey);
        // The two value preferences are handled in onPreferenceClick, the two checkboxes in
        // onPreferenceChange.
        manualUpdatePref.setOnPreferenceClickListener(this);
        manualUpdatePref.setShowArrow(true);

        String privacyKey = getString(R.string.preference_key_about_privacy);
        privacyPref = (ValuePreference) findPreference(privacyKey);
        privacyPref.setOnPreferenceClickListener(this);
        privacyPref.setShowArrow(true);

        String autoUpdateKey = getString(R.string.preference_key_auto_update_cleanup_db);
        autoUpdatePref = (MiuiCheckboxPreference) findPreference(autoUpdateKey);
        autoUpdatePref.setOnPreferenceChangeListener(this);

        String privacyAuthKey = getString(R.string.preference_key_privacy_authorization);
        privacyAuthPref = (MiuiCheckboxPreference)findPreference(privacyAuthKey);
        privacyAuthPref.setOnPreferenceChangeListener(this);


        actionBarPref = (ActionBarPreference) findPreference(getString(R.string.preference_key_actionbar));
        actionBarPref.setBackListener(new ActionBarPreference.ActionBarBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        ListView listView = getListView();
        if (listView != null) {
            listView.setDividerHeight(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (actionBarPref != null) {
            actionBarPref.release();
        }

        // Dismissed so that a revocation still in progress does not leave its dialog attached to a
        // destroyed activity.
        if (privacyProgressDialog != null && privacyProgressDialog.isShowing()) {
            privacyProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        String key = preference.getKey();
        if (key.equals(getString(R.string.preference_key_auto_update_cleanup_db))) {
            // Stored first, so the job is scheduled or cancelled for the new value.
            preference.getSharedPreferences().edit().putBoolean(key, (Boolean) objValue).commit();
            TimedUpdateCleanUpDbJobService.scheduleUpdateJob(this);
            // Returning true lets the checkbox take the new value.
            return true;
        } else if (key.equals(getString(R.string.preference_key_privacy_authorization))) {
            Boolean newValue = (Boolean) objValue;
            handlePrivacy(newValue);
        }
        // The privacy checkbox returns false so its state does not flip directly; handlePrivacy
        // sets it once the dialog reports agreement or a finished revocation.
        return false;
    }

    private void handlePrivacy(Boolean newValue) {
        Log.i("SettingsActivity", "handlePrivacy: " + newValue);
        if (newValue) {
            // 开启
            // newValue=true，更改为ON，显示隐私协议窗口
            PrivacyUtils.showPrivacyDialog(this, new PrivacyUtils.ResultCallback() {
                @Override
                public void onResult(int result) {
                    // Any result other than 1 leaves the checkbox unchanged.
                    if (result == 1) {
                        // 用户选择同意协议，切换到UI线程提示
                        ActivityUtils.runOnUiThreadSafe(SettingsActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showToast(SettingsActivity.this, R.string.privacy_authorization_success);
                                privacyAuthPref.setChecked(true);
                            }
                        });
                    }
                }
            });
        } else {
            // 关闭
            // newValue=false，更改为OFF，显示关闭窗口
            PrivacyUtils.showRevokeDialog(this, new PrivacyUtils.ResultCallback() {
                @Override
                public void onResult(int result) {
                    final int finResult = result;
                    // Results are handled on the UI thread because they touch dialogs and the
                    // checkbox: 3 shows progress, 4 completes the revocation, 6 reports failure,
                    // and other values do nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finResult == 3) {
                                // 正在关闭
                                if (privacyProgressDialog == null) {
                                    privacyProgressDialog = LoadingProgressDialog.showProgressDialog(
                                            SettingsActivity.this,
                                            null,
                                            getString(R.string.privacy_revocation_process),
                                            true,
                                            false);
                                }
                            } else if (finResult == 4) {
                                CommonUtils.showToast(SettingsActivity.this, R.string.privacy_revocation_success);
                                // 更新统计SDK的网络访问设置
                                AnalyticSdkInitializer.updateNetworkAccess();
                                dismissPrivacyDialog();
                                privacyAuthPref.setChecked(false);
                            } else if (finResult == 6) {
                                // 关闭失败
                                CommonUtils.showToast(SettingsActivity.this, R.string.privacy_revocation_failed);
                                dismissPrivacyDialog();
                                // 此界面，不做回退操作
                            }
                        }
                    });
                }
            });
        }
    }

    private void dismissPrivacyDialog() {
        if (privacyProgressDialog != null) {
            privacyProgressDialog.dismiss();
            privacyProgressDialog = null;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals(getString(R.string.preference_key_about_privacy))) {
            // Locale.toString gives language and country, such as en_US, while region takes only
            // the country of the resource configuration, such as US, so the document address
            // carries both.
            String lanAndCou = Locale.getDefault().toString();
            Uri uri = Uri.parse("http://www.vendor-docs.example/res/doc/privacy.html?region=" + getResources().getConfiguration().locale.getCountry() + "&lang=" + lanAndCou);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (preference.getKey().equals(getString(R.string.preference_key_manual_update_cleanup_db))) {
            try {
                // With the feature enabled, the update starts at once and the click is consumed;
                // otherwise the privacy dialog comes first, and the update runs only if the user
                // agrees.
                if (SettingsUtils.isFeatureEnabled(this)) {
                    checkNetworkAndUpdate();
                    return true;
                }
                requestPrivacyAndUpdate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    private void checkNetworkAndUpdate() {
        if (CommonUtils.isNetworkAvailable(this)) {
            try {
                startUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network only a toast is shown, and no dialog is opened.
            Toast.makeText(this, R.string.msg_update_error_code_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void startUpdate() {
        // The dialog from the earlier run was already dismissed in DbUpdateListener, and
        // showToastAndDismiss skips a dialog that is not showing.
        if (dbUpdated) {
            showToastAndDismiss(R.string.msg_update_error_code_no_newer_db, updateProgressDialog);
        } else {
            // The dialog stays open until DbUpdateListener gets type 0, 2 or 3 for the engine.
            updateProgressDialog = LoadingProgressDialog.showProgressDialog(this,
                    null,
                    getString(R.string.msg_cleanup_db_update_checking),
                    true,
                    true);
            // 只检查CM引擎更新
            EngineUpdateManager.getInstance(this).updateEngines(new DbUpdateListener(), EngineDesc.CM);
        }
    }

    private void requestPrivacyAndUpdate() {
        // 如果用户此时未同意隐私协议，开启隐私授权窗口
        PrivacyUtils.showPrivacyDialog(this, new PrivacyUtils.ResultCallback() {
            @Override
            public void onResult(int result) {
                if(result == 1) {
                    // 用户同意，进行检测升级
                    privacyAuthPref.setChecked(true);
                    checkNetworkAndUpdate();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so that an update made by the background job shows up when the
        // user returns to the screen.
        refreshUpdateSummary();
    }

    private void refreshUpdateSummary() {
        try {
            autoUpdatePref.setChecked(settingsStore.isAutoUpdateEnabled());
            long last = settingsStore.getLastAutoUpdateTime();
            // 0 is the store's default, meaning no update time has been recorded yet.
            if (last == 0) {
                autoUpdatePref.setSummary(getString(R.string.msg_cleanup_db_update_time_unknown));
            } else {
                autoUpdatePref.setSummary(getString(R.string.pref_summary_auto_update_cleanup_db,
                        DateFormat.format(getString(R.string.update_date_format), last)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showToastAndDismiss(int msgId, LoadingProgressDialog dialog) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
        // Skips a null or already hidden dialog, and any failure from dismiss is ignored.
        if(dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Receives results on the main thread through EngineUpdateManager's wrapper, so toasts and
     * dialog calls need no thread switch. Only one engine is updated, so the per-engine report
     * carries all the handling and onAllFinished does nothing.
     */
    private class DbUpdateListener implements EngineUpdateTask.UpdateCallback {
        @Override
        public void onAllFinished() {

        }

        @Override
        public void onEngineFinished(AbsEngine engine, int type, int code) {
            switch (type) {
                case 0:
                    showToastAndDismiss(R.string.msg_update_error_code_success, updateProgressDialog);
                    // update prefUI
                    TaskExecutor.getInstance().executeLight(new Runnable() {
                        @Override
                        public void run() {
                            dbUpdated = true;
                            settingsStore.edit()
                                    .putLastAutoUpdateTime(System.currentTimeMillis())
                                    .commit();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDestroyed()) {
                                        refreshUpdateSummary();
                                    }
                                }
                            });
                        }
                    });
                    break;
                case 3:
                    // No newer database also counts as up to date, so further manual requests skip
                    // the engine.
                    showToastAndDismiss(R.string.msg_update_error_code_no_newer_db, updateProgressDialog);
                    dbUpdated = true;
                    break;
                case 2:
                    // A type 2 report with code -500 shows the network error; every other code
                    // shows the generic error.
                    switch (code) {
                        case -500:
                            showToastAndDismiss(R.string.msg_update_error_code_network_error, updateProgressDialog);
                            break;
                        default:
                            showToastAndDismiss(R.string.msg_update_error_code_unknown_error, updateProgressDialog);
                            break;
                    }
            }
        }
    }
}
