/*
 * Starts the main screen with no stored consent, answers the privacy dialog with its deny button
 * and checks that the screen finishes, consent stays unset and no scan result appears.
 */
package com.miui.securitycleaner.fragments.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.MainActivity;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.settings.SettingsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a process of its own: the consent is kept by a process-wide settings store. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void refusingThePrivacyTermsClosesTheScreenWithoutScanning() throws Exception {
        AppHost host = new AppHost(folder.newFolder("storage"), folder.newFolder("updates"));
        final MainActivity main = host.startMain();
        // Lets the privacy dialog appear before its button is looked up.
        AppHost.runUntil(() -> false, 1);
        assertTrue(AppHost.clickInDialog(main.getString(R.string.privacy_deny)));
        AppHost.runUntil(() -> false, 2);
        assertTrue(main.isFinishing());
        // Refusing must not store consent in the settings store.
        assertFalse(SettingsStore.getInstance(host.app).isPrivacyAuthorized());
        assertNull(main.getFragmentManager().findFragmentByTag("scan_result_fragment"));
    }
}
