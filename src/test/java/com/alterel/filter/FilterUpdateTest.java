package com.alterel.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alterel.CleanServiceUpdateTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class FilterUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anUpdatedFilterListIsWhatTheFilterThenMatches() throws Exception {
        File rules = new File(folder.getRoot(), FilterRuleSource.RULES_PATH);
        rules.getParentFile().mkdirs();
        Files.write(rules.toPath(), "[version]\nversion=1.0.0.2\n[cc_r]\n1001=1\n".getBytes(StandardCharsets.UTF_8));
        UpdateServer server = new UpdateServer(folder.getRoot());
        CleanServiceUpdateTest.cleanerOn(server);
        assertFalse(FilterManager.getInstance().matches("cc_r", "1001"));

        FilterSync.checkAndStartUpdate();
        FilterSync.waitForUpdate();
        assertTrue(FilterManager.getInstance().matches("cc_r", "1001"));
        assertFalse(FilterManager.getInstance().matches("cc_r", "1002"));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(100000002, FilterSync.parseVersionCode(app));
        server.stop();
    }
}
