/*
 * Checks that initialising the engine fetches the cloud config from the update server, and that
 * WakeConfig then returns the served value. The ini file sets the suffixed call-interval key to 6,
 * and the test waits for that value before reading it.
 */
package com.alterel.cloudconfig;

import static org.junit.Assert.assertEquals;

import com.alterel.CleanServiceUpdateTest;
import com.alterel.callactive.CallActiveManager;
import com.alterel.sdk.IKSCleaner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigFetchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theEngineInitFetchesTheCloudConfigWhoseValuesTheEngineReads() throws Exception {
        String key = CallActiveManager.withSuffix(CallActiveManager.CALL_INTERVAL_KEY);
        File config = new File(folder.getRoot(), "config/sdk_cloud_config.ini");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("[cloudwakeconfig]\n" + key + "=6\n").getBytes(StandardCharsets.UTF_8));
        UpdateServer server = new UpdateServer(folder.getRoot());
        IKSCleaner cleaner = CleanServiceUpdateTest.cleanerOn(server);

        cleaner.init("460", "00");
        // The fetch is asynchronous, so this waits up to 10 seconds in 50 ms steps.
        for (int i = 0; i < 200 && ConfigValues.getString(WakeConfig.CONFIG_NAME, key, null) == null; i++) {
            Thread.sleep(50);
        }
        // The default of 1 differs from the served 6, so this passes only if the fetched value is
        // read.
        assertEquals(6L, WakeConfig.getInstance().getLong(key, 1));
        server.stop();
    }
}
