/*
 * Callback interface with one method that takes a single int.
 */
package com.alterel.util;

public interface ProgressListener {
	public void onProgress(int percent);
}
