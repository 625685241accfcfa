package com.nostra13.universalimageloader.core.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The app's version of the image loader's downloader contract: the library's schemes, which the
 * library's own classes use, and three of the app's, served by IconImageDownloader.
 */
public interface ImageDownloader {
    InputStream getStream(String imageUri, Object extra) throws IOException;

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"),
        DRAWABLE("drawable"),
        /** The icon inside the APK file at the path. */
        APK_ICON("apkicon"),
        /** The icon of the installed package of that name. */
        PKG_ICON("pkgicon"),
        /** A frame of the video file at the path. */
        VIDEO_FILE("videofile"),
        UNKNOWN("");

        private final String prefix;

        Scheme(String scheme) {
            prefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                String lower = uri.toLowerCase(Locale.US);
                for (Scheme scheme : values()) {
                    if (scheme != UNKNOWN && lower.startsWith(scheme.prefix)) {
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }

        public String wrap(String path) {
            return prefix + path;
        }

        /** The path of a uri of this scheme. */
        public String crop(String uri) {
            if (!uri.toLowerCase(Locale.US).startsWith(prefix)) {
                throw new IllegalArgumentException(uri + " is not a " + name() + " uri");
            }
            return uri.substring(prefix.length());
        }
    }
}
