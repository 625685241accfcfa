/*
 * Builds two directory paths under the external storage root, each computed once when the class
 * first loads.
 */
package com.miui.optimizecenter.similarimage.data;

import android.os.Environment;

public class ScanPaths {
    public static final String CAMERA_PATH = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    public static final String SCREENSHOTS_PATH = Environment.getExternalStorageDirectory().toString() + "/Pictures"
            + "/Screenshots";
}
