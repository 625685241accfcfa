/*
 * Runs the timed job without consent. onStartJob must return false, and after work has been given
 * time to run, nothing may have happened: no last auto update time is recorded and the local data
 * version stays empty.
 */
package com.miui.securitycleaner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dralafen.storage.CachePathProvider;
import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.manager.update.TimedUpdateCleanUpDbJobService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimedUpdateWithoutConsentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void withoutConsentTheTimedJobDoesNothing() throws Exception {
        SettingsScreen settings = new SettingsScreen(folder, false, true);
        TimedUpdateCleanUpDbJobService job = Robolectric.buildService(TimedUpdateCleanUpDbJobService.class).create().get();
        assertFalse(job.onStartJob(null));
        // The condition is never true, so this only gives any posted work its full wait before the
        // checks.
        AppHost.runUntil(() -> false, 2);
        assertEquals(0, SettingsStore.getInstance(settings.host.app).getLastAutoUpdateTime());
        assertEquals("", CachePathProvider.getInstance().getLocalDataVersion());
    }
}
