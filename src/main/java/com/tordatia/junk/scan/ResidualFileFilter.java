/*
 * Holds optional residual-file filter settings: a maximum age in days, plus a cloud file checker
 * with the callback it reports to.
 */
package com.tordatia.junk.scan;

import com.tordatia.cleancloud.IKResidualCloudQuery;

import java.io.File;

/**
 * 释:残留文件扫描过滤器
 */
public class ResidualFileFilter implements ScanFilter {
	/**
	 * -1, 0 and 0xFFFF all mean no age limit.
	 */
	private int maxAgeDays = -1;
	private IKResidualCloudQuery.IFileChecker fileChecker = null;
	private IKResidualCloudQuery.IFileCheckCallback callback = null;
	
	/**
	 * Converts days to seconds, e.g. 7 days gives 604800; returns -1 when no limit is set.
	 */
	@Override
	public long getMaxAge() {
		long maxAge = -1;
		if (-1 !=maxAgeDays && 0!=maxAgeDays && 0xFFFF!=maxAgeDays) {
			maxAge = maxAgeDays * 24 * 60 * 60;
		}
		return maxAge;
	}

	public void setMaxAgeDays(int days) {
		maxAgeDays = days;
	}

	public boolean setFileChecker(IKResidualCloudQuery.IFileChecker checker) {
		this.fileChecker = checker;
		return true;
	}

	public boolean setCallback(IKResidualCloudQuery.IFileCheckCallback callback) {
		this.callback = callback;
		return true;
	}

	/**
	 * A file passes unless both checker and callback are set and the checker rejects its bare
	 * name; a path without a separator passes unchecked.
	 */
	@Override
	public boolean accept(final String filePath) {
		boolean pass = true;
		
		if (fileChecker!=null && callback!=null) {
			int pos = filePath.lastIndexOf(File.separator);
			if (pos != -1) {
				final String fileName = filePath.substring(pos + 1);
				pass = fileChecker.checkFile(fileName, callback);
			}
		}
		
		return pass;
	}

	/**
	 * True when an age limit or a callback is set; the checker itself is not considered.
	 */
	public boolean hasFilter() {
		if ((0 != maxAgeDays && 0xFFFF != maxAgeDays && -1 != maxAgeDays) || callback != null) {
			return true;
		} else {
			return false;
		}
	}

	public int getMaxAgeDays() {
		return this.maxAgeDays;
	}

	public IKResidualCloudQuery.IFileChecker getFileChecker() {
		return this.fileChecker;
	}
	
	public IKResidualCloudQuery.IFileCheckCallback getCallback() {
		return this.callback;
	}
}
