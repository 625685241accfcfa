/*
 * Drives CmEngine scans inside Robolectric for tests. host() creates the AppEnvironment for the
 * application and registers the binder that a freshly created CleanService returns from onBind, so
 * a bindService call for that component receives it in-process. scan() builds one CmEngine per
 * call. Its listener records each reported item as "type|path" and opens a latch on
 * onScanFinished. scan() requests every given type with the common range, then pumps the main
 * looper until the latch opens. host() has to run before scan() so the engine's binding finds the
 * service.
 */
package com.miui.securitycleaner.manager.engine.cm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alterel.CleanService;
import com.dralafen.core.AppEnvironment;
import com.miui.securitycleaner.manager.engine.AbsEngine;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.scan.ListenerMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: runs CmEngine scans against the engine service, as the app's scan task does. */
final class EngineScans {

    /** The host's part: the engine side starts as its process would, and binding hands over its binder. */
    static Application host() {
        Application app = RuntimeEnvironment.getApplication();
        // The instance is not kept; the line runs only for what the constructor does with the
        // application.
        new AppEnvironment(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanService.class),
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));
        return app;
    }

    /** Scans the given types and returns "type|path" of each item reported, once the scan finished. */
    static List<String> scan(Application app, int... types) throws Exception {
        // Synchronized, so adds made from whichever thread delivers the callbacks do not race with
        // the test's later read of the list.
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
        ListenerMap request = new ListenerMap();
        for (int type : types) {
            request.putListener(type, ListenerMap.ScanRange.SCAN_RANGE_COMMON);
        }
        engine.startScan(request);
        // Allows up to 200 rounds of idling the main looper and waiting 100 ms, about 20 seconds
        // in all, so that work posted to the main thread gets run. The loop ends early once
        // onScanFinished has counted the latch down.
        for (int i = 0; i < 200 && finished.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            finished.await(100, TimeUnit.MILLISECONDS);
        }
        // Fails the test when the scan never finished, instead of returning a partial list.
        assertEquals("scan finished", 0, finished.getCount());
        return found;
    }
}
