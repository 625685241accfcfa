/*
 * Revokes privacy consent from the settings screen and follows the result. A local NotifyServer is
 * started and its address is stored under PrivacyUtils.KEY_NOTIFY_SERVER in the default
 * preferences. The test clicks the authorization row and taps the confirm text in the dialog, then
 * waits for SettingsStore to report no consent. It expects exactly one notice, whose operate field
 * is delete. Finally it opens MainActivity and expects the agree text to be shown again.
 */
package com.miui.securitycleaner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.MainActivity;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.privacy.PrivacyUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import notifyserver.NotifyServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyRevokeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void revokingConsentSendsTheSignedNoticeAndTheScanAsksAgain() throws Exception {
        SettingsScreen settings = new SettingsScreen(folder, true, true);
        NotifyServer notices = new NotifyServer("YOUR_APP_SECRET");
        PreferenceManager.getDefaultSharedPreferences(settings.host.app).edit()
                .putString(PrivacyUtils.KEY_NOTIFY_SERVER, notices.start()).commit();

        settings.click(R.string.preference_key_privacy_authorization);
        assertTrue(AppHost.clickInDialog(settings.screen.getString(R.string.privacy_revocation_confirm)));
        final SettingsStore store = SettingsStore.getInstance(settings.host.app);
        assertTrue(AppHost.runUntil(() -> !store.isPrivacyAuthorized(), 20));
        assertEquals(1, notices.getNotices().size());
        assertEquals("delete", notices.getNotices().get(0).get("operate"));

        MainActivity main = settings.host.startMain();
        // The condition is never true, so this call only lets queued work run for its full span
        // before the main screen's texts are read.
        AppHost.runUntil(() -> false, 1);
        assertTrue(AppHost.visibleTexts(main).contains(main.getString(R.string.privacy_agree)));
        notices.stop();
    }
}
