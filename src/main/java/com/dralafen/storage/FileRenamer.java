package com.dralafen.storage;

import java.io.File;

/**
 * Renames a file in place.
 */
class FileRenamer {
    static boolean rename(String newFilePath, String oldFilePath) {
        return new File(oldFilePath).renameTo(new File(newFilePath));
    }
}
