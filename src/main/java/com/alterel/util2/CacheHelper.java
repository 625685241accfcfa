/*
 * Reads strings from the shared LocalStringDb instance, either directly or with a fallback.
 */
package com.alterel.util2;

import com.alterel.func.cache.LocalStringDb;

public final class CacheHelper {

	public static void ignore(String obj) {

	}

	public static String queryCache(String pkg, String label, int mode, String text) {
		return LocalStringDb.getInstance().getString(pkg, label, mode, text, null);
	}

	public static String queryCacheOrDefault(String pkg, String label, String text, int mode, String src_text) {
		LocalStringDb.ResultCallback.FlagCallback cb = new LocalStringDb.ResultCallback.FlagCallback();
		// The flag callback records whether an entry was found. A non-null string replaces
		// src_text, a miss yields the value of a holder built with null, and a found null keeps
		// src_text.
		String temp = LocalStringDb.getInstance().getString(pkg, label, mode, null, cb);
		if (temp != null) {
			src_text = temp;
		} else if (!cb.getFound()) {
			LocalStringDb.ValueSink.StringHolder sh = new LocalStringDb.ValueSink.StringHolder(null);
			src_text = sh.getValue();
		}
		return src_text;
	}
}
