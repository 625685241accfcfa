package com.alterel.privacy.cleaner.mode;

import com.alterel.privacy.cleaner.mode.AbstractCleaner.CLEANER_TYPE;
import com.alterel.privacy.scanitem.BasePrivacyInfo;

/**
 * 清理事件监听
 */
public interface CleanerEventListener {
	/**
	 * 扫描开始
	 */
	void onScanStart(final CLEANER_TYPE t);
	
	/**
	 * 发现项
	 */
	void onItemFound(final CLEANER_TYPE t, final BasePrivacyInfo basePrivacyInfo);
	/**
	 * 添加扫描监听
	 */
	void addScanListener(final ScanListener listener);
	
	/**
	 * 扫描完成
	 */
	void onScanFinish(final CLEANER_TYPE t);
	/**
	 * 清理项移除
	 */
	void onItemRemoved(final CLEANER_TYPE t, final BasePrivacyInfo basePrivacyInfo);
	
	/**
	 * 清理开始
	 */
	void onCleanStart(final CLEANER_TYPE t);
	
	/**
	 * 清理完成
	 */
	void onCleanFinish(final CLEANER_TYPE t);
}
