package com.dralafen.base.storage;

import android.util.Base64;

/**
 * Decodes the folder paths that the engine's database keeps in Base64.
 */
public class PathCodec {
    public static byte[] decode(String path) {
        return Base64.decode(path, Base64.DEFAULT);
    }
}
