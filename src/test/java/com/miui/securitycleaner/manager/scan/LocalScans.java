/*
 * Gives tests a mounted external storage, a MediaStoreStandIn provider under the "media"
 * authority, and a ScanListener that collects a scan's outcome. file() creates sized files and
 * adds them to that provider. start() asks ScanTaskManager for a task over the given types, with
 * this object as listener. await() pumps the main looper until onStop or onDone sets its flag.
 * Found models accumulate in models, and paths() maps them to their paths in arrival order. One
 * instance serves one scan, because the flags and the list are never reset.
 */
package com.miui.securitycleaner.manager.scan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.miui.securitycleaner.manager.model.BaseModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreStandIn;

/** The host's storage and media store for the local engine's scans, and a screen's scan listener. */
final class LocalScans implements ScanListener {
    final Application app = RuntimeEnvironment.getApplication();
    final MediaStoreStandIn media;
    final List<BaseModel> models = new ArrayList<BaseModel>();
    boolean stopped;
    boolean done;

    LocalScans() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** A file of this size on the storage, in the media store. */
    File file(String path, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // setLength gives the file the requested size without writing data; for example, 12L << 20
        // gives a 12,582,912-byte file.
        out.setLength(size);
        out.close();
        media.add(file);
        return file;
    }

    /** Starts a scan of these types as the screens do, and returns its task id. */
    int start(int... types) {
        ListenerMap request = new ListenerMap();
        for (int type : types) {
            request.putListener(type, ListenerMap.ScanRange.SCAN_RANGE_COMMON);
        }
        return ScanTaskManager.getInstance(app).startTask(request, this);
    }

    /** Runs the main looper until the scan has ended. */
    LocalScans await() throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds, before the assertion fails; each idle
        // runs whatever the scan posted to the main looper.
        for (int i = 0; i < 400 && !stopped && !done; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(stopped || done);
        return this;
    }

    List<String> paths() {
        List<String> paths = new ArrayList<String>();
        for (BaseModel model : models) {
            paths.add(model.getPath());
        }
        return paths;
    }

    public void onStart() {
    }

    public void onProgress(int type) {
    }

    public void onPathScanned(int type, String path) {
    }

    public void onModelFound(int type, String path, BaseModel model) {
        models.add(model);
    }

    public void onItemFound(int type, String path, long size, int total, boolean advised) {
    }

    public void onStop() {
        stopped = true;
    }

    public void onError(int type) {
    }

    public void onDone() {
        done = true;
    }
}
