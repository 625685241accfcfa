/*
 * Opens the settings screen with newerData false, where SettingsScreen sets the local data version
 * to the server's "2". The manual update is then expected to toast the no-newer-database message.
 */
package com.miui.securitycleaner.settings;

import static org.junit.Assert.assertEquals;

import com.miui.securitycleaner.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsUpToDateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void updateNowWithNoNewerDataSaysUpToDate() throws Exception {
        SettingsScreen settings = new SettingsScreen(folder, true, false);
        settings.click(R.string.preference_key_manual_update_cleanup_db);
        assertEquals(settings.screen.getString(R.string.msg_update_error_code_no_newer_db), settings.toast());
    }
}
