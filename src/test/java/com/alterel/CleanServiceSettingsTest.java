/*
 * Checks that settings written through the cleaning service's binder land where the engine reads
 * them. The locale given to init shows up in the app preferences, and the auto-update flag reads
 * back as it was set. Turning network access off changes the preferences and makes an update check
 * answer at once. The binder comes from creating the service under Robolectric and wrapping what
 * onBind returns.
 */
package com.alterel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alterel.locale.LocaleInfo;
import com.alterel.prefs.AppPreferences;
import com.alterel.sdk.ICmSdkUpdateCallback;
import com.alterel.sdk.IKSCleaner;
import com.dralafen.core.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceSettingsTest {

    @Test
    public void settingsSetThroughTheBinderAreWhatTheEngineReads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The environment is set up before the service is created and bound below.
        new AppEnvironment(app);
        IKSCleaner cleaner = IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));

        cleaner.init("zh", "TW");
        LocaleInfo locale = AppPreferences.getInstance(app).getLocaleInfo(app);
        assertEquals("zh", locale.getLanguage());
        assertEquals("TW", locale.getCountry());

        cleaner.SetEnableAutoUpdate(false);
        assertFalse(cleaner.IsEnableAutoUpdate());
        // Setting the flag back to true shows that it is stored, not fixed at one value.
        cleaner.SetEnableAutoUpdate(true);
        assertTrue(cleaner.IsEnableAutoUpdate());

        // With network access off the update check answers at once with code 3.
        cleaner.SetEnableNetworkAccess(false);
        assertFalse(cleaner.IsEnableNetworkAccess());
        assertFalse(AppPreferences.getInstance(app).isEnableNetworkAccess());
        // The callback fills this array directly and nothing waits afterwards, so the assertion
        // below holds only if FinishUpdateCheck runs before StartUpdateCheck returns.
        final Object[] answer = new Object[3];
        cleaner.StartUpdateCheck(new ICmSdkUpdateCallback.Stub() {
            public void FinishUpdateCheck(int errorCode, long size, String version) {
                answer[0] = errorCode;
                answer[1] = size;
                answer[2] = version;
            }

            public void FinishUpdateData(int errorCode) {
            }
        });
        // The expected elements are boxed as Integer 3, Long 0 and null, and assertArrayEquals
        // compares with equals, so the size must arrive as a long to match.
        assertArrayEquals(new Object[] {3, 0L, null}, answer);
    }
}
