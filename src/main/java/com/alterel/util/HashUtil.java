/*
 * Produces lowercase hexadecimal MD5 digests of files, streams, byte arrays and strings, returning
 * null instead of throwing when input is missing or hashing fails. Every digest method finishes by
 * passing the raw digest to toHex. saltedMd5 and hashPathSegments append a fixed suffix before
 * hashing. hashPathSegments hashes each slash-separated part of a path on its own and joins the
 * results with '+', which is the key form that PackageNameIndex and PathResolver look up.
 */
package com.alterel.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class HashUtil {
	public static String md5OfFile(File file) {
		String result = null;
		if (!file.isFile())
			return result;
		
		MessageDigest digest = null;
		FileInputStream fis = null;
		byte[] buffer = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			while ((len = fis.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			fis.close();
		} catch (Exception e) {
			return result;
		}
		result = toHex(digest.digest());
		return result;
	}
	
	public static String md5OfStream(InputStream is) {
		String result = null;
		if (is == null)
			return result;		
		MessageDigest digest = null;
		byte[] buffer = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			while ((len = is.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			// The caller's stream is closed here once it has been read to the end.
			is.close();
		} catch (Exception e) {
			return result;
		}
		result = toHex(digest.digest());
		return result;
	}

	public static String saltedMd5(String str) {
		if (str == null)
			return null;
		String result = md5Hex(str + "SALT_PLACEHOLDER");
		return result;
	}

	public static String md5OfBytes(byte[] bytes) {
		String result = null;
		if (bytes == null)
			return result;		
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
		} catch (Exception e) {
			return result;
		}
		result = toHex(digest.digest());
		return result;
	}

	public static String hashPathSegments(String source) {
		// Example: "/a//b" loses its leading slash to become "a//b" and splits into "a", "" and
		// "b", giving "H(a)++H(b)". The empty part adds no hash but keeps its separator, so the
		// count of '+' still matches the path depth.
		if (source.startsWith("/")) {
			source = source.substring(1);
		}
		if (TextUtils.isEmpty(source)) {
			return "";
		}
		String[] items = source.split("/");
		StringBuilder sb = new StringBuilder(); // result
		for (int i = 0; i < items.length; ++i) {
			if (!TextUtils.isEmpty(items[i])) {
				// Each segment is lowercased first, so paths that differ only in letter case
				// produce the same key.
				String s = md5Hex(items[i].toLowerCase() + "SALT_PLACEHOLDER");
				sb.append(s);
			}
			if (i != items.length - 1)
				sb.append('+');
		}
		return sb.toString();
	}

	public static String toHex(byte[] bytes) {
		if (bytes == null)
			return null;
		final int total = bytes.length;
		StringBuilder res = new StringBuilder(total * 2);
		final String g_szHexChars = "0123456789abcdef";
		for (int i = 0; i < total; i++) {
			
			// Masking before the shift avoids sign extension for negative bytes; for example, byte
			// 0xA7 yields 'a' and then '7'.
			res.append(g_szHexChars.charAt((bytes[i] & 0xf0) >>> 4));
			res.append(g_szHexChars.charAt((bytes[i] & 0x0f)));
		}
		return res.toString();
	}
	
	public static String md5Hex(String str) {
		String result = null;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			digest.update(str.getBytes());
		} catch (Exception e) {
			return result;
		}
		result = toHex(digest.digest());
		return result;
	}

}
