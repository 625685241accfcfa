/*
 * Two checks on the settings screen, opened with consent and newer data available. With no active
 * network, the manual update row must end in the network error toast. The privacy row must start
 * an ACTION_VIEW intent whose data begins with http.
 */
package com.miui.securitycleaner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.miui.securitycleaner.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void updateNowWithoutNetworkSaysSo() throws Exception {
        SettingsScreen settings = new SettingsScreen(folder, true, true);
        // Setting the active network info to null makes the device look offline before the update
        // is requested.
        shadowOf((ConnectivityManager) settings.host.app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        settings.click(R.string.preference_key_manual_update_cleanup_db);
        assertEquals(settings.screen.getString(R.string.msg_update_error_code_network_error), settings.toast());
    }

    @Test
    public void thePrivacyLinkOpensABrowser() throws Exception {
        SettingsScreen settings = new SettingsScreen(folder, true, true);
        settings.click(R.string.preference_key_about_privacy);
        // getNextStartedActivity returns the oldest unread started intent, so the test relies on
        // the click being the screen's first launch.
        Intent browser = shadowOf(settings.screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().startsWith("http"));
    }
}
