/*
 * Runs the service's system cache scan after giving the app's own package a cache of 1024 × 1024 =
 * 1,048,576 bytes. It then checks that the callback hears exactly that package and size once, and
 * that it hears the end of the scan. Callbacks reach the test through the main looper, so the test
 * drains it before asserting.
 */
package com.alterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.Looper;

import com.alterel.sdk.IKSCleaner;
import com.alterel.sdk.ISystemCacheCallback;
import com.dralafen.core.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceSystemCacheScanTest {

    @Test
    public void systemCacheScanReportsInstalledPackagesWithMoreThanTheEmptyCacheSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppEnvironment(app);
        PackageStats stats = new PackageStats(app.getPackageName());
        stats.cacheSize = 1024 * 1024;
        // The package is registered together with its PackageStats, which carry the cache size the
        // scan is expected to report.
        shadowOf(app.getPackageManager()).addPackage(
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0), stats);
        IKSCleaner cleaner = IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));

        final List<String> found = new ArrayList<String>();
        final boolean[] finished = {false};
        cleaner.scanSystemCache(new ISystemCacheCallback.Stub() {
            public void onStartScan(int count) {
            }

            public boolean onScanItem(String path, int index) {
                return false;
            }

            public void onCacheScanFinish() {
                finished[0] = true;
            }

            public void onFindCacheItem(String packageName, String desc, long size) {
                // Each finding is recorded as package|size, so one string comparison checks both
                // values.
                found.add(packageName + "|" + size);
            }
        });
        // Callbacks are posted to the main looper, and idling it runs them before the assertions
        // read the results.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished[0]);
        assertEquals(1, found.size());
        assertEquals(app.getPackageName() + "|" + (1024 * 1024), found.get(0));
    }
}
