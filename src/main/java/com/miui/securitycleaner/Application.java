/*
 * Runs process-specific startup for the app. It keeps itself in a static field as soon as a base
 * context is attached. In onCreate it looks up the current process name by matching its pid. A
 * process whose name ends in "cmsdk" only builds an AppEnvironment. Any other process, including
 * one whose name cannot be found, is marked as the UI process, starts analytics and schedules the
 * timed update job.
 */
package com.miui.securitycleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.dralafen.core.AppEnvironment;
import com.dralafen.core.UiProcess;
import com.miui.securitycleaner.analytics.AnalyticSdkInitializer;
import com.miui.securitycleaner.manager.update.TimedUpdateCleanUpDbJobService;

import java.util.Iterator;
import java.util.List;

public class Application extends android.app.Application {

    /**
     * Assigned in attachBaseContext and read through getInstance by static helpers such as
     * AnalyticHelper and AnalyticSdkInitializer; it stays null until the base context is attached.
     */
    public static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate, so getInstance already works for code that runs before
        // onCreate.
        instance = this;
    }

    /**
     * Scans the running process list for the entry whose pid equals this process's pid. Returns
     * null when the list is null or no entry matches.
     */
    public String getCurrentProcessName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            final int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The engine's own process only sets up the engine environment
        String procName = getCurrentProcessName();
        Log.d("CMEngine", "name = " + procName);

        // A null process name fails this test, so that process takes the UI branch.
        if (procName != null && procName.endsWith("cmsdk")) {
            new AppEnvironment(this);
        } else {
            UiProcess.setUiProcess(true);
            AnalyticSdkInitializer.init(this);
            // Any Throwable from scheduling is caught and ignored, so onCreate still completes.
            try {
                TimedUpdateCleanUpDbJobService.scheduleUpdateJob(this);
            } catch (Throwable t) {}
        }
    }
}
