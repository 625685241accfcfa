/*
 * Checks the call-active alarm. With a cloud config that switches it on and names a service
 * action, firing the alarm starts that service in a fixed package and sets the next alarm. With a
 * config that has no service name, firing it starts nothing. The config is served as an ini file
 * by the local update server and fetched when the engine is initialised, and the test polls until
 * its value appears. callAlarm finds the alarm among those scheduled, and fire runs it and returns
 * the started service.
 */
package com.alterel.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alterel.CleanServiceUpdateTest;
import com.alterel.callactive.CallActiveManager;
import com.alterel.sdk.IKSCleaner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class CallActiveAlarmTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The call-active alarm that is set, or null. */
    private static ShadowAlarmManager.ScheduledAlarm callAlarm(AlarmManager am) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Alarms set with a listener have no PendingIntent, so they are skipped before the
            // saved intent is read.
            if (alarm.operation != null && CallActiveManager.ACTION_CALL_ACTIVE.equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Fires the call-active alarm and answers the service that it started, or null. */
    private static Intent fire(Application app, AlarmManager am) {
        shadowOf(am).fireAlarm(callAlarm(am));
        // The alarm's broadcast is handled on the main looper, which must be drained before the
        // started service can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void theFiredAlarmStartsTheConfiguredServiceAndSetsTheNextOneAndWithoutServiceNothingStarts() throws Exception {
        String service = CallActiveManager.withSuffix(CallActiveManager.CALL_SERVICE_KEY);
        File config = new File(folder.getRoot(), "config/sdk_cloud_config.ini");
        config.getParentFile().mkdirs();
        // The section sets the switch and type values and the suffixed service key, whose value is
        // the action the fired alarm must start.
        Files.write(config.toPath(), ("[cloudwakeconfig]\ncm_call_switch_xm=1\ncm_call_type_xm=2\n"
                + service + "=com.example.action.WAKE\n").getBytes(StandardCharsets.UTF_8));
        UpdateServer server = new UpdateServer(folder.getRoot());
        IKSCleaner cleaner = CleanServiceUpdateTest.cleanerOn(server);
        cleaner.init("460", "00");
        // The fetch runs off the test thread, so this waits up to 200 × 50 ms = 10 seconds for the
        // service value to show up.
        for (int i = 0; i < 200 && ConfigValues.getString(WakeConfig.CONFIG_NAME, service, null) == null; i++) {
            Thread.sleep(50);
        }
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The engine sets the alarm ten seconds after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        Intent started = fire(app, am);
        assertEquals("com.example.action.WAKE", started.getAction());
        assertEquals("com.alterel.mguard_cn", started.getPackage());
        // The next call is a week later.
        assertTrue(callAlarm(am).triggerAtTime > System.currentTimeMillis() + 24 * 3600000L);

        // A config with no service name.
        CloudConfigCache.getInstance().clear();
        CloudConfigCache.getInstance().putValue(WakeConfig.CONFIG_NAME, "cm_call_type_xm", "2");
        assertNull(fire(app, am));
        server.stop();
    }
}
