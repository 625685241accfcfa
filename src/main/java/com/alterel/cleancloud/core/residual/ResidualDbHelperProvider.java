/*
 * Supplies the residual database's name, location and helper to the CachedDbSource base. The
 * constructor initializes the KPkgQueryDbOpenHelper registry, so getHelper can look helpers up by
 * full name afterwards. getDirectory points at the app's database path for dbName, while
 * getVersion and getFileName both return a path under the configured root.
 */
package com.alterel.cleancloud.core.residual;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import com.alterel.cleancloud.CleanCloudConfig;
import com.alterel.cleancloud.core.base.CachedDbSource;
import com.alterel.cleancloud.core.base.DatabaseProvider;

class ResidualDbHelperProvider extends CachedDbSource {
    Context context;
    CleanCloudConfig config;
    String dbName;

    ResidualDbHelperProvider(Context context, CleanCloudConfig config, String dbName) {
        this.dbName = dbName;
        this.context = context;
        this.config = config;
        KPkgQueryDbOpenHelper.initialize(context);
    }

    /**
     * Example: root "/data/x" and dbName "r.db" give "/data/x/cm_cleancloud/desc/r.db" where the
     * separator is a slash. A null config gives null, and an empty root is returned unchanged.
     */
    private String buildDescPath(CleanCloudConfig config) {
        String descPath = null;
        if (config != null) {
            descPath = config.getRootPath();
            if (!TextUtils.isEmpty(descPath)) {
                StringBuilder sb = new StringBuilder(descPath);
                sb.append(File.separator).append("cm_cleancloud");
                sb.append(File.separator).append("desc");
                sb.append(File.separator).append(dbName);
                descPath = sb.toString();
            }
        }

        return descPath;
    }

    @Override
    public DatabaseProvider getHelper(String fullDbName) {
        return KPkgQueryDbOpenHelper.getHelper(fullDbName);
    }

    @Override
    public String getName() {
        return this.dbName;
    }

    @Override
    public String getDirectory() {
        File dbPath = context.getDatabasePath(dbName);
        return (dbPath != null) ? dbPath.getAbsolutePath() : null;
    }

    @Override
    public String getFileName() {
        return getVersion();
    }

    @Override
    public String getVersion() {
        return buildDescPath(config);
    }

    CleanCloudConfig getConfig() {
        return config;
    }
}
