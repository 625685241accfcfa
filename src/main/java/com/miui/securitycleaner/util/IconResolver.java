/*
 * Picks the video icon for paths with a known video extension and the default icon for all others.
 */
package com.miui.securitycleaner.util;

import com.miui.securitycleaner.R;

import java.util.Locale;

/**
 * The icon shown for a file by its kind.
 */
public class IconResolver {
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".avi", ".mov", ".wmv", ".flv", ".webm"};

    public static int getIconResId(String path) {
        // Matching ignores case, so Clip.MP4 is a video, and a null path gets the default icon.
        String name = path == null ? "" : path.toLowerCase(Locale.US);
        for (String extension : VIDEO_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return R.drawable.ic_pick_video;
            }
        }
        return R.drawable.icon_def;
    }
}
