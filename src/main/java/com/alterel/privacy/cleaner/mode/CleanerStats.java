package com.alterel.privacy.cleaner.mode;

/**
 * 清理统计
 */
public interface CleanerStats {
	/**
	 * 获取发现的数量
	 */
	int getFoundCount();

	/**
	 * 获取发现的大小
	 */
	int getFoundSize();

	/**
	 * 获取清理数量
	 */
	int getCleanedCount();

	/**
	 * 获取清理大小
	 */
	int getCleanedSize();

	/**
	 * 获取选中数量
	 */
	int getSelectedCount();
}
