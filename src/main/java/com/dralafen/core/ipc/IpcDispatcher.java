package com.dralafen.core.ipc;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Receives package, screen and in-app IPC broadcasts (PackageChangeReceiver) and sends IPC
 * broadcasts (IpcBroadcastSender). Nothing in the app creates one; it dispatches each event to
 * the handler it was made with.
 */
public class IpcDispatcher {
    public static final int EVENT_PACKAGE_ADDED = 1;
    public static final int EVENT_PACKAGE_REMOVED = 2;
    public static final int EVENT_SCREEN_ON = 3;
    public static final int EVENT_SCREEN_OFF = 4;

    /** Sends a message to the app's IPC receivers. */
    public interface IpcSender {
        int sendIpcBroadcast(int message, Object param1, Object param2);
    }

    /** Handles a dispatched event or IPC message. */
    public interface EventHandler {
        void onEvent(int event, Object param1, Object param2);
    }

    /** An IPC broadcast's content, carried as an intent extra. */
    public static class IpcMessage implements Serializable {
        final int message;
        final Object param1;
        final Object param2;

        public IpcMessage(int message, Object param1, Object param2) {
            this.message = message;
            this.param1 = param1;
            this.param2 = param2;
        }
    }

    final Context context;
    private final EventHandler handler;

    public IpcDispatcher(Context context, EventHandler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    void dispatchEvent(int event, Context context, Intent intent) {
        handler.onEvent(event, context, intent);
    }

    void onIpcBroadcast(Intent intent) {
        IpcMessage message = (IpcMessage) intent.getSerializableExtra("extra_ipc_broadcast");
        if (message != null) {
            handler.onEvent(message.message, message.param1, message.param2);
        }
    }
}
