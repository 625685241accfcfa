/*
 * Turns strings into salted MD5 hex digests, either whole or per path segment; hash and hashPath
 * append a fixed salt before calling md5, which returns null if hashing fails.
 */
package com.tordatia.commons;

import android.text.TextUtils;

import java.security.MessageDigest;

public class HashUtils {
    public static String hash(String str) {
        if (null == str) {
            return null;
        } else {
            return HashUtils.md5(str + "examplesalt");
        }
    }

    public static String toHex(byte[] digest) {
        if (null == digest) {
            return null;
        } else {
            final String digits = "0123456789abcdef";
            // Each byte becomes two lowercase hex digits, high nibble first; masking before the
            // shift keeps negative bytes from sign-extending, so byte -1 gives "ff".
            StringBuilder ret = new StringBuilder(digest.length * 2);
            for (int i = 0, count = digest.length; i < count; i++) {
                ret.append(digits.charAt((0xF0 & digest[i]) >>> 4));
                ret.append(digits.charAt((0x0F & digest[i])));
            }
            return ret.toString();
        }
    }

    public static String hashPath(String path) {
        /** remove root. */
        if (path.startsWith("/"))
            path = path.substring(1);
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            // Each segment is lower-cased and hashed separately and joined by '+'; for "/A/b" the
            // result is md5("a"+salt) + "+" + md5("b"+salt), and an empty segment from "a//b" adds
            // nothing but its separator.
            String[] nodes = path.split("/");
            StringBuilder hashPath = new StringBuilder();
            for (int i = 0; i < nodes.length; i++) {
                if (!TextUtils.isEmpty(nodes[i])) {
                    hashPath.append(HashUtils.md5(nodes[i].toLowerCase()
                            + "examplesalt"));
                }
                if (i != nodes.length - 1) {
                    hashPath.append('+');
                }
            }
            return hashPath.toString();
        }
    }

    public static String md5(String str) {
        String md5 = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            byte[] digest = messageDigest.digest();
            md5 = toHex(digest);
        } catch (Exception e) {
            // hashing failed: fall through and return null
        }
        return md5;
    }
}
