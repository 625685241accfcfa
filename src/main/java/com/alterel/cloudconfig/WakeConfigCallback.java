/*
 * Passes the version from an asynchronous fetch to WakeConfig.applyConfig, using the context
 * captured in init; a null version does nothing.
 */
package com.alterel.cloudconfig;

import android.content.Context;

class WakeConfigCallback implements CloudConfigFetcher.VersionCallback {

    final WakeConfig owner;
    final Context context;

    WakeConfigCallback(WakeConfig owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResult(Object latestVersion) {
        if (latestVersion != null) {
            this.owner.applyConfig(this.context, (String) latestVersion);
        }
    }


}
