/*
 * Returns a URL from a fixed array. Index 0 and single-element arrays always yield urls[0]; other
 * indexes rotate over the remaining entries from a start offset taken from the clock at
 * construction.
 */
package com.alterel.cleancloud.core.util;

import android.util.Log;

public class UrlRotator {
	protected int startIndex = 0;
	private final static String TAG = "CleanCloud";
	private String[] urls = null;
	
	public UrlRotator(String[] urls){
		this.urls = urls;
		int currentTime = (int)System.currentTimeMillis();
		currentTime = currentTime >= 0 ? currentTime : currentTime * -1;
		startIndex = currentTime % this.urls.length;
	}
	
	/**
	 * With four urls and startIndex 2, index 1 gives (2+1)%3+1 = 1, so results stay within 1 to
	 * length-1.
	 */
	private String pickUrl(String[] urls, int index) {
		//skip urls[0], start from urls[startIndex + 1]

		int rotated_index = (startIndex + index) % (urls.length - 1) + 1;
		return urls[rotated_index];
	}
	
	public String getUrl(int ndx) {
		String url = "";
		if (ndx == 0 || urls.length == 1) {
			url = urls[0];
		} else {
			url = pickUrl(urls, ndx);
		}
		Log.d(TAG, "getUrl=" + url);
		return url;
	}
}
