/*
 * Name filter that ignores the directory and accepts, in any letter case, names beginning with
 * "com.": "COM.app" passes, "org.app" does not.
 */
package com.alterel.scan;

import com.alterel.util.INameFilter;

/**
 * Accepts names that start with "com.".
 */
class PackageNameFilter implements INameFilter {
    final PackageFolderScanner owner;

    PackageNameFilter(PackageFolderScanner owner) {
        super();
        this.owner = owner;
    }
    @Override
    public boolean accept(String dir, String name) {
        return name.toLowerCase().startsWith("com.");
    }
}
