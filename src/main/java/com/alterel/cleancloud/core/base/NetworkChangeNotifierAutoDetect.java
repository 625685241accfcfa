package com.alterel.cleancloud.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Listens to platform changes in connectivity.
 */
public class NetworkChangeNotifierAutoDetect extends BroadcastReceiver {

    /** USED FOR DEBUGGING ONLY TAG. */
    private static final String TAG = "NetworkChangeNotifierAutoDetect";

    /**
     * Matches connectivity change broadcasts only.
     */
    private static class NetworkConnectivityIntentFilter extends IntentFilter {

        NetworkConnectivityIntentFilter() {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
    }

    /**
     * The interface the receiver notifies when the connectivity status changes.
     */
    public interface NetworkChangeListener {

        /**
         * Called when the connectivity status changes.
         * 
         * @param old_type network type of old connection
         * @param current_type network type of current connection
         */
        public void onNetworkChanged(int old_type, int current_type);
    }

    private final NetworkChangeListener listener;

    private final Context appContext;

    private final NetworkConnectivityIntentFilter intentFilter = new NetworkConnectivityIntentFilter();

    private boolean registered;

    private int currentNetworkType;

    private NetworkMonitor connectivity;

    /**
     * Constructs a NetworkChangeNotifierAutoDetect and looks up the current
     * network class.
     * 
     * @param listener the NetworkChangeListener which would listens to
     *            platform changes in connectivity
     * @param context the Android Context.
     */
    public NetworkChangeNotifierAutoDetect(NetworkChangeListener listener, Context context) {

        super();

        this.listener = listener;
        // Registration uses the application context, so the receiver is not tied to a
        // shorter-lived Activity or Service.
        this.appContext = context.getApplicationContext();

        connectivity = new NetworkMonitor(context);
        // Seeds the stored type so that the first broadcast reports a real previous type rather
        // than 0.
        currentNetworkType = getCurrentNetworkType();
    }

    /**
     * Gets the current network type and passes the old and new type to the
     * listener.
     */
    private void notifyIfChanged() {

        int oldNetworkType = 0;
        // The type is read outside the lock. Only the swap of old and new is synchronized, so each
        // notification gets a consistent pair.
        int newNetworkType = connectivity.getNetworkClass();

        synchronized (this) {

            oldNetworkType = currentNetworkType;
            currentNetworkType = newNetworkType;
        }

        // Called on every broadcast, even when old and new types are equal. It runs outside the
        // lock so a slow listener does not block register or unregister.
        listener.onNetworkChanged(oldNetworkType, newNetworkType);
    }

    /**
     * Stops listening for connectivity changes.
     */
    public void stop() {

        unregister();
    }

    /**
     * Registers a BroadcastReceiver in the given context.
     */
    public void register() {

        synchronized (this) {

            // The flag makes repeated register calls harmless.
            if (!registered) {
                registered = true;

                appContext.registerReceiver(this, intentFilter);
            }
        }
    }

    /**
     * Unregisters the BroadcastReceiver in the given context.
     */
    public void unregister() {

        synchronized (this) {

            // The flag makes sure unregisterReceiver runs only once. Unregistering a receiver that
            // is not registered throws IllegalArgumentException.
            if (registered) {
                registered = false;

                appContext.unregisterReceiver(this);
            }
        }
    }

    /**
     * Looks up and stores the current network type.
     * 
     * @return the current network type.
     */
    public int getCurrentNetworkType() {

        int tempNetworkType = connectivity.getNetworkClass();

        synchronized (this) {
            currentNetworkType = tempNetworkType;
        }

        return tempNetworkType;
    }

    /**
     * Deals with the platform intents indicating network connectivity
     * 
     * @param context the context.
     * @param intent the intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Receivers registered without a handler run on the main thread, so the listener does too.
        notifyIfChanged();
    }
}
