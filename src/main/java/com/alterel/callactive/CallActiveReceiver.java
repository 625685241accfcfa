package com.alterel.callactive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that {@link CallActiveManager#scheduleAlarm} sets: makes the call and sets
 * the next alarm.
 */
public class CallActiveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CallActiveManager.ACTION_CALL_ACTIVE.equals(intent.getAction())) {
            CallActiveManager.getInstance().startCallService(context);
            CallActiveManager.getInstance().scheduleAlarm(context);
        }
    }
}
