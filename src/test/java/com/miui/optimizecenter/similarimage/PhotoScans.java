/*
 * Prepares each photo screen test: writes the photo files, starts the app host over that storage,
 * and runs the image scan to its end before any screen opens. open then builds an activity through
 * its full setup and gives the main looper one more second.
 */
package com.miui.optimizecenter.similarimage;

import static com.miui.securitycleaner.AppHost.fileOf;

import android.app.Activity;
import android.content.Intent;

import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.securitycleaner.AppHost;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;

/** Photos on the storage, scanned as the result page scans them, and the screens opened as their cards open them. */
final class PhotoScans {
    final AppHost host;
    final File[] bursts = new File[3];
    final File[] screenshots = new File[2];

    /** Three burst shots a tenth of a second apart and two screenshots, when withPhotos. */
    PhotoScans(TemporaryFolder folder, boolean withPhotos) throws Exception {
        File storage = folder.newFolder("storage");
        // Bursts are 4096, 8192 and 12288 bytes, stamped 100 ms apart; s1 is 1,000,000 ms newer
        // than s2.
        if (withPhotos) {
            for (int i = 0; i < 3; i++) {
                bursts[i] = fileOf(storage, "DCIM/Camera/IMG_20131219_164639_BURST" + (i + 1) + ".jpg", 4096 * (i + 1));
                bursts[i].setLastModified(1387442799000L + i * 100);
            }
            screenshots[0] = fileOf(storage, "Pictures/Screenshots/s1.png", 2048);
            screenshots[0].setLastModified(1387443000000L);
            screenshots[1] = fileOf(storage, "Pictures/Screenshots/s2.png", 2048);
            screenshots[1].setLastModified(1387442000000L);
        }
        // The host is built only after the files exist, because its constructor adds the storage
        // tree to the media store.
        host = new AppHost(storage, folder.newFolder("updates"));
        final ImageScanTaskManager scans = ImageScanTaskManager.getInstance(host.app);
        scans.startScan();
        // Waits up to 20 seconds, which is 800 looper ticks of 25 ms.
        AppHost.runUntil(() -> !scans.isScanning(), 20);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppHost.runUntil(() -> false, 1);
        return activity;
    }

}
