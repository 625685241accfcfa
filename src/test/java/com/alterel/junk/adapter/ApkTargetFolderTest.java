/*
 * Checks that the APK target folders are read from the localpathlist table of the other rule
 * database, with Base64 paths decoded and rows with empty paths left out.
 */
package com.alterel.junk.adapter;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.util.Base64;

import com.alterel.CleanService;
import com.dralafen.core.AppEnvironment;
import com.dralafen.storage.CacheFileUtils;
import com.miui.securitycleaner.AppHost;
import com.tordatia.junk.scan.ApkScanTask;
import com.tordatia.junk.util.JunkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkTargetFolderTest {

    /**
     * Writes one localpathlist row with the given type, path, level and flag; the path is stored
     * as given, so callers encode it themselves.
     */
    private static void addFolder(int type, String path, int level, int flag) {
        ContentValues row = new ContentValues();
        row.put("type", type);
        row.put("path", path);
        row.put("level", level);
        row.put("flag", flag);
        AppHost.addRow(CacheFileUtils.getOtherDbPath(), "localpathlist", row);
    }

    @Test
    public void apkTargetFoldersComeFromTheOtherRuleDatabaseDecodedAndWithoutEmptyPaths() {
        new AppEnvironment(RuntimeEnvironment.getApplication());
        // The service is created, but not bound, before any rows are written.
        Robolectric.buildService(CleanService.class).create();
        addFolder(1, Base64.encodeToString("/Download".getBytes(), Base64.NO_WRAP), 3, 2);
        // This row's path is empty, so it must not appear in the result.
        addFolder(2, "", 1, 0);

        List<ApkScanTask.TargetFolderParam> folders = JunkUtils.getApkTargetFolderParamList();

        assertEquals(1, folders.size());
        ApkScanTask.TargetFolderParam folder = folders.get(0);
        // All four fields are joined into one string so a single assertion checks them, with the
        // path decoded from its Base64 form.
        assertEquals("1 /Download 3 2", folder.type + " " + folder.path + " " + folder.level + " " + folder.flag);
    }
}
