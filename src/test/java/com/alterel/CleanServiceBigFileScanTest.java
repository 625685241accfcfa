/*
 * Checks the big-file scan of the bound cleaner service: of an 11 MB and a 9 MB file under
 * external storage, only the 11 MB one is reported, and a scan told to stop at its first item
 * still reports its end, with nothing found.
 */
package com.alterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.alterel.sdk.IBigFileCallback;
import com.alterel.sdk.IKSCleaner;
import com.dralafen.core.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceBigFileScanTest {

    /**
     * setLength gives the file its size without writing data, so large test files are cheap;
     * mkdirs comes first because the folders do not exist yet.
     */
    private static void sized(File file, long length) throws Exception {
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(length);
        out.close();
    }

    private static List<String> scan(IKSCleaner cleaner, final boolean stopAtOnce) throws Exception {
        final List<String> found = new ArrayList<String>();
        final CountDownLatch finished = new CountDownLatch(1);
        cleaner.scanBigFile(new IBigFileCallback.Stub() {
            public void onFindBigFileItem(String path, String name, boolean checked, String alert) {
                found.add(path);
            }

            public void onScanFinish() {
                finished.countDown();
            }

            // Returning true asks the scan to stop, which the second scan does at its first item.
            public boolean onScanItem(String path, int index) {
                return stopAtOnce;
            }

            public void onStartScan(int count) {
            }
        });
        // The finish callback may come from another thread; the latch waits for it, and after 20
        // seconds the assertion fails instead of the test hanging.
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        return found;
    }

    @Test
    public void findsFilesOfTenMegabytesAndMoreAndEndsWhenStopped() throws Exception {
        new AppEnvironment(RuntimeEnvironment.getApplication());
        File root = Environment.getExternalStorageDirectory();
        File big = new File(root, "Movies/trip.mp4");
        // 11 MB against 9 MB: only trip.mp4 is big enough to be reported.
        sized(big, 11L * 1024 * 1024);
        sized(new File(root, "Movies/clip.mp4"), 9L * 1024 * 1024);
        IKSCleaner cleaner = IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));

        List<String> found = scan(cleaner, false);
        assertEquals(1, found.size());
        assertEquals(big.getPath(), found.get(0));

        // Stopped at the first folder, the scan still reports its end, with nothing found.
        assertEquals(0, scan(cleaner, true).size());
    }
}
