/*
 * String helpers for file names and paths: the extension after the last dot, the parent directory
 * with its trailing separator kept, and lowercasing.
 */
package com.tordatia.junk.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Path-related tools, apart from file-related tools, as some functions can be
 * generically applied to both files as well as directories such as getting the
 * file extension.
 */
public class PathUtils {
    private static boolean useLowerCase = true;
    public static String getFileExtension(String fileName) {

        String extension = "";
        if (TextUtils.isEmpty(fileName)) {
            return extension;
        }

        int dot = fileName.lastIndexOf(".");

        // No dot or a final dot gives ""; "a.tar.gz" gives "gz" and ".nomedia" gives "nomedia".
        if (-1 == dot || fileName.length() - 1 == dot) {
            return extension;
        }

        return fileName.substring(dot + 1, fileName.length());
    }

    public static String getParentPath(String path) {
        if (null != path) {
            int end = path.lastIndexOf(File.separatorChar);

            // A separator at index 0 also gives null, so "/sdcard" has no parent, while "/a/b.txt"
            // gives "/a/".
            if (-1 == end || 0 == end) {
                return null;
            }
            return path.substring(0, end + 1);
        }
        return null;
    }

    public static String normalizeCase(String source) {
        // Lowercases using the default locale; source must be non-null here.
        if (useLowerCase) {
            source = source.toLowerCase();
        } else {
            int i;
            if (!TextUtils.isEmpty(source)) {
                char[] cs = source.toCharArray();
                if (null != cs) {
                    // Folds only ASCII A to Z by adding 32, e.g. 'A' (65) to 'a' (97); other
                    // characters are kept as they are.
                    for (i = 0; i < cs.length; i++) {
                        char c = cs[i];
                        if ('A' <= c && c <= 'Z') {
                            cs[i] = (char) (c + 32);
                        }
                    }
                    source = String.valueOf(cs);
                }
            }
        }
        return source;
    }
}
