/*
 * Splits broadcast handling into a synchronous step and a deferred step: onReceive runs
 * onPreReceive on the calling thread, then queues a ReceiverTask that calls onBackgroundReceive on
 * the shared background thread.
 */
package com.tordatia.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Broadcast receiver that handles part of the work on the calling thread and
 * the rest on the background thread.
 */
public abstract class CMBaseReceiver extends BroadcastReceiver implements Enablable {
    private static final String TAG = "CMBaseReceiver";

    public abstract void onPreReceive(final Context context, final Intent intent);

    public abstract void onBackgroundReceive(final Context context, final Intent intent);

    @Override
    public final boolean isEnabled() {
        // Final and constant, so the disabled branch in onReceive is never taken by subclasses.
        return true;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.isEnabled()) {
            onPreReceive(context, intent);
            BackgroundThread.getHandler().post(new ReceiverTask(this, context, intent));
        } else {
            Log.e(TAG, "CMBaseReceiver invalid " + intent != null ? intent.getAction() : null);
        }
    }
}
