/*
 * Carries a receiver with its broadcast context and intent so the background thread can later call
 * the receiver's onBackgroundReceive with the same arguments.
 */
package com.tordatia.commons;

import android.content.Context;
import android.content.Intent;

class ReceiverTask implements Runnable {

    final CMBaseReceiver receiver;
    final Context context;
    final Intent intent;


    ReceiverTask(CMBaseReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.receiver.onBackgroundReceive(this.context, this.intent);
    }

}
