/*
 * Starts TimedUpdateCleanUpDbJobService directly, with consent and newer data. onStartJob, called
 * with a null parameter, must return true, which under JobService means the work goes on after the
 * call returns. The test then waits until a last auto update time above zero is stored, and checks
 * that the local data version became "2".
 */
package com.miui.securitycleaner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class TimedUpdateJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theTimedJobUpdatesWhenItsConditionsHoldAndRecordsTheTime() throws Exception {
        SettingsScreen settings = new SettingsScreen(folder, true, true);
        final SettingsStore store = SettingsStore.getInstance(settings.host.app);
        TimedUpdateCleanUpDbJobService job = Robolectric.buildService(TimedUpdateCleanUpDbJobService.class).create().get();
        assertTrue(job.onStartJob(null));
        assertTrue(AppHost.runUntil(() -> store.getLastAutoUpdateTime() > 0, 20));
        assertEquals("2", CachePathProvider.getInstance().getLocalDataVersion());
    }
}
