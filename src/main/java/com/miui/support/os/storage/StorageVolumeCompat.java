/*
 * Holds the path File of one storage volume, as filled in by StorageManagerCompat.getVolumeList.
 */
package com.miui.support.os.storage;

import java.io.File;

public class StorageVolumeCompat {
    private File mPath;

    public String getPath() {
        return mPath.toString();
    }

    public File getPathFile() {
        return mPath;
    }
    public void setPathFile(File path) {
        mPath = path;
    }
}
