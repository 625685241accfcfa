package com.alterel.cleancloud;

import android.content.Context;

import com.alterel.device.ChinaVersionCheck;
import com.alterel.prefs.AppPreferences;

/**
 * What the cleaning cloud needs from the app that hosts it: its folders, locale, filter and
 * event reporting.
 */
public abstract class CleanCloudConfig {
    public abstract boolean isFiltered(String category, String key);

    public abstract String getExtraInfo();

    public abstract String getLocaleTag();

    public abstract String getCacheDir();

    public abstract void reportEvent(String name, String data);

    public abstract boolean isDebug();

    public abstract boolean isFeatureEnabled(Context context);

    /** Queries may go to the network only while the engine's network access is on. */
    public boolean isQueryEnabled() {
        return AppPreferences.getInstance(Task.getContext()).isEnableNetworkAccess();
    }

    /** Reports go over the network too. */
    public boolean isReportEnabled() {
        return isQueryEnabled();
    }

    /** Authority of the cloud's content provider, named after the app. */
    public String getAuthority() {
        return Task.getContext().getPackageName();
    }

    /** Folder of the cloud's local databases. */
    public String getRootPath() {
        return Task.getContext().getFilesDir().getPath();
    }

    /** The international build queries the international data and servers. */
    public boolean isInternational() {
        return !ChinaVersionCheck.isChinaVersion();
    }

    public boolean useSecHosts() {
        return isInternational();
    }
}
