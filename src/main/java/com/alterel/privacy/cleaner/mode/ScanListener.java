package com.alterel.privacy.cleaner.mode;

/**
 * 扫描监听
 */
public interface ScanListener {
	/**
	 * 完成扫描.
	 */
	void onDone();
}
