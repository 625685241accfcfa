/*
 * Checks the app privacy data scan. Two installed apps have privacy rules, and only the one whose
 * data folder holds the rule's file is reported, with its package, rule path, checked flag and
 * tip.
 */
package com.alterel.privacy;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.alterel.sdk.IAppPrivacyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAppDataScanTest {

    /**
     * Builds a privacy_new rule row in which only the package, tip and path vary; the other
     * columns are fixed.
     */
    static ContentValues rule(String pkg, String tip, String path) {
        ContentValues row = new ContentValues();
        row.put("pkgname", pkg);
        row.put("tips", tip);
        row.put("srsid", 0);
        row.put("checktype", 1);
        row.put("path", path);
        row.put("ispriority", 1);
        return row;
    }

    @Test
    public void theAppDataScanReportsTheRuleWhoseFileTheAppHolds() throws Exception {
        PrivacyHost host = new PrivacyHost();
        // The rule path is relative to the app's data folder, so the file is created there.
        File notes = new File(host.install("com.example.notes", false).applicationInfo.dataDir, "databases/notes.db");
        notes.getParentFile().mkdirs();
        notes.createNewFile();
        // The maps app is installed without its rule's file, so its rule must not be reported.
        host.install("com.example.maps", false);
        host.addRule("privacy_new", rule("com.example.notes", "Notes history", "/databases/notes.db"));
        host.addRule("privacy_new", rule("com.example.maps", "Map searches", "/databases/maps.db"));

        final PrivacyHost.Found found = new PrivacyHost.Found();
        host.cleaner.scanAppPrivacyData(new IAppPrivacyCallback.Stub() {
            public void onStartScan(int count) {
            }

            public boolean onScanItem(String name, int count) {
                return false;
            }

            public void onFindPrivacyDataItem(int type, String name, String value, boolean checked, String extra) {
                // The four reported values are joined so that one list comparison checks them all.
                found.add(name + "|" + value + "|" + checked + "|" + extra);
            }

            public void onPrivacyDataScanFinish() {
                found.finished.countDown();
            }
        });
        assertEquals(Arrays.asList("com.example.notes|/databases/notes.db|true|Notes history"), found.await());
    }
}
