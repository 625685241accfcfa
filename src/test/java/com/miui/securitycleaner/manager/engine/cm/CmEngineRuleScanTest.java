/*
 * Checks two rule-driven scan types of the engine: a row in the ad path table and a row in the
 * cache table each make a scan report the matching folder under external storage. EngineScans.scan
 * returns its reports as "type|path" strings.
 */
package com.miui.securitycleaner.manager.engine.cm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.os.Environment;

import com.dralafen.storage.CacheFileUtils;
import com.miui.securitycleaner.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CmEngineRuleScanTest {

    /**
     * Creates the folder under external storage with a 4096-byte data.bin so it is not empty, and
     * returns the folder.
     */
    private static File folderWithData(String relative) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), relative);
        folder.mkdirs();
        RandomAccessFile out = new RandomAccessFile(new File(folder, "data.bin"), "rw");
        out.setLength(4096);
        out.close();
        return folder;
    }

    @Test
    public void adFolderScanTypeReportsTheFolderARuleNamesAndFinishes() throws Exception {
        Application app = EngineScans.host();
        File ads = folderWithData("tencent/ams");
        ContentValues rule = new ContentValues();
        rule.put("path", "tencent/ams");
        rule.put("name", "Tencent ads");
        AppHost.addRow(CacheFileUtils.getOtherDbPath(), "adpath", rule);

        // Exactly one report is expected: type 8 with the ad folder's path.
        assertEquals(Arrays.asList("8|" + ads.getPath()), EngineScans.scan(app, 8));
    }

    @Test
    public void cacheScanTypesReportTheFolderAnInstalledAppsRuleNamesAndFinish() throws Exception {
        Application app = EngineScans.host();
        File cache = folderWithData("securitycleaner/imgcache");
        ContentValues rule = new ContentValues();
        rule.put("pkgname", app.getPackageName());
        rule.put("itemname", "Image cache");
        rule.put("filepath", "/securitycleaner");
        rule.put("subpath", "/imgcache");
        rule.put("alertinfo", "");
        rule.put("srsid", -1);
        AppHost.addRow(CacheFileUtils.getCacheDbPath(), "cache2", rule);

        // Both types run in one scan; sorting makes the comparison independent of report order,
        // and "1|" sorts before "2048|".
        List<String> found = EngineScans.scan(app, 1, 2048);
        Collections.sort(found);
        // These reports are compared with the folder's canonical path, unlike the ad test's plain
        // path.
        assertEquals(Arrays.asList("1|" + cache.getCanonicalPath(), "2048|" + cache.getCanonicalPath()), found);
    }
}
