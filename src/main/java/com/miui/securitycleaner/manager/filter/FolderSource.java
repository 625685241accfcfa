/*
 * Maps a file path to the string resource id of a label saying where the file came from. Paths are
 * matched case-insensitively by prefix against a fixed table, built once at class load under the
 * external storage root. A path under the miuiPath folder that matches no table entry gets that
 * folder's own label. Any other path falls back to the sdcard label.
 */
package com.miui.securitycleaner.manager.filter;

import android.os.Environment;

import com.miui.securitycleaner.R;

import java.util.HashMap;
import java.util.Iterator;

public class FolderSource {
    private static final String rootPath = Environment.getExternalStorageDirectory().getPath();
    private static HashMap<String, Integer> sourceMap = new HashMap<>();
    private static final String miuiPath = (rootPath + "/MIUI/");

    static {
        // Keys are stored lowercased, and getSourceLabelId lowercases its input, so matching
        // ignores case on both sides.
        sourceMap.put((rootPath + "/MiMarket/files").toLowerCase(), Integer.valueOf(R.string.deepclean_list_item_from_app));
        sourceMap.put((rootPath + "/MIUI/Gallery").toLowerCase(), Integer.valueOf(R.string.deepclean_list_item_from_gallery));
        sourceMap.put((rootPath + "/Download").toLowerCase(), Integer.valueOf(R.string.deepclean_list_item_from_download));
        sourceMap.put((rootPath + "/MIUI/music").toLowerCase(), Integer.valueOf(R.string.deepclean_list_item_from_music));
    }

    public static Integer getSourceLabelId(String str) {
        if (sourceMap == null) {
            return Integer.valueOf(R.string.deepclean_list_item_from_sdcard);
        }
        String toLowerCase = str.toLowerCase();
        // HashMap iteration order is unspecified, so the first matching key wins only because no
        // key in the table is a prefix of another.
        for (String startsWith : sourceMap.keySet()) {
            if (toLowerCase.startsWith(startsWith)) {
                return sourceMap.get(startsWith);
            }
        }
        // The table is checked first, so "<root>/MIUI/Gallery/a.jpg" gets the gallery label, while
        // "<root>/MIUI/Other/a.jpg" reaches this line and gets the generic miuiPath label.
        return toLowerCase.startsWith(miuiPath.toLowerCase()) ? Integer.valueOf(R.string.deepclean_list_item_from_miui) : Integer.valueOf(R.string.deepclean_list_item_from_sdcard);
    }
}
