package com.alterel.cleancloud.core.util;

import com.alterel.util.HashUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes folder names and paths for cloud queries the way the engine's rule data keys them:
 * the salted MD5 of the lower-case text (HashUtil.saltedMd5).
 */
public class Hasher {
    /** A digest for a run of hashes, or null when MD5 is not available. */
    public static MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The hash of one folder name. */
    public static String hash(MessageDigest digest, String name) {
        return HashUtil.saltedMd5(name.toLowerCase());
    }

    public static String hash(String name) {
        return hash(null, name);
    }

    /** The hash of a whole relative path. */
    public static String hashFull(MessageDigest digest, String path) {
        return hash(digest, path);
    }
}
