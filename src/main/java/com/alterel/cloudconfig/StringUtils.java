/*
 * Turns each literal backslash-n pair into CR LF; null or empty input yields an empty string.
 */
package com.alterel.cloudconfig;

public class StringUtils {
	public static String unescapeNewlines(String dbValue) {
		String resValue = "";
		if (dbValue != null && dbValue.length() > 0) {
			resValue = dbValue.replaceAll("\\\\n", "\r\n");
		}
		return resValue;
	}
}
