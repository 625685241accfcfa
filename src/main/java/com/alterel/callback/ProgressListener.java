/*
 * Callback contract for an operation that reports its start, integer progress, then a result
 * object with a code.
 */
package com.alterel.callback;

public interface ProgressListener {
	public void onStart();
	public void onProgress(int progress);
	public void onResult(Object result,int resultCode);
}
