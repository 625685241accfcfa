package com.alterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alterel.sdk.IKSCleaner;
import com.dralafen.storage.CachePathProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceUpdateRefusedTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDataFileWhoseMd5NoLongerMatchesTheCheckIsRefused() throws Exception {
        File data = new File(folder.getRoot(), "data/softdetail.db");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        UpdateServer server = new UpdateServer(folder.getRoot());
        server.setDataVersion("2");
        server.addFile("softdetail", "1.0.0.5", "data/softdetail.db");
        IKSCleaner cleaner = CleanServiceUpdateTest.cleanerOn(server);
        CleanServiceUpdateTest.Answers answers = new CleanServiceUpdateTest.Answers();
        cleaner.StartUpdateCheck(answers);
        // The first element of the check's answer is its error code, expected 0 here; poll returns
        // null after 20 seconds with no answer, which fails the comparison instead of hanging.
        assertEquals(0, answers.checks.poll(20, TimeUnit.SECONDS).get(0));

        // Same size, other bytes: the MD5 that the check read no longer matches.
        Files.write(data.toPath(), "other".getBytes(StandardCharsets.UTF_8));
        cleaner.StartUpdateData();
        assertEquals(Integer.valueOf(1008), answers.downloads.poll(20, TimeUnit.SECONDS));
        assertEquals("1.0.0.0", CachePathProvider.getInstance().getFileVersion("softdetail"));
        assertFalse("2".equals(cleaner.GetDataVersion()));
        assertFalse(new File(CachePathProvider.getInstance().getTempPath("softdetail")).exists());
        server.stop();
    }
}
