/*
 * Formats a millisecond timestamp as year/month/day separated by slashes, using the given
 * formatter.
 */
package com.miui.securitycleaner.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * 24 × 3600 × 1000 = 86,400,000 ms.
	 */
	private static long ONE_DAY_MILLIS = 24L * 3600L * 1000L;
	
	public static String formatDate(long timestamp, SimpleDateFormat format) {
		Date date = new Date(timestamp);
		return format.format(date);
	}
}
