package com.alterel.util2;

import android.os.Environment;

import com.tordatia.junk.util.StorageVolumeFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage roots the residual scan starts from, which are also the folders its empty-folder
 * search never climbs above.
 */
public class ScanPathProvider {

    public ArrayList getScanRoots() {
        ArrayList roots = new ArrayList();
        List paths = new StorageVolumeFinder().getStoragePaths();
        if (paths != null) {
            roots.addAll(paths);
        }
        String primary = Environment.getExternalStorageDirectory().getPath();
        if (!roots.contains(primary)) {
            roots.add(primary);
        }
        return roots;
    }

    public ArrayList getAncestorPaths() {
        return getScanRoots();
    }
}
