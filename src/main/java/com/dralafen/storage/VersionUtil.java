/*
 * Compares dotted version strings segment by segment as numbers and returns a positive, zero or
 * negative value.
 */
package com.dralafen.storage;

public class VersionUtil {
	public static int compareVersions(String v1, String v2) {
		if (v1 == null && v2 == null)
			return 0;
		if (v1 == null)
			return -1;
		if (v2 == null)
			return 1;
		
		String[] vals1 = v1.split("\\.");
		String[] vals2 = v2.split("\\.");
		
		if (vals1 == null && vals2 == null)
			return 0;
		if (vals1 == null)
			return -1;
		if (vals2 == null)
			return 1;
		
		// "1.10" beats "1.9" because 10 > 9. A non-numeric segment in v1 is checked first and
		// makes v1 the smaller.
		for (int i = 0; i < vals1.length && i < vals2.length; i++) {
			long val1;
			try {
				val1 = Long.parseLong(vals1[i]);
			} catch (NumberFormatException e) {
				return -1;
			}
			long val2;
			try {
				val2 = Long.parseLong(vals2[i]);
			} catch (NumberFormatException e) {
				return 1;
			}
			if (val1 > val2)
				return 1;
			if (val1 < val2)
				return -1;
		}
		
		// When the shared segments are equal, the longer string counts as larger: "1.2" against
		// "1.2.0" returns -1, the difference in segment counts.
		return vals1.length - vals2.length;
	}
}
