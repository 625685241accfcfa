package com.miui.securitycleaner.util.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes the app can scan, and how full the main one is.
 */
public class StorageVolumeUtils {
    public static class StorageInfo {
        public long totalSize;
        public long freeSize;
    }

    public static class MountVolume {
        private final String path;

        MountVolume(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /** Size and free space of the shared storage. */
    public static StorageInfo getStorageInfo(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        StorageInfo info = new StorageInfo();
        info.totalSize = stat.getTotalBytes();
        info.freeSize = stat.getAvailableBytes();
        return info;
    }

    /**
     * The mounted volumes: the shared storage, then any removable one, each as the root of the
     * app's folder on it.
     */
    public static List<MountVolume> getMountVolumes(Context context) {
        List<MountVolume> volumes = new ArrayList<MountVolume>();
        volumes.add(new MountVolume(Environment.getExternalStorageDirectory().getPath()));
        File[] appDirs = context.getExternalFilesDirs(null);
        for (int i = 1; appDirs != null && i < appDirs.length; i++) {
            if (appDirs[i] != null) {
                String path = appDirs[i].getPath();
                int androidDir = path.indexOf("/Android/");
                volumes.add(new MountVolume(androidDir > 0 ? path.substring(0, androidDir) : path));
            }
        }
        return volumes;
    }
}
