/*
 * Runs an update for each given engine descriptor and turns the engines' completion reports into
 * per-engine callbacks plus one final all-finished callback. runAll creates an engine per
 * descriptor through AbsEngine.createEngine and gives each the same EngineListener. The listener
 * forwards every report and counts the reports against the descriptor count fixed in the
 * constructor.
 */
package com.miui.securitycleaner.manager.update;

import android.content.Context;

import com.miui.securitycleaner.manager.engine.AbsEngine;
import com.miui.securitycleaner.manager.engine.EngineDesc;

import java.util.concurrent.atomic.AtomicInteger;

public class EngineUpdateTask implements Runnable {


    private AbsEngine.EngineUpdateListener listener;
    private EngineDesc [] descs;
    private UpdateCallback callback;
    private Context context;
    private int total;
    private AtomicInteger finishedCount = new AtomicInteger();

    public EngineUpdateTask(Context context,
                            EngineDesc[] descs,
                            UpdateCallback callback) {
        listener = new EngineListener();
        this.context = context.getApplicationContext();
        this.descs = descs;
        this.callback = callback;
        this.total = descs.length;
    }


    /**
     * Completion is not signalled by this loop returning; results arrive only through the
     * listener.
     */
    public void runAll() {
        for (EngineDesc desc : descs) {
            AbsEngine engine = AbsEngine.createEngine(desc, context);
            engine.update(listener);
        }
    }

    @Override
    public void run() {
        runAll();
    }

    private class EngineListener implements AbsEngine.EngineUpdateListener {

        @Override
        public void onUpdateFinished(AbsEngine engine, int type, int code) {
            if (callback != null) {
                callback.onEngineFinished(engine, type, code);
                // The atomic increment gives each report a distinct count, so exactly one report
                // reaches the total. With two descriptors, the second finish yields 2 and fires
                // onAllFinished.
                if (finishedCount.incrementAndGet() == total) {
                    callback.onAllFinished();
                }
            }
        }
    }

    public interface UpdateCallback {
        void onAllFinished();
        void onEngineFinished(AbsEngine engine, int type, int code);
    }
}
