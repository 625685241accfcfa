/*
 * Android bound service that exposes the cleaner engine to clients through the IKSCleaner binder.
 * Most scan requests build a new task, a ScanController and a listener that turns the task's
 * numeric messages into calls on the client's callback, then start the task. Privacy scans instead
 * run a CleanerManager on a new thread. Update checks share static state: one UpdateController and
 * one adapter, which forwards events to the client callback stored most recently. On creation the
 * service starts filter sync and provider setup, and it delays call-active scheduling by ten
 * seconds.
 */
package com.alterel;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.alterel.cloudconfig.WakeConfig;
import com.alterel.filter.FilterSync;
import com.alterel.filter.PackageFilter;
import com.alterel.func.cache.InstalledPackages;
import com.alterel.junk.adapter.TordaTiaProvider;
import com.alterel.locale.LocaleInfo;
import com.alterel.prefs.AppPreferences;
import com.alterel.privacy.cleaner.mode.CleanerManager;
import com.alterel.scan.AdDirScanTask;
import com.alterel.scan.LocaleHelper;
import com.alterel.scan.ResultCallback;
import com.alterel.scan.RubbishFileScanTask;
import com.alterel.scan.ScanController;
import com.alterel.scan.SdCardCacheScanTask;
import com.alterel.scan.SysCacheScanTask;
import com.alterel.scan.SysFixedFileScanTask;
import com.alterel.sdk.IAdDirCallback;
import com.alterel.sdk.IAppPrivacyCallback;
import com.alterel.sdk.IBigFileCallback;
import com.alterel.sdk.IBrowserPrivacyCallback;
import com.alterel.sdk.ICacheCallback;
import com.alterel.sdk.ICallPrivacyCallback;
import com.alterel.sdk.ICmSdkUpdateCallback;
import com.alterel.sdk.IHistoryPrivacyCallback;
import com.alterel.sdk.IKSCleaner;
import com.alterel.sdk.IPrivacyDataCallback;
import com.alterel.sdk.IQueryInfoCallback;
import com.alterel.sdk.IResidualCallback;
import com.alterel.sdk.ISMSPrivacyCallback;
import com.alterel.sdk.ISysFixedFileCallback;
import com.alterel.sdk.ISystemCacheCallback;
import com.alterel.util.ArchiveReader;
import com.tordatia.junk.scan.BigFileScanTask;
import com.tordatia.junk.scan.IScanTaskCallback;
import com.tordatia.junk.scan.TaskCtrlImpl;
import com.dralafen.storage.CachePathProvider;
import com.solvefen.core.control.UpdateController;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.List;

public class CleanService extends Service {
	private static final int VERSION = 2;
	/**
	 * Static, so every binder object and every client share one updater and one adapter.
	 */
	private static UpdateController updater = new UpdateController();
	private static UpdateController.UpdateListener updateCallback = new UpdateCallbackAdapter();
	/**
	 * Package-private so UpdateCallbackAdapter can read it. Each StartUpdateCheck overwrites it,
	 * so only the latest client gets update events.
	 */
	static ICmSdkUpdateCallback updateCallbackClient = null;

	@Override 
	public void onCreate() {
		super.onCreate();
		scheduleDelayedInit();
		FilterSync.checkAndStartUpdate();

		TordaTiaProvider.initTordaTia();
	}

	// Starts the call-active scheduling after a delay
	private void scheduleDelayedInit() {
		// The Handler binds to the looper of the thread running onCreate, so the delayed runnable
		// runs on that same thread.
		Handler handler = new Handler();
 		// 10 * 1000 ms, which is 10 seconds after onCreate.
 		handler.postDelayed(new CallActiveStarter(this), 10 * 1000);
 	}

	/**
	 * Wires two callbacks around one task. BigFileTaskCallback is bound to the task, reports to
	 * the client and can stop the scan through taskCtrlImpl. The returned BigFileScanCallback
	 * finishes the task or adds found items to it.
	 */
	private IScanTaskCallback createBigFileCallback(final BigFileScanTask task, final IBigFileCallback mCallback
			, final TaskCtrlImpl taskCtrlImpl) {
		BigFileTaskCallback mLocalCallback = new BigFileTaskCallback(mCallback, taskCtrlImpl);
		task.bindCallbackObj(mLocalCallback);

		return new BigFileScanCallback(this, task);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Each bind gets a new binder object; KSCleanerImp holds no fields of its own.
		return new KSCleanerImp();
	}

	public class KSCleanerImp extends IKSCleaner.Stub {

		@Override
		public int getVersion() {
			return VERSION;
		}

		@Override
		public void scanCache(int flags, final ICacheCallback callback) {
			// A null white list means bit 1 of flags changes only the scan flags and filters no
			// package.
			scanCacheForWhite(flags, callback, null);
		}

		@Override
		public void scanResidual(int flags, final IResidualCallback callback) {
			scanResidualForWhite(flags, callback, null);
		}

