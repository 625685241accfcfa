package com.alterel.cleancloud.core.base;

import android.content.Context;

/**
 * The answer of one cloud POST, and the network check the query tasks make after a failure.
 */
public class CloudResponse {

    public static boolean isNetworkAvailable(Context context) {
        NetworkHelper.initialize(context);
        return NetworkHelper.isNetworkAvailable();
    }

    public static class QueryResult {
        /** 0 on success, negative codes -2 to -6 for the failure kinds NetQueryStatisticsHelper counts. */
        public int errorCode;
        public int responseCode;
        public String errorMessage;
        /** The body as the codec reads it. */
        public byte[] data;
        /** The raw body as received. */
        public byte[] responseData;
        public long contentLength = -1;
    }
}
