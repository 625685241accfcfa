/*
 * Lists the installed packages through the package manager of the application context.
 */
package com.miui.securitycleaner.scan.loader;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Loads the installed packages.
 */
public class InstalledPackageLoader {
    private final Context context;

    private InstalledPackageLoader(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new loader, which keeps the application context, not the one passed in.
     */
    public static InstalledPackageLoader getInstance(Context context) {
        return new InstalledPackageLoader(context.getApplicationContext());
    }

    public List<PackageInfo> loadPackages() {
        return context.getPackageManager().getInstalledPackages(0);
    }
}
