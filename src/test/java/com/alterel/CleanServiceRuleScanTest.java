/*
 * Checks the ad-folder scan and the fixed-file scan against rules written into the shipped rule
 * database: of two rules of each kind, only the one whose path exists under external storage is
 * reported, the ad folder with its rule's name and the file with its rule's description.
 */
package com.alterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alterel.sdk.IAdDirCallback;
import com.alterel.sdk.IKSCleaner;
import com.alterel.sdk.ISysFixedFileCallback;
import com.dralafen.core.AppEnvironment;
import com.dralafen.storage.CacheFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceRuleScanTest {

    /** Adds rows of path and text to a table of the shipped "other" rules. */
    private static void addRules(SQLiteDatabase db, String table, String column, String... pathAndText) {
        // The arguments come in pairs, path then text: four strings give two rows, and i steps by
        // 2 so that i + 1 is the text; an odd count would throw at i + 1.
        for (int i = 0; i < pathAndText.length; i += 2) {
            ContentValues row = new ContentValues();
            row.put("path", pathAndText[i]);
            row.put(column, pathAndText[i + 1]);
            db.insert(table, null, row);
        }
    }

    @Test
    public void adFolderAndFixedFileScansFindWhatTheirRulesName() throws Exception {
        new AppEnvironment(RuntimeEnvironment.getApplication());
        File root = Environment.getExternalStorageDirectory();
        // Only the first ad rule's folder is made; the second rule's folder stays missing.
        new File(root, "baidu/adcache").mkdirs();
        // The first fixed-file rule names this file; the second rule's path is never created.
        File log = new File(root, "mtklog/aee_exp/db.01");
        log.getParentFile().mkdirs();
        log.createNewFile();
        // Rows go straight into the database file the engine reads, and the handle is closed
        // before the service opens it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(CacheFileUtils.getOtherDbPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        addRules(db, "adpath", "name", "baidu/adcache", "Baidu ads", "gdt/splash", "GDT ads");
        addRules(db, "sysfixedfile", "desc", "mtklog/aee_exp/db.01", "System crash log",
                "mtklog/mobilelog", "System log");
        db.close();
        IKSCleaner cleaner = IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));


        final List<String> ads = new ArrayList<String>();
        final CountDownLatch adsDone = new CountDownLatch(1);
        cleaner.scanAdDir(new IAdDirCallback.Stub() {
            public void onStartScan(int count) {
            }

            public boolean onScanItem(String path, int index) {
                return false;
            }

            // The ad scan's find callback gives the rule's name first, then the path.
            public void onFindAdDir(String name, String path) {
                ads.add(name + "|" + path);
            }

            public void onAdDirScanFinish() {
                adsDone.countDown();
            }
        });
        // The latch waits for the finish callback, failing the test after 20 seconds instead of
        // hanging.
        assertTrue(adsDone.await(20, TimeUnit.SECONDS));
        // Exactly one result: the existing folder with the name from its rule.
        assertEquals(Arrays.asList("Baidu ads|" + new File(root, "baidu/adcache").getPath()), ads);

        final List<String> found = new ArrayList<String>();
        final CountDownLatch done = new CountDownLatch(1);
        // Starts only after the ad scan has finished, so the two scans do not overlap.
        cleaner.scanSysFixedFile(new ISysFixedFileCallback.Stub() {
            public void onStartScan(int count) {
            }

            public boolean onScanItem(String path, int index) {
                return false;
            }

            public void onFindSysFixedFileItem(String path, String desc, long size) {
                found.add(path + "|" + desc);
            }

            public void onSysFixedFileScanFinish() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Only the existing file, with the description of its rule; the size the callback gives is
        // not checked.
        assertEquals(Arrays.asList(log.getPath() + "|System crash log"), found);
    }
}
