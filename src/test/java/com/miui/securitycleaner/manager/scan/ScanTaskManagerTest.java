/*
 * Runs ScanTaskManager end to end on local storage. Each test builds a fresh LocalScans, seeds
 * files, starts a scan of numeric types and, after await(), asserts on the models the listener
 * collected. The cases cover APK status against the installed package, a size cut-off, a video
 * scan with a text file present, an empty-folder find, and scans that find nothing. They also
 * cover cleaning found models through CleanUpTaskManager, and cancellation.
 */
package com.miui.securitycleaner.manager.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.manager.cleanup.CleanUpTaskManager;
import com.miui.securitycleaner.manager.cleanup.NoOpCleanUpListener;
import com.miui.securitycleaner.manager.model.ApkModel;
import com.miui.securitycleaner.manager.model.ApkStatus;
import com.miui.securitycleaner.manager.model.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Scans through ScanTaskManager as the screens start them, on the local engine. */
@RunWith(RobolectricTestRunner.class)
public class ScanTaskManagerTest {

    @Test
    public void theApkScanTellsAnInstalledAppsApkFromAnotherOnes() throws Exception {
        LocalScans scans = new LocalScans();
        File installed = new File(Environment.getExternalStorageDirectory(), "Download/cleaner.apk");
        installed.getParentFile().mkdirs();
        // The build's target/resources.ap_ serves as this app's own APK. Its package
        // com.miui.securitycleaner is expected INSTALLED, while notinstalled.apk from the test
        // resources is expected UNINSTALLED.
        Files.copy(Paths.get("target/resources.ap_"), installed.toPath());
        File other = new File(Environment.getExternalStorageDirectory(), "Download/other.apk");
        Files.copy(getClass().getResourceAsStream("/notinstalled.apk"), other.toPath());
        // Files copied this way bypass file(), so they are registered with the media store here,
        // as file() would do.
        scans.media.add(installed);
        scans.media.add(other);

        scans.start(16);
        Map<String, ApkStatus> found = new HashMap<String, ApkStatus>();
        for (BaseModel model : scans.await().models) {
            found.put(model.getPackageName(), ((ApkModel) model).getApkStatus());
        }
        assertEquals(ApkStatus.INSTALLED, found.get("com.miui.securitycleaner"));
        assertEquals(ApkStatus.UNINSTALLED, found.get("com.example.notinstalled"));
        // Models are keyed by package name, so a size of two also proves that no third package was
        // reported.
        assertEquals(2, found.size());
    }

    @Test
    public void theLargeFileScanFindsTheTwelveMebibyteFileAndNotTheSmallOne() throws Exception {
        LocalScans scans = new LocalScans();
        File big = scans.file("Movies/big.bin", 12L << 20);
        // 12L << 20 is 12 MiB and 1L << 20 is 1 MiB; the assertion expects type 128 to report only
        // the 12 MiB file.
        scans.file("Movies/small.bin", 1L << 20);
        scans.start(128);
        assertEquals(Arrays.asList(big.getPath()), scans.await().paths());
    }

    @Test
    public void cleaningTheFoundModelsDeletesTheirFilesAndMediaRows() throws Exception {
        LocalScans scans = new LocalScans();
        File first = scans.file("Movies/first.bin", 12L << 20);
        File second = scans.file("Movies/second.bin", 11L << 20);
        scans.start(128);
        final CountDownLatch finished = new CountDownLatch(1);
        // await() is evaluated as an argument, so the clean-up starts only after the scan has
        // ended, on the 12 MiB and 11 MiB models it found.
        CleanUpTaskManager.getInstance(scans.app).cleanUp(scans.await().models, new NoOpCleanUpListener() {
            @Override
            public void onFinished(List<BaseModel> result) {
                finished.countDown();
            }
        });
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertFalse(first.exists() || second.exists());
        // Polls up to 100 times at 20 ms for both files' media rows to reach zero, since the final
        // check runs after onFinished has already fired.
        for (int i = 0; i < 100 && AppHost.mediaRows(scans.app, first.getPath()) + AppHost.mediaRows(scans.app, second.getPath()) > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, AppHost.mediaRows(scans.app, first.getPath()) + AppHost.mediaRows(scans.app, second.getPath()));
    }

    @Test
    public void theVideoScanFindsBothVideos() throws Exception {
        LocalScans scans = new LocalScans();
        File camera = scans.file("DCIM/Camera/a.mp4", 2048);
        File download = scans.file("Download/b.mp4", 4096);
        // The .txt file is expected to be absent from the result, so type 256 must not report
        // every file in a folder.
        scans.file("Download/c.txt", 10);
        scans.start(256);
        assertEquals(new TreeSet<String>(Arrays.asList(camera.getPath(), download.getPath())),
                new TreeSet<String>(scans.await().paths()));
    }

    @Test
    public void theEmptyFolderScanFindsTheFolderWithNothingInIt() throws Exception {
        LocalScans scans = new LocalScans();
        File empty = new File(Environment.getExternalStorageDirectory(), "oldapp");
        empty.mkdirs();
        scans.file("notes/a.txt", 10);
        scans.start(64);
        // Only the first model's file list is compared. It must hold exactly the empty oldapp
        // folder, and not notes, which contains a.txt.
        assertEquals(Arrays.asList(empty.getPath()), scans.await().models.get(0).getFileList());
    }

    @Test
    public void aScanOfOnlyTypesThatFindNothingStillEnds() throws Exception {
        LocalScans scans = new LocalScans();
        // On storage with no seeded files, types 32 and 1024 find nothing, and the second scan
        // requests no type at all. Both scans are expected to end through onStop rather than time
        // out.
        scans.start(32, 1024);
        assertTrue(scans.await().stopped);
        LocalScans none = new LocalScans();
        none.start();
        assertTrue(none.await().stopped);
    }

    @Test
    public void aCancelledScanEndsWithDoneAndReportsNothingAfter() throws Exception {
        LocalScans scans = new LocalScans();
        for (int i = 0; i < 50; i++) {
            scans.file("Movies/big" + i + ".bin", 11L << 20);
        }
        // Cancels with the task id that start() returned; the cancelled scan is then expected to
        // end through onDone, never onStop.
        ScanTaskManager.getInstance(scans.app).cancelTask(scans.start(128));
        scans.await();
        int found = scans.models.size();
        assertTrue(scans.done);
        assertFalse(scans.stopped);
        // Waits, idles once more, then requires an unchanged model count, so that no model arrives
        // after the scan ended.
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(found, scans.models.size());
    }
}
