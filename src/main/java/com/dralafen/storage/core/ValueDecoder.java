package com.dralafen.storage.core;

import android.util.Base64;

/**
 * Decodes cloud-config values that the config marks as Base64.
 */
public class ValueDecoder {
    public static byte[] decode(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }
}