		@Override
		public void scanSystemCache(final ISystemCacheCallback callback) {
			SysCacheScanTask task = new SysCacheScanTask();
			ScanController mergeHelper = new ScanController();
			// System cache results go through CacheScanAdapter rather than CacheScanListener.
			ResultCallback listener = new CacheScanAdapter(callback, mergeHelper);
			task.setListener(listener);
			task.setPackageManager(getPackageManager());
			List pkgs = InstalledPackages.getInstance().getPackages(0);
			task.setPackages(pkgs);
			task.start(mergeHelper);
		}

		@Override
		public void scanPrivacyCache(ICacheCallback callback) {
			SdCardCacheScanTask task = new SdCardCacheScanTask();
			PackageManager pm = getPackageManager();
			List pkgs = 
					InstalledPackages.getInstance().getPackages(0);
			task.setPackageManager(pm);
			task.setPackages(pkgs);
			// Scans with flags 0, while scanCacheForWhite always sets at least 128.
			task.setScanFlags(0);
			ScanController mergeHelper = new ScanController();
			task.setListener(new CacheScanListener(callback, mergeHelper));
			task.start(mergeHelper);
		}

		@Override
		public void scanCacheForWhite(int flags, final ICacheCallback callback, String[] white) {
			SdCardCacheScanTask task = new SdCardCacheScanTask();
			PackageManager pm = getPackageManager();
			List pkgs = 
					InstalledPackages.getInstance().getPackages(0);
			task.setPackageManager(pm);
			task.setPackages(pkgs);
			// Flag values: flags 0 gives 128, 1 gives 144, 2 gives 128|0x20 = 160, and 3 gives
			// 144|0x20 = 176.
			int flag = 128;
			// bit 1 of flags enables the white list filter
			if((flags & 1) != 0)
			{
				flag = 144;
				// A null or empty white list keeps every installed package but still uses flag
				// 144. Otherwise the filtered list replaces the one set above.
				if ((white != null) && (white.length > 0)) {
					PackageFilter whiteList = new PackageFilter(white);
					pkgs = whiteList.filterPackages(pkgs);
					task.setPackages(pkgs);
				}
			}
			if((flags & 2) != 0)
			{
				flag |= 0x20;
			}
			task.setScanFlags(flag);
			ScanController mergeHelper = new ScanController();
			task.setListener(new CacheScanListener(callback, mergeHelper));
			task.start(mergeHelper);
		}

		@Override
		public void scanResidualForWhite(int flags, final IResidualCallback callback, String[] filter) {
			RubbishFileScanTask task = new RubbishFileScanTask();
			// Mask values: flags 0 gives 0x400 = 1024, 1 gives 266|1024 = 1290, 2 gives
			// 0x200|0x400 = 1536, and 3 gives 266|0x200|0x400 = 1802.
			int flag = 0;
			if((flags & 1) != 0)
			{
				flag = 266;
				// The filter array is applied only when bit 1 is set; otherwise it is ignored.
				task.setExcludedPaths(filter);
			}
			if((flags & 2) != 0)
			{
				flag |= 0x200;
			}
			task.setScanMask(flag | 0x400);
			ScanController mergeHelper = new ScanController();
			task.setListener(new ResidualScanAdapter(callback, mergeHelper));
			task.start(mergeHelper);
		}

		@Override
		public String[] getResidualFilePaths(String packageName) {
			// true turns on subdirectory scanning; getCanDeleteResidualFilePaths passes false for
			// the same package lookup.
			return ResidualPathFinder.getResidualPaths(packageName, 
					getApplicationContext(), true);
		}

		@Override
		public void scanBigFile(IBigFileCallback callback) {
			// The scan runs under this TaskCtrlImpl, and BigFileTaskCallback calls notifyStop on
			// the same object when the client asks to stop.
			TaskCtrlImpl taskCtrlImpl = new TaskCtrlImpl();
			BigFileScanTask task = new BigFileScanTask();
			task.setMergeCallback(createBigFileCallback(task, callback, taskCtrlImpl));
			task.scan(taskCtrlImpl);
		}

		@Override
		public String[] getCanDeleteResidualFilePaths(String packageName) {
			return ResidualPathFinder.getResidualPaths(packageName, 
					getApplicationContext(), false);
		}

		@Override
		public void init(String mcc, String mnc) {

			WakeConfig config = WakeConfig.getInstance();
			config.init(getApplicationContext());

			LocaleInfo info = new LocaleInfo(getApplicationContext(), mcc, mnc);
			// Stores the client's mcc and mnc, wrapped in a LocaleInfo, in the app preferences.
			AppPreferences.getInstance(getApplicationContext()).saveLocaleInfo(info);
		}


		@Override
		public void scanPrivacyData(IPrivacyDataCallback callback) {
			// Each privacy scan creates its own CleanerManager, sets one kind of callback on it
			// and runs it on a new thread. All six threads share the same name string.
			CleanerManager scaner = new CleanerManager(CleanService.this);
			scaner.setDataCallback(callback);
			new AllCleanerThread(this, "PrivacyCleanActivity_asyncInitFactory",
					scaner).start();
		}

