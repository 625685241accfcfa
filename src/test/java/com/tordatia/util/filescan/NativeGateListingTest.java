/*
 * Checks FileScanner's folder listing when the junk scanner's native library is absent. The
 * environment and CleanService are set up first, then a folder holding one file and one subfolder
 * is listed. The result must split it into a.txt among files and sub among dirs, with a count of
 * two.
 */
package com.tordatia.util.filescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alterel.CleanService;
import com.alterel.sysutil.KcmHelper;
import com.dralafen.core.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NativeGateListingTest {

    @Test
    public void withoutItsNativeLibraryTheJunkFileScannerListsFoldersInJava() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppEnvironment(app);
        // Created and bound only for what onBind does; the returned binder is not kept.
        Robolectric.buildService(CleanService.class).create().get().onBind(new Intent());
        File dir = new File(app.getFilesDir(), "listing");
        new File(dir, "sub").mkdirs();
        new File(dir, "a.txt").createNewFile();

        // The engine's own gate passes (its work stands in Java) and must not make the junk
        // engine's library count as loaded.
        assertTrue(KcmHelper.initKcmUtil(false));
        // Null for the other two arguments. Each entry is expected at index 0 of its own list.
        FileScanner.SplitFileList list = FileScanner.listFiles(dir.getPath(), null, null);
        assertEquals(2, list.count());
        assertEquals("a.txt", list.getFiles().getName(0));
        assertEquals("sub", list.getDirs().getName(0));
    }
}
