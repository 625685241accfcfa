/*
 * Base for MediaStore scanners that keeps only paths on mounted storage volumes.
 */
package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;
import android.text.TextUtils;

import com.miui.securitycleaner.util.storage.StorageVolumeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MediaScanner extends AbsScanner {
    /**
     * Volume paths are read once in the constructor, so volumes mounted later are not matched.
     */
    private List<String> mountVolumeList = new ArrayList<>();
    public MediaScanner(Context context, ScanListener scanListener) {
        super(context, scanListener);
        for (StorageVolumeUtils.MountVolume mountVolume : StorageVolumeUtils.getMountVolumes(context)) {
            this.mountVolumeList.add(mountVolume.getPath());
        }
    }

    /**
     * Returns true if the path starts with any volume path as a plain string prefix; e.g. with
     * volume /storage/emulated/0, the path /storage/emulated/0/DCIM/a.mp4 matches. Null or empty
     * input returns false.
     */
    protected boolean isInMountVolumePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            Iterator<String> iterator = this.mountVolumeList.iterator();

            String path;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                path = iterator.next();
            } while(!filePath.startsWith(path));

            return true;
        }
    }
}
