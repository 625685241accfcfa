package com.alterel.cleancloud;

import android.content.Context;

import com.dralafen.core.AppEnvironment;

/**
 * The cleaning cloud's link to its host: the app's settings and context.
 */
public class Task {
    private static CleanCloudConfig callbacks;

    public static void setCallbacks(CleanCloudConfig config) {
        callbacks = config;
    }

    public static CleanCloudConfig getCallbacks() {
        return callbacks;
    }

    public static Context getContext() {
        return AppEnvironment.getInstance().getContext();
    }
}
