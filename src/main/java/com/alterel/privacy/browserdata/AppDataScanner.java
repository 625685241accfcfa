/*
 * Checks one third-party app's private data for an AppDataItem and reports through ScanCallback,
 * choosing the method by the item's file count. With count 0 it calls getPackageSizeInfo by
 * reflection, using the item's path as the package name, and a SizeObserver delivers the stats as
 * a status-0 result. With count 1 it resolves the app's data directory, appends the item's tag and
 * reports a status-1 result saying whether that file exists. ScanResult.isSuccess then reads the
 * status to decide what counts as found.
 */
package com.alterel.privacy.browserdata;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.alterel.privacy.scanitem.AppDataItem;

import java.io.File;
import java.lang.reflect.Method;

/***
 * 第三方应用私有数据扫描器。
 */
public class AppDataScanner
{

	/***
	 * 开始扫描。
	 * 
	 * @param manager
	 *            应用管理器。
	 * @param item
	 *            应用扫描项。
	 * @param callback
	 *            扫描回调。
	 */
	public void scanAppData(PackageManager manager, AppDataItem item, ScanCallback callback)
	{
		// A null item returns at once and the callback is never called.
		if (item == null)
		{
			return;
		}
		// Any failure, such as an unknown package or a failed reflective call, is swallowed, so
		// the caller just gets no callback.
		try
		{
			// Only file counts 0 and 1 are handled; any other count returns without a report.
			if (item.getFileCount() == 0)
			{
				// getMethod searches public methods on the manager's runtime class by name and
				// parameter types; if none matches it throws, and the catch below ends the scan
				// silently.
				Method method = manager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
				SizeObserver observer = new SizeObserver(item);
				observer.setCallback(callback);
				// The result arrives later through the observer's binder callback, so scanAppData
				// returns before onResult runs.
				method.invoke(manager, item.getPath(), observer);
			}
			else if (item.getFileCount() == 1)
			{
				// The tag is appended with no separator, so it must begin with one: data dir
				// "/data/data/p" plus tag "/databases/x.db" gives "/data/data/p/databases/x.db".
				String appPath = manager.getPackageInfo(item.getPath(), 0).applicationInfo.dataDir;
				String dbPath = appPath + item.getTag();
				// Without a callback the path is built but the file is never checked.
				if (callback != null)
				{
					ScanResult result = new ScanResult();
					result.setStatus(1);
					File dbFile = new File(dbPath);
					result.setExists(dbFile.exists());
					callback.onResult(result, item);
				}
			}
		}
		catch (Exception ex)
		{
		}
	}

	/***
	 * 应用数据大小观察者。
	 * 
	 */
	private class SizeObserver extends IPackageStatsObserver.Stub
	{
		private ScanCallback callback;
		private AppDataItem item = null;

		SizeObserver(AppDataItem item)
		{
			this.item = item;
		}

		public void setCallback(ScanCallback callback)
		{
			this.callback = callback;
		}

		@Override
		public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
		{
			// The succeeded flag is not consulted; the stats go on as they are, and isSuccess
			// checks them for null.
			if (callback != null)
			{
				ScanResult result = new ScanResult();
				result.setStatus(0);
				result.setStats(stats);
				callback.onResult(result, item);
			}
		}
	}

	/***
	 * 扫描结果回调接口。
	 * 
	 */
	public interface ScanCallback
	{
		/***
		 * 返回扫描结果。
		 * 
		 * @param result
		 *            扫码结果。
		 * @param item
		 *            扫描子项。
		 */
		void onResult(ScanResult result, AppDataItem item);
	}

	/***
	 * 扫描结果对象。
	 * 
	 */
	public static class ScanResult
	{
		private int status;
		private long size;
		private PackageStats stats;
		private boolean exists;

		public ScanResult()
		{

		}

		public void setStatus(int value)
		{
			status = value;
		}

		public void setSize(long value)
		{
			size = value;
		}

		public void setStats(PackageStats stats)
		{
			this.stats = stats;
		}

		public void setExists(boolean value)
		{
			this.exists = value;
		}

		/**
		 * Also fills size as a side effect: status 0 with dataSize 8192 gives true and size 8192,
		 * while 0 or 4096 gives false and size 0. Status 1 returns exists and leaves size alone;
		 * any other status, or status 0 with null stats, returns false.
		 */
		public boolean isSuccess()
		{
			boolean isSuccess = false;
			if (status == 0)
			{
				if (stats != null)
				{
					long cacheSize = stats.dataSize;
					if ((cacheSize > 0) && (cacheSize != 4096))
					{
						setSize(cacheSize);
						isSuccess = true;
					}
					else
					{
						setSize(0);
					}
				}
			}
			else if (status == 1)
			{
				isSuccess = isExists();
			}
			return isSuccess;
		}

		public boolean isExists()
		{
			return exists;
		}

		/**
		 * Size is only filled by isSuccess or setSize, so read it after isSuccess.
		 */
		public long getSize()
		{
			return size;
		}
	}
}
