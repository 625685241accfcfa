package com.common.app.util;

/**
 * Takes the literals that the code keeps encoded. No decoder ships with the app: the bytes come
 * back as given, so the names they stand for stay unknown.
 */
public class StringCodec {
    public static byte[] decode(String encoded) {
        return encoded.getBytes();
    }
}
