package com.miui.securitycleaner.settings;

import static org.junit.Assert.assertEquals;

import com.dralafen.storage.CachePathProvider;
import com.miui.securitycleaner.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void updateNowWithNewerDataEndsUpdatedWithTheNewDataVersion() throws Exception {
        // Consent is given, and the local data version is not set to "2", so the server has newer
        // data to fetch.
        SettingsScreen settings = new SettingsScreen(folder, true, true);
        settings.click(R.string.preference_key_manual_update_cleanup_db);
        assertEquals(settings.screen.getString(R.string.msg_update_error_code_success), settings.toast());
        assertEquals("2", CachePathProvider.getInstance().getLocalDataVersion());
        assertEquals("1.0.0.5", CachePathProvider.getInstance().getFileVersion("softdetail"));
    }
}
