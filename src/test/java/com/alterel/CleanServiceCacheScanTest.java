/*
 * Checks the cache scan against rules written into the cache rule database before the service
 * starts: a rule of the app's own installed package that names an existing folder is reported with
 * its item name, canonical path and package, a rule of a package that is not installed is not, the
 * flags choose between rules with and without alert text, and a whitelisted package yields
 * nothing.
 */
package com.alterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alterel.sdk.ICacheCallback;
import com.alterel.sdk.IKSCleaner;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceCacheScanTest {

    /**
     * Each row joins folder and subpath under the storage root, so "/securitycleaner" and "/cache"
     * point at securitycleaner/cache; every row this test adds stores srsid as -1.
     */
    public static void addRule(SQLiteDatabase db, String packageName, String item, String folder,
            String subpath, String alert) {
        ContentValues row = new ContentValues();
        row.put("pkgname", packageName);
        row.put("itemname", item);
        row.put("filepath", folder);
        row.put("subpath", subpath);
        row.put("alertinfo", alert);
        row.put("srsid", -1);
        db.insert("cache2", null, row);
    }

    public static List<String> scan(IKSCleaner cleaner, int flags, String[] white) throws Exception {
        // Synchronized because finds may be added from a thread other than the one that reads the
        // list.
        final List<String> found = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        cleaner.scanCacheForWhite(flags, new ICacheCallback.Stub() {
            public void onStartScan(int count) {
            }

            public boolean onScanItem(String path, int index) {
                return false;
            }

            public void onCacheScanFinish() {
                done.countDown();
            }

            public void onFindCacheItem(String type, String path, String packageName, boolean needClean,
                    String category, String finger) {
                // Recorded as item name, path and package joined by bars, e.g.
                // Thumbnails|<storage>/securitycleaner/cache|<package>.
                found.add(type + "|" + path + "|" + packageName);
            }
        }, white);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return found;
    }

    @Test
    public void cacheScanFindsTheFoldersTheRulesOfAnInstalledAppNameAndSkipsAWhitelistedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppEnvironment(app);
        String pkg = app.getPackageName();
        File root = Environment.getExternalStorageDirectory();
        File thumbs = new File(root, "securitycleaner/cache");
        File logs = new File(root, "securitycleaner/logs");
        thumbs.mkdirs();
        logs.mkdirs();
        // The rules go straight into the database file the engine reads, and the handle is closed
        // before the service opens it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(CacheFileUtils.getCacheDbPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        addRule(db, pkg, "Thumbnails", "/securitycleaner", "/cache", "Pictures you viewed");
        addRule(db, pkg, "Logs", "/securitycleaner", "/logs", "");
        // Same folder as the thumbnails rule but for a package that is not installed, so it must
        // add no second result.
        addRule(db, "com.not.installed", "Cache", "/securitycleaner", "/cache", "");
        db.close();
        IKSCleaner cleaner = IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));

        // Without flags only rules with an alert count; flag 1 takes those without one.
        assertEquals(Arrays.asList("Thumbnails|" + thumbs.getCanonicalPath() + "|" + pkg), scan(cleaner, 0, null));
        assertEquals(Arrays.asList("Logs|" + logs.getCanonicalPath() + "|" + pkg), scan(cleaner, 1, null));
        // Listing the app's own package as white leaves the flag-1 scan with no result at all.
        assertEquals(0, scan(cleaner, 1, new String[] {pkg}).size());
    }
}
