package com.miui.securitycleaner.settings;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.alterel.CleanServiceUpdateTest;
import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.MainActivity;
import com.miui.securitycleaner.R;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings screen as MainActivity's settings button opens it, over the update stand-in. */
final class SettingsScreen {
    final AppHost host;
    final SettingsActivity screen;

    /** With newer data on the update server when newerData, else the data version already held. */
    SettingsScreen(TemporaryFolder folder, boolean consent, boolean newerData) throws Exception {
        File updates = folder.newFolder("updates");
        CleanServiceUpdateTest.ruleDbOfVersion1005(new File(updates, "data/softdetail.db"));
        host = new AppHost(folder.newFolder("storage"), updates);
        host.updates.setDataVersion("2");
        host.updates.addFile("softdetail", "1.0.0.5", "data/softdetail.db");
        if (!newerData) {
            com.dralafen.storage.CachePathProvider.getInstance().setLocalDataVersion("2");
        }
        org.robolectric.shadows.ShadowStatFs.registerStats(host.app.getFilesDir(), 1000, 1000, 1000);
        SettingsStore.getInstance(host.app).edit().putPrivacyAuthorized(consent).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_btn_main_settings).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
    }

    /** Clicks the preference with this key, as a tap on its row does. */
    void click(int keyRes) {
        Preference preference = screen.findPreference(screen.getString(keyRes));
        PreferenceScreen root = screen.getPreferenceScreen();
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            if (root.getPreference(i) == preference) {
                root.onItemClick(null, null, i, 0);
            }
        }
    }

    /** Waits for a toast and returns its text. */
    String toast() throws Exception {
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20);
        return ShadowToast.getTextOfLatestToast();
    }
}
