/*
 * Checks that the automatic update preference controls the scheduled job. With consent given and
 * newer data present, one job is pending once the settings screen is open. A first click on the
 * row clears it, and a second click schedules it again.
 */
package com.miui.securitycleaner.settings;

import static org.junit.Assert.assertEquals;

import android.app.job.JobScheduler;
import android.content.Context;

import com.miui.securitycleaner.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a process of its own: the switch is read through a process-wide settings store. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateSwitchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theAutomaticUpdateSwitchCancelsAndSchedulesTheTimedJob() throws Exception {
        SettingsScreen settings = new SettingsScreen(folder, true, true);
        JobScheduler jobs = (JobScheduler) settings.host.app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().size());
        // Each click toggles the preference; SettingsScreen.click delivers it as a row tap through
        // the preference screen.
        settings.click(R.string.preference_key_auto_update_cleanup_db);
        assertEquals(0, jobs.getAllPendingJobs().size());
        settings.click(R.string.preference_key_auto_update_cleanup_db);
        assertEquals(1, jobs.getAllPendingJobs().size());
    }
}
