package com.alterel.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the package files in an app's secure container folder.
 */
class AsecFilenameFilter implements FilenameFilter {
    final PackageNameIndex owner;

    AsecFilenameFilter(PackageNameIndex owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".apk");
    }
}
