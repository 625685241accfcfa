package com.miui.securitycleaner.manager.engine.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alterel.CleanService;
import com.dralafen.core.AppEnvironment;
import com.miui.securitycleaner.manager.engine.AbsEngine;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.scan.ListenerMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CmEngineScanTest {

    /** The host's part: the engine side starts as its process would, and binding hands over its binder. */
    private static Application engineHost() {
        Application app = RuntimeEnvironment.getApplication();
        new AppEnvironment(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanService.class),
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));
        return app;
    }

    @Test
    public void bigFileScanTypeReportsAFileOfTheUsersOwnAndFinishes() throws Exception {
        Application app = engineHost();
        File big = new File(Environment.getExternalStorageDirectory(), "Download/backup.zip");
        big.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(big, "rw");
        out.setLength(12L * 1024 * 1024);
        out.close();

        final List<String> found = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch finished = new CountDownLatch(1);
        CmEngine engine = new CmEngine(app, new AbsEngine.EngineScanListener() {
            public void onTargetScan(AbsEngine engine, int scanType, String path, BaseModel model) {
                found.add(scanType + "|" + path);
            }

            public void onTargetScanFileSize(AbsEngine engine, int scanType, String path, long count, int total,
                    boolean pkg) {
            }

            public void onTypeScanStarted(AbsEngine engine, int scanType) {
            }

            public void onTypeScanFinished(AbsEngine engine, int scanType) {
            }

            public void onScanStarted(AbsEngine engine) {
            }

            public void onScanFinished(AbsEngine engine) {
                finished.countDown();
            }

            public void onScanCanceled(AbsEngine engine) {
            }

            public void onScan(AbsEngine engine, int scanType, String f) {
            }
        });
        engine.startScan(new ListenerMap().putListener(4096, ListenerMap.ScanRange.SCAN_RANGE_COMMON));
        for (int i = 0; i < 200 && finished.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            finished.await(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, finished.getCount());
        assertEquals(1, found.size());
        assertTrue(found.get(0).startsWith("4096|"));
        assertTrue(found.get(0).endsWith("backup.zip"));
    }
}
