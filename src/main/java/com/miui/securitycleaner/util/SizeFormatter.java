/*
 * Turns a byte count into text with a unit, dividing by 1000 while the value exceeds 900 and
 * trimming trailing zeros. formatSize keeps two decimals below 100, while formatSizeShort keeps
 * one below 10 and none from 10 up.
 */
package com.miui.securitycleaner.util;

import android.content.Context;

import com.miui.securitycleaner.R;

public class SizeFormatter {
	private static final char HEX_DIGITS[] = new char[]{'0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	
	public static String formatSize(Context context, long size) {
		return formatSizeWithPrecision(context, size, false);
	}
	
	private static String formatSizeWithPrecision(Context context, long size, boolean shortFormat) {
		// Without a context there are no string resources, so the result is empty.
		if (context == null) {
			return "";
		}
		
		float result = size;
		int suffix = R.string.byteShort;
		// Because the step happens past 900 rather than 1000, 950 bytes shows as 0.95 of the
		// kilobyte unit. Likewise 1,540,000 bytes becomes 1540 and then 1.54 of the megabyte unit.
		if (result > 900) {
			suffix = R.string.kilobyteShort;
			result = result / 1000;
		}
		if (result > 900) {
			suffix = R.string.megabyteShort;
			result = result / 1000;
		}
		if (result > 900) {
			suffix = R.string.gigabyteShort;
			result = result / 1000;
		}
		if (result > 900) {
			suffix = R.string.terabyteShort;
			result = result / 1000;
		}
		if (result > 900) {
			suffix = R.string.petabyteShort;
			result = result / 1000;
		}
		
		String value;
		if (result < 1) {
			value = String.format("%.2f", result);
		} else if (result < 10) {
			if (shortFormat) {
				value = String.format("%.1f", result);// 1.5
			} else {
				value = String.format("%.2f", result);//1.54
			}
		} else if (result < 100) {
			if (shortFormat) {
				value = String.format("%.0f", result);
			} else {
				value = String.format("%.2f", result);//15.44
			}
		} else {
			value = String.format("%.0f", result);//100
		}
		
		// Cut useless suffix as like 2.00 GB, 17.0 MB, 15.00 GB
		int dotIndex = value.length();
		// For example, 2,000,000 bytes gives "2.00", which is trimmed to "2"; the short form "2.0"
		// is also trimmed to "2".
		if (dotIndex > 3 && value.charAt(dotIndex - 3) == '.'
				&& value.charAt(dotIndex - 2) == '0' && value.charAt(dotIndex - 1) == '0') {
			value = value.substring(0, dotIndex - 3);
		} else if (dotIndex > 2 && value.charAt(dotIndex - 2) == '.'
				&& value.charAt(dotIndex - 1) == '0') {
			value = value.substring(0, dotIndex - 2);
		}
		
		// The unit string resource receives the number as its format argument.
		return context.getResources().getString(suffix, value);
	}
	
	public static String formatSizeShort(Context context, long size) {
		return formatSizeWithPrecision(context, size, true);
	}
}
