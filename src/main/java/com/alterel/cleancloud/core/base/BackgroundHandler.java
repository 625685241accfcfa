/*
 * Runs posted Runnables on one lazily created HandlerThread named by the constructor argument. The
 * first post, postDelayed or start call builds the thread and its Handler under double-checked
 * locking. stop drops queued work, quits the thread and nulls both fields, so a later post starts
 * a fresh thread.
 */
package com.alterel.cleancloud.core.base;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
    /**
     * Volatile so the unlocked null check in ensureStarted only sees a Handler after it was fully
     * built. It is null before the first start and after stop.
     */
    private volatile Handler handler;
    private volatile HandlerThread thread;
    private String threadName;

    public BackgroundHandler(String threadName) {
        this.threadName = threadName;
    }

    private void ensureStarted() {
        if(this.handler == null) {
            synchronized(this) {
                if(this.handler == null) {
                    HandlerThread newThread = new HandlerThread(this.threadName);
                    newThread.start();
                    // handler is assigned last, after thread, because the other methods treat a
                    // non-null handler as meaning the thread is running.
                    Handler newHandler = new Handler(newThread.getLooper());
                    this.thread = newThread;
                    this.handler = newHandler;
                }
            }
        }

    }

    /**
     * Returns null until something starts the thread, and again after stop.
     */
    public Handler getHandler() {
        return this.handler;
    }

    public boolean post(Runnable runnable) {
        this.ensureStarted();
        Handler current;
        synchronized(this) {
            current = this.handler;
        }

        // current can still be null if stop ran between ensureStarted and the read above; the
        // runnable is then dropped and false returned.
        return current != null?current.post(runnable):false;
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        this.ensureStarted();
        Handler current;
        synchronized(this) {
            current = this.handler;
        }

        return current != null?current.postDelayed(runnable, delayMillis):false;
    }

    public void start() {
        this.ensureStarted();
    }

    public void removeCallbacks(Runnable runnable) {
        Handler current;
        synchronized(this) {
            current = this.handler;
        }

        if(current != null) {
            current.removeCallbacks(runnable);
        }

    }

    public void stop() {
        if(this.thread != null) {
            synchronized(this) {
                if(this.thread != null) {
                    // Clearing with a null token removes every queued callback and message before
                    // the looper quits.
                    this.handler.removeCallbacksAndMessages((Object)null);
                    this.thread.quit();
                    this.thread = null;
                    this.handler = null;
                }
            }
        }

    }

    public void removeAllCallbacks() {
        Handler current;
        synchronized(this) {
            current = this.handler;
        }

        if(current != null) {
            current.removeCallbacksAndMessages((Object)null);
        }

    }
}
