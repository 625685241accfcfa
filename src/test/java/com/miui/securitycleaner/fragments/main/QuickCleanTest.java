/*
 * Runs the quick clean on the storage that QuickScanTest prepares and scans, then checks what was
 * deleted, what stayed and the cleaned size handed to the result page.
 */
package com.miui.securitycleaner.fragments.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.MainActivity;
import com.miui.securitycleaner.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QuickCleanTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cleanDeletesTheCheckedItemsAndTheResultPageShowsTheCleanedSize() throws Exception {
        final MainActivity main = QuickScanTest.scannedMain(folder);
        File storage = Environment.getExternalStorageDirectory();
        // The clean button's label begins with "Clean "; get() throws if no visible text does.
        String cleanLabel = AppHost.visibleTexts(main).stream()
                .filter(text -> text.startsWith("Clean ")).findFirst().get();

        assertTrue(AppHost.click(main.getWindow().getDecorView(), cleanLabel));
        assertTrue(AppHost.runUntil(
                () -> main.getFragmentManager().findFragmentByTag("scan_result_fragment") != null, 30));
        AppHost.runUntil(() -> false, 2);
        // Every listed finding is expected gone; song.mp3 was never listed, so it stays.
        for (String path : new String[] {"securitycleaner/imgcache", "tencent/ams", "sogou", "Download/cleaner.apk", "Old"}) {
            assertFalse(path, new File(storage, path).exists());
        }
        assertTrue(new File(storage, "Music/song.mp3").exists());
        // The result page gets the cleaned size and reports a finished clean.
        // The empty-folder item counts its one folder.
        long checked = (300 << 10) + (200 << 10) + (100 << 10) + new File("target/resources.ap_").length() + 1;
        assertEquals(checked, main.getFragmentManager().findFragmentByTag("scan_result_fragment")
                .getArguments().getLong("main_clean_size"));
        assertEquals("Cleaned", ((TextView) main.findViewById(R.id.size_status)).getText().toString());
    }
}
