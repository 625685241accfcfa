/*
 * Accepts only names made of "cpu" followed by one or more digits, such as cpu0 or cpu12, and
 * rejects null or empty names.
 */
package com.alterel.sysutil;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class CpuDirFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		if(TextUtils.isEmpty(filename)) {
			return false;
		}

		return Pattern.matches("cpu\\d+", filename);
	}

}
