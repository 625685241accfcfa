/*
 * Lazily creates one shared handler thread and a Handler bound to its looper; each static accessor
 * locks on the class and starts both on first use, so callers can post work without setup.
 */
package com.tordatia.commons;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {
    private static BackgroundThread instance;
    private static Handler handler;

    public BackgroundThread() {
        super("BackgroundThread", 0);
    }

    public static BackgroundThread getInstance() {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            return instance;
        }
    }

    public static void post(Runnable r) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.post(r);
        }
    }

    public static Handler getHandler() {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            return handler;
        }
    }

    private static void ensureStarted() {
        if (null == instance) {
            instance = new BackgroundThread();
            instance.start();
            // getLooper waits until the started thread has prepared its looper, so start must come
            // first.
            handler = new Handler(instance.getLooper());
        }
    }
}
