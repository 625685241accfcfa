/*
 * Maps a file path to a string resource naming where it came from, by case-insensitive prefix
 * match. The path is checked first against four fixed folders under external storage, then against
 * the general MIUI folder. Any other path gets the sdcard label.
 */
package com.miui.securitycleaner.storage;

import android.os.Environment;

import com.miui.securitycleaner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DirectoryClassifier {
    private static final String TAG = DirectoryClassifier.class.getSimpleName();

    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    private static final List<String> ignoredPaths;
    private static final List<String> scanPaths;
    private static final List<String> excludedPaths;

    private static HashMap<String, Integer> sourceLabels;

    static {
        ignoredPaths = new ArrayList<String>();
        scanPaths = new ArrayList<String>();
        excludedPaths = new ArrayList<String>();
        sourceLabels = new HashMap<String, Integer>();
        // Keys are stored lowercase so they can be compared with the lowercased path.
        sourceLabels.put((externalStoragePath + "/MiMarket/files").toLowerCase(), R.string.deepclean_list_item_from_app);
        sourceLabels.put((externalStoragePath + "/MIUI/Gallery").toLowerCase(), R.string.deepclean_list_item_from_gallery);
        sourceLabels.put((externalStoragePath + "/Download").toLowerCase(), R.string.deepclean_list_item_from_download);
        sourceLabels.put((externalStoragePath + "/MIUI/music").toLowerCase(), R.string.deepclean_list_item_from_music);
    }

    private static final String miuiDirPath = externalStoragePath + "/MIUI/";
    /**
     * Detects the source of the given path by its prefix.
     * The source label is returned as a string resource id.
     */
    public static Integer getSourceLabel(String path) {
        if (sourceLabels == null) {
            return R.string.deepclean_list_item_from_sdcard;
        }
        // Requires a non-null path.
        String lowerPath = path.toLowerCase();
        // HashMap order is unspecified, but none of the four keys is a prefix of another, so at
        // most one can match and order does not change the result.
        for (String key : sourceLabels.keySet()) {
            if (lowerPath.startsWith(key)) {
                return sourceLabels.get(key);
            }
        }
        // Checked after the specific MIUI subfolders, so a path under MIUI/Gallery gets the
        // gallery label while one under any other MIUI folder gets this one.
        if (lowerPath.startsWith(miuiDirPath.toLowerCase())) {
            return R.string.deepclean_list_item_from_miui;
        }
        return R.string.deepclean_list_item_from_sdcard;
    }
}
