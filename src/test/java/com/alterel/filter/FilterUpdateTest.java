/*
 * Checks that a filter rule file served when the engine starts removes a cache rule from the next
 * cache scan. Two rules are added for the app's package, one for a cache folder and one for a logs
 * folder under external storage. After the filter update the scan reports only the logs rule, and
 * the parsed filter version matches the served file.
 */
package com.alterel.filter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alterel.CleanServiceCacheScanTest;
import com.alterel.CleanServiceUpdateTest;
import com.alterel.sdk.IKSCleaner;
import com.dralafen.storage.CacheFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class FilterUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFilterRuleServedWhenTheEngineStartsHidesItsRuleRowFromTheNextScan() throws Exception {
        File rules = new File(folder.getRoot(), FilterRuleSource.RULES_PATH);
        rules.getParentFile().mkdirs();
        // The rules file must be in the served folder before cleanerOn runs, because the fetch
        // begins when the engine starts.
        Files.write(rules.toPath(), "[version]\nversion=1.0.0.2\n[cache2]\n1=1\n".getBytes(StandardCharsets.UTF_8));
        UpdateServer server = new UpdateServer(folder.getRoot());
        IKSCleaner cleaner = CleanServiceUpdateTest.cleanerOn(server);
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        File root = Environment.getExternalStorageDirectory();
        // Both folders are created so that each rule points at something that exists; the
        // Thumbnails rule is the one the filter must hide.
        new File(root, "securitycleaner/cache").mkdirs();
        File logs = new File(root, "securitycleaner/logs");
        logs.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(CacheFileUtils.getCacheDbPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        CleanServiceCacheScanTest.addRule(db, pkg, "Thumbnails", "/securitycleaner", "/cache", "Pictures you viewed");
        CleanServiceCacheScanTest.addRule(db, pkg, "Logs", "/securitycleaner", "/logs", "Old logs");
        db.close();

        // The fetch that the engine's start began runs on its own thread.
        FilterSync.waitForUpdate();
        // Each scan result has the form name|path|package, with the path in canonical form.
        assertEquals(Arrays.asList("Logs|" + logs.getCanonicalPath() + "|" + pkg),
                CleanServiceCacheScanTest.scan(cleaner, 0, null));
        assertEquals(100000002, FilterSync.parseVersionCode(app));
        server.stop();
    }
}
