/*
 * Canonicalizes a file, calling getCanonicalFile a second time if the first call throws
 * NoSuchElementException; a second failure or any IOException reaches the caller.
 */
package com.tordatia.junk.util;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;

public class SafeFileUtils {
    public static File getCanonicalFileSafe(File file) throws IOException {
        File ret = null;

        try {
            ret = file.getCanonicalFile();
        } catch (NoSuchElementException e) {
            // Retry once when canonicalization fails with this exception
            ret = file.getCanonicalFile();
        }

        return ret;
    }
}
