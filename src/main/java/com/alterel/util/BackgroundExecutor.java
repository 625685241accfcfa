/*
 * Lazily creates one HandlerThread named background_commit and a Handler bound to its Looper.
 * post2 queues runnables on that Handler, so they run one at a time, in posting order, off the
 * caller's thread.
 */
package com.alterel.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundExecutor {

    private Handler handler;
    private static BackgroundExecutor instance = null;

    private BackgroundExecutor() {
        final HandlerThread backgroundThread = new HandlerThread("background_commit");
        // The thread must be started before getLooper(), which returns null for a thread that is
        // not alive.
        backgroundThread.start();
        handler = new Handler(backgroundThread.getLooper());

    }

    public static BackgroundExecutor getInstance() {
	if (instance == null) {
	    synchronized (BackgroundExecutor.class) {
		if (instance == null) {
		    instance = new BackgroundExecutor();
		}
	    }
	}
	return instance;
    }

    /**
     *
     * Enqueue a runnable to the background thread
     *
     * @param r
     *            Runnable to Enqueue
     */
    public static void post2(final Runnable r) {
	// A null runnable is ignored.
	if (r != null)
	    getInstance().getHandler().post(r);
    }

    public Handler getHandler() {
	return handler;
    }

    
}
