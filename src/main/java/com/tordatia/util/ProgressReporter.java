/*
 * Turns a known number of work units into batched IScanTaskCallback messages for one task id.
 * setCounts records the total and caps the units to report, and setStep splits them into steps.
 * report then sends one step per call, and flush sends whatever is still pending.
 */
package com.tordatia.util;

import com.tordatia.junk.scan.IScanTaskCallback;

public class ProgressReporter {

    private final int taskId;

    private IScanTaskCallback callback = null;

    private int count = 0;

    private int pending = 0;

    private int step = 1;

    public ProgressReporter(IScanTaskCallback callback, int taskId) {

        this.callback = callback;
        this.taskId = taskId;

    }

    /**
     * Sends the remaining pending count in one message and zeroes it; nothing is sent when pending
     * is 0 or below.
     */
    public void flush() {
        synchronized (this) {
            if (pending > 0 && callback != null) {
                // 只有在CallBack不为空的时候回调
                callback.callbackMessage(taskId, pending, count, null);
            }
            pending = 0;
        }

    }

    /**
     * Integer division leaves a remainder for flush: pending 10 with parts 3 gives step 3, three
     * reports send 9 and flush sends 1. parts 0 makes the whole count one step.
     */
    public void setStep(int parts) {
        synchronized (this) {
            if (parts != 0) {
                this.step = pending / parts;
            } else {
                this.step = pending;
            }
        }

    }

    /**
     * pending becomes the smaller of param and limit, so param 50 with limit 20 gives 20; call
     * this before setStep, which divides pending.
     */
    public void setCounts(int param, int limit, boolean flag) {
        count = param;
        if (count >= limit) {
            pending = limit;
        } else {
            pending = param;
        }

    }

    public void report() {
        synchronized (this) {
            if (pending > 0) {
                pending -= step;
                if (callback != null) {
                    callback.callbackMessage(taskId, step, count, null);
                }
            }
        }
    }
}
