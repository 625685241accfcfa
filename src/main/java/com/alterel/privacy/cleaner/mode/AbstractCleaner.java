/*
 * Base for each privacy cleaner: it holds the cleaner's CLEANER_TYPE, a database session and an
 * event listener, and leaves scan and clean to subclasses. Setting a listener also registers the
 * cleaner with that listener as a ScanListener, so the listener can later signal it through
 * onDone.
 */
package com.alterel.privacy.cleaner.mode;

import com.alterel.util.SqliteSession;

/**
 * 清理接口
 * 
 */
public abstract class AbstractCleaner implements ScanListener, CleanerStats {
	protected SqliteSession helper = null;
	private CLEANER_TYPE type;
	/**
	 * 清扫器类型定义
	 *
	 */
	public enum CLEANER_TYPE {
		ALL, BROWSER_CLEANER, HISTORY_CLEANER, APP_DATA_CLEANER, FILE_CACHE_CLEANER, SMS_CLEANER, CALLLOG_CLEANER;
	}
	/**
	 * 扫描监听
	 */
	public CleanerEventListener listener;

	public AbstractCleaner(final CLEANER_TYPE t) {
		this.type = t;
	}

	public void setListener(final CleanerEventListener listener) {
		this.listener = listener;
		if (this.listener != null) {
			this.listener.addScanListener(this);
		}
	}

	public void setHelper(final SqliteSession helper) {
		this.helper = helper;
	}

	/**
	 * 扫描
	 */
	protected abstract void scan();

	/**
	 * 清理
	 */
	protected abstract void clean();

	/**
	 * 获取清扫器类型
	 */
	public CLEANER_TYPE getType() {
		return type;
	}
}
