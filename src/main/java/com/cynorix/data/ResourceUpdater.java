/*
 * Brings data files in the app's data directory up to date from bundled resources, as described by
 * a DbListener configuration. initialize stores the configuration and runs refreshResources either
 * on an UpdateThread or on the calling thread. refreshResources walks the configuration sections
 * and registers each one of type 3 with CachePathProvider. It replaces that section's file when
 * the configured version is newer than the version read from the installed file.
 */
package com.cynorix.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dralafen.core.AppEnvironment;
import com.dralafen.storage.CacheFileUtils;
import com.dralafen.storage.CachePathProvider;
import com.dralafen.storage.DbListener;
import com.dralafen.storage.VersionUtil;

import java.util.Iterator;

public class ResourceUpdater {
    private static ResourceUpdater instance = null;

    private DbListener config = null;
    private boolean ready = false;

    private ResourceUpdater() {
        this.config = null;
        this.ready = false;
    }

    public static synchronized ResourceUpdater getInstance() {
        if (instance == null) {
            instance = new ResourceUpdater();
        }
        return instance;
    }

    /**
     * Copies bundled resources into the data directory when their configured version is newer.
     */
    final void refreshResources() {
        // ready stays false if the package lookup fails or the loop throws; it becomes true only
        // after every section has been processed.
        this.ready = false;

        // config must already be set by initialize, which ignores a null configuration.
        Iterator iterator = this.config.getSections().iterator();
        Context context = AppEnvironment.getInstance().getContext();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            return;
        }

        String dataDir = CacheFileUtils.ensureTrailingSeparator(applicationInfo.dataDir);
        // The target directory is the app's dataDir joined with the data section's path_data
        // value.
        String dataPath = CacheFileUtils.ensureTrailingSeparator(dataDir + this.config.getValue("data", "path_data"));

        int compare;

        while (iterator.hasNext()) {
            String option = (String) iterator.next();
            // The data and config sections are skipped and never treated as files.
            if (!option.equals("data") && !option.equals("config")) {
                CachePathProvider.DbResult dbResult = new CachePathProvider.DbResult();
                dbResult.load(this.config, option);
                if (3 == dbResult.type) {
                    // Registration happens before the version check, so CachePathProvider knows
                    // the section even when its file is current.
                    CachePathProvider.getInstance().putResult(option, dbResult);
                    String versionStr1 = this.config.getValue(option, "version");
                    String path = CacheFileUtils.readVersion(dbResult.type, dataPath + dbResult.fileName);
                    compare = VersionUtil.compareVersions(versionStr1, path);

                    // Only a positive result, meaning the configured version ranks above the
                    // installed one, removes the old file and copies path_res over it; an equal or
                    // older version leaves the file alone.
                    if (compare > 0) {
                        CachePathProvider.removeStaleFile(dataPath + dbResult.fileName);
                        CachePathProvider.replaceFile(this.config.getValue(option, "path_res"), dataPath + dbResult.fileName);
                    }
                }
            }
        }

        this.ready = true;
    }

    public void initialize(DbListener config, boolean asyc) {
        if (config != null) {
            this.config = config;
            if (asyc) {
                UpdateThread thread = new UpdateThread(this);
                thread.start();
            } else {
                refreshResources();
            }
        }
    }
}
