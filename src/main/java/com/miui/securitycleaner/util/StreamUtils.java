package com.miui.securitycleaner.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
