/*
 * Starts engine updates in the background and delivers their results on the main thread. One
 * shared instance keeps the application context and a Handler bound to the main Looper.
 * updateEngines builds an EngineUpdateTask for the given engine descriptors and wraps the caller's
 * callback in MainThreadCallback. It then hands the task to the heavy TaskExecutor, so every
 * per-engine and all-finished report is reposted to the main thread, where callers may touch UI.
 */
package com.miui.securitycleaner.manager.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.manager.engine.AbsEngine;
import com.miui.securitycleaner.manager.engine.EngineDesc;

/**
 * 引擎更新管理类
 */
public class EngineUpdateManager {

    private static EngineUpdateManager instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance; later calls
     * ignore their context argument.
     */
    public static synchronized EngineUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new EngineUpdateManager(context);
        }
        return instance;
    }

    private Context context;
    private Handler mainHandler;

    private EngineUpdateManager(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context.getApplicationContext();
    }

    public void updateEngines(EngineUpdateTask.UpdateCallback callback, EngineDesc ... descs) {
        EngineUpdateTask updateTask = new EngineUpdateTask(context, descs, new MainThreadCallback(callback));
        TaskExecutor.getInstance().executeHeavy(updateTask);
    }

    // 将回调切换到主线程
    private class MainThreadCallback implements EngineUpdateTask.UpdateCallback {

        private EngineUpdateTask.UpdateCallback callback;

        public MainThreadCallback(EngineUpdateTask.UpdateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAllFinished() {
            // A null caller callback turns every report into a no-op, so the task always receives
            // a non-null wrapper.
            if (callback == null) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAllFinished();
                }
            });
        }

        @Override
        public void onEngineFinished(final AbsEngine engine, final int type, final int code) {
            if (callback == null) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onEngineFinished(engine, type, code);
                }
            });
        }
    }
}
