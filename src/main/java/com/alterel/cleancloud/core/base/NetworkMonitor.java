/*
 * Reads the active NetworkInfo from ConnectivityManager and turns it into availability flags or a
 * coarse class from NetworkType. Each method queries afresh. Any exception from
 * ConnectivityManager is printed and treated as no active network.
 */
package com.alterel.cleancloud.core.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {
    private final ConnectivityManager connectivityManager;

    public NetworkMonitor(Context context) {
        // The service may come back null, in which case every query behaves as if no network were
        // active.
        this.connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
    }

    NetworkInfo getActiveNetworkInfo() {
        NetworkInfo info = null;
        if(this.connectivityManager != null) {
            try {
                info = this.connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    boolean hasNetworkInfo() {
        return this.getActiveNetworkInfo() != null;
    }

    boolean isConnected() {
        NetworkInfo info = this.getActiveNetworkInfo();
        return info != null?info.isConnected():false;
    }

    int getNetworkType() {
        NetworkInfo info = this.getActiveNetworkInfo();
        // Returns the raw ConnectivityManager type, or 6 when there is no active network.
        return info != null?info.getType():6;
    }

    int getNetworkSubtype() {
        NetworkInfo info = this.getActiveNetworkInfo();
        return info != null?info.getSubtype():0;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = this.getActiveNetworkInfo();
        return info != null?info.isAvailable():false;
    }

    /**
     * Returns TYPE_DISCONNECTED when no network is connected. Type 0
     * (ConnectivityManager.TYPE_MOBILE) is classed by its subtype. Type 1 gives TYPE_WIFI, 9 gives
     * TYPE_ETHERNET, 6 gives TYPE_OTHER, and any other type gives TYPE_UNKNOWN.
     */
    public int getNetworkClass() {
        NetworkInfo info = this.getActiveNetworkInfo();
        int networkClass;
        if(info != null && info.isConnected()) {
            switch(info.getType()) {
                case 0:
                    switch(info.getSubtype()) {
                        // These subtypes give TYPE_2G, the next group TYPE_3G, subtype 13
                        // TYPE_OTHER, and unlisted subtypes TYPE_UNKNOWN.
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            networkClass = 3;
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            networkClass = 4;
                            break;
                        case 13:
                            networkClass = 5;
                            break;
                        default:
                            networkClass = 0;
                    }
                    break;
                case 1:
                    networkClass = 2;
                    break;
                case 6:
                    networkClass = 5;
                    break;
                case 9:
                    networkClass = 1;
                    break;
                default:
                    networkClass = 0;
            }
        } else {
            networkClass = 6;
        }

        return networkClass;
    }

    /**
     * Values returned by getNetworkClass.
     */
    public static class NetworkType {
        public static final int TYPE_DISCONNECTED = 6;
        public static final int TYPE_OTHER = 5;
        public static final int TYPE_3G = 4;
        public static final int TYPE_2G = 3;
        public static final int TYPE_WIFI = 2;
        public static final int TYPE_ETHERNET = 1;
        public static final int TYPE_UNKNOWN = 0;

        public NetworkType() {
        }
    }
}
