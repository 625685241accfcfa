package com.alterel.func.cache;

import android.content.pm.PackageInfo;

import com.dralafen.core.AppEnvironment;

import java.util.List;

/**
 * The packages installed on the device, as the engine's scans walk them.
 */
public class InstalledPackages {
    private static final InstalledPackages instance = new InstalledPackages();

    public static InstalledPackages getInstance() {
        return instance;
    }

    /** Asks the package manager anew on each call, so installs and removals are seen. */
    public List<PackageInfo> getPackages(int flags) {
        return AppEnvironment.getInstance().getContext().getPackageManager()
                .getInstalledPackages(flags);
    }
}