		@Override
		public void scanBrowserPrivacyData(IBrowserPrivacyCallback callback) {
			CleanerManager browserScaner = new CleanerManager(CleanService.this);
			browserScaner.setBrowserCallback(callback);
			new BrowserCleanerThread(this, "PrivacyCleanActivity_asyncInitFactory",
					browserScaner).start();
		}

		@Override
		public void scanAppPrivacyData(IAppPrivacyCallback callback) {
			CleanerManager appScaner = new CleanerManager(CleanService.this);
			appScaner.setAppCallback(callback);
			new AppDataCleanerThread(this, "PrivacyCleanActivity_asyncInitFactory",
					appScaner).start();
		}

		@Override
		public void scanCallPrivacyData(ICallPrivacyCallback callback) {
			CleanerManager callScaner = new CleanerManager(CleanService.this);
			callScaner.setCallCallback(callback);
			new CallLogCleanerThread(this, "PrivacyCleanActivity_asyncInitFactory",
					callScaner).start();
		}

		@Override
		public void scanSMSPrivacyData(ISMSPrivacyCallback callback) {
			CleanerManager smsScaner = new CleanerManager(CleanService.this);
			smsScaner.setSmsCallback(callback);
			new SmsCleanerThread(this, "PrivacyCleanActivity_asyncInitFactory",
					smsScaner).start();
		}

		@Override
		public void scanHistoryPrivacyData(IHistoryPrivacyCallback callback) {
			CleanerManager historyScaner = new CleanerManager(CleanService.this);
			historyScaner.setHistoryCallback(callback);
			new HistoryCleanerThread(this, "PrivacyCleanActivity_asyncInitFactory",
					historyScaner).start();
		}

		@Override
		public void queryDirInfo(List flist, IQueryInfoCallback callback) {
			// A null or empty list or a null callback throws InvalidParameterException before any
			// thread starts.
			if ((flist == null || flist.isEmpty()) || (callback == null)) {
				throw new InvalidParameterException();
			}
			QueryItemsThread queryThread = new QueryItemsThread(this, "queryDirThread", callback, flist);
			queryThread.start();
		}

		@Override
		public void scanAdDir(IAdDirCallback callback) {
			AdDirScanTask task = new AdDirScanTask(null);
			task.setScanMode(0);
			ScanController mergeHelper = new ScanController();
			ResultCallback rc = new AdDirScanListener(callback, mergeHelper);
			task.setListener(rc);
			task.start(mergeHelper);
		}

		@Override
		public void scanSysFixedFile(ISysFixedFileCallback callback) {
			SysFixedFileScanTask task = new SysFixedFileScanTask();
			ScanController mergeHelper = new ScanController();
			ResultCallback rc = new SysFixedFileScanAdapter(callback, mergeHelper);
			task.setListener(rc);
			task.start(mergeHelper);
		}

		@Override
		public void SetEnableAutoUpdate(boolean yes) {
			AppPreferences.getInstance(CleanService.this).setEnableUpdateDatabase(yes);
		}

		@Override
		public boolean IsEnableAutoUpdate() {
			return AppPreferences.getInstance(CleanService.this).isEnableUpdateDatabase();
		}
		
		
		@Override
		public void SetEnableNetworkAccess(boolean yes) {
			// Stored through LocaleHelper and read back by IsEnableNetworkAccess, which gates
			// StartUpdateCheck.
			LocaleHelper.setBooleanPref(CleanService.this, yes);
		}

		@Override
		public boolean IsEnableNetworkAccess() {
			return LocaleHelper.isFeatureEnabled(CleanService.this);
		}

		@Override
		public void StartUpdateCheck(ICmSdkUpdateCallback callback) throws RemoteException {
			// With network access off, the client gets FinishUpdateCheck(3, 0, null) at once and
			// no check runs; a null callback gets nothing.
			if(!IsEnableNetworkAccess()) {
				if(callback != null) {
					callback.FinishUpdateCheck(3, 0, null);
				}
			} else {
				// Stored before the check starts, so the adapter can reach the client when the
				// updater reports.
				updateCallbackClient = callback;
				updater.setListener(updateCallback);
				updater.startCheck();
			}
		}
		
		@Override
		public void StartUpdateData() {
			// Checks no network flag and registers no callback, so any events go to the callback
			// from the last StartUpdateCheck.
			updater.startDownload();
		}

		@Override
		public String GetDataVersion() {
			return CachePathProvider.getInstance().getLocalDataVersion();
		}

		@Override
		public long pathCalcSize(String path) {
			long size = 0;
			if (null != path) {
				// calcSize fills ret, and only ret[0] is returned as the size. A null path returns
				// 0.
				long[] ret = { 0, 0, 0 };
				File file = new File(path);
				// ProgressCtrlNoStop never asks to stop, so the size calculation runs to the end.
				ArchiveReader.calcSize(file, ret, new ProgressCtrlNoStop(this));
				size = ret[0];
			}

			return size;
		}
	}

}
