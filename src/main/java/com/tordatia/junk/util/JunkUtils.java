/*
 * Static front that gives the junk-scanning code access to services supplied from outside it.
 * initTordaTiaContext stores one IJunkUtils here and hands the logger, service config, cloud
 * config, su executor and DAO factory to the other static holders, so it should run before any
 * scan. Every other static method forwards to the stored IJunkUtils and, while none is set,
 * returns a fixed fallback instead of throwing. getContext is the exception: a context given to
 * setContext is returned first, ahead of the IJunkUtils.
 */
package com.tordatia.junk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alterel.cleancloud.CloudQuery;
import com.tordatia.junk.bean.PathItemInfo;
import com.tordatia.junk.intro.IDaoFactory;
import com.tordatia.junk.intro.IJunkCloudConfig;
import com.tordatia.junk.intro.IJunkUtils;
import com.tordatia.junk.intro.IKInfocClientAssist;
import com.tordatia.junk.intro.ILog;
import com.tordatia.junk.intro.IRootStateMonitor;
import com.tordatia.junk.intro.IServiceConfigManager;
import com.tordatia.junk.intro.ISuExec;
import com.tordatia.junk.intro.IWhiteInfoManager;
import com.tordatia.junk.intro.IWhiteList;
import com.tordatia.junk.scan.ApkScanTask;

import java.io.File;
import java.util.List;
import java.util.Map;

public class JunkUtils {

	/** DEBUG */
	public static final String DEBUG_AFFIX = "__debug__";
	/**
	 * Not final, so it can be switched at run time; nothing in this class reads it.
	 */
	public static boolean DEBUG = false;
	/**
	 * Set only by setContext; when non-null it takes precedence over utils.getContext().
	 */
	private static Context context = null;
	

	/**
	 * Null until setInstance or initTordaTiaContext runs; every forwarding method checks it before
	 * calling through.
	 */
	private static IJunkUtils utils = null;
	
	public static void setInstance(IJunkUtils utils) {
		JunkUtils.utils = utils;
	}
	
	/**
	 * Each argument goes to a separate holder. For this class, JunkCloudConfig and DaoFactory, a
	 * null argument leaves just that holder returning its defaults.
	 */
	public static void initTordaTiaContext 
		(IJunkUtils utils, ILog loginterface, IKInfocClientAssist infoc, 
		 IServiceConfigManager serviceConfig, 
		 IJunkCloudConfig junkConfig, ISuExec suExec, IDaoFactory daoFactory) {
		
		setInstance(utils);
        LogProvider.setLogger(loginterface);
        
        ServiceConfigProvider.setManager(serviceConfig);
        JunkCloudConfig.setInstance(junkConfig);
	    CleanerBridge.setSuExec(suExec);
	    DaoFactory.setInstance(daoFactory);
	}
	
	/**
	 * Returns null, not an empty list, before setup, so callers iterating the result must check
	 * for null.
	 */
	public static List<PackageInfo> getPkgInfoList() {
		if (null == utils) {
			return null;
		}
		return utils.getPkgInfoList();
	}
	
	/**
	 * Before setup this returns at once, so the caller is never blocked here.
	 */
	public static void ControlWait() {
		if (null == utils) {
			return;
		}
		utils.ControlWait();
	}
	
	public static String getMiniDumpPath() {
		if (null == utils) {
			return null;
		}
		return utils.getMiniDumpPath();
	}
	
	public static void nativeCrashedHandler() {
		if (null == utils) {
			return;
		}
		utils.nativeCrashedHandler();
	}
	
	public static String loadLibrary(String libraryName) {
		if (null == utils) {
			return null;
		}
		return utils.loadLibrary(libraryName);
	}
	
	public static String getLabelNameOut(String packageName, PackageInfo pi) {
		if (null == utils) {
			return null;
		}
		return utils.getLabelNameOut(packageName, pi);
	}
	
	public static CloudQuery.IPackageChecker getPackageCheckerImpl() {
		if (null == utils) {
			return null;
		}
		return utils.getPackageCheckerImpl();
	}
	
	/**
	 * Returns false before setup, so no package is treated as filtered until an instance exists.
	 */
	public static boolean isApkBackupFilter(String packageName) {
		if (null == utils) {
			return false;
		}
		return utils.isApkBackupFilter(packageName);
	}
	
	public static String getCurrentLanguage() {
		if (null == utils) {
			return null;
		}
		return utils.getCurrentLanguage();
	}
	
	public static void checkLanguage() {
		if (null == utils) {
			return;
		}
		utils.checkLanguage();
	}
	
	public static String getLocalStringResourceOfDatabaseStringData(
			String from, String convert, int fieldIndex, String value) {
		if (null == utils) {
			return null;
		}
		return utils.getLocalStringResourceOfDatabaseStringData(from, convert, fieldIndex, value);
	}
	
	public static String getLocalStringResourceOfDatabaseStringData(
			String from, String convert, String condition, int fieldIndex,
			String value) {
		if (null == utils) {
			return null;
		}
		return utils.getLocalStringResourceOfDatabaseStringData(from, convert, condition, fieldIndex, value);
	}
	
	public static Map<String, List<PathItemInfo>> getAllJunkAdv2StdSign() {
		if (null == utils) {
			return null;
		}
		return utils.getAllJunkAdv2StdSign();
	}
	
	public static boolean isAllowAccessNetwork() {
		if (null == utils) {
			return false;
		}
		return utils.isAllowAccessNetwork();
	}
	
	public static void recyclePics(List<String> picPaths) {
		if (null == utils) {
			return;
		}
		utils.recyclePics(picPaths);
	}
	
	public static void cleanAllAppCacheSize() {
		if (null == utils) {
			return;
		}
		utils.cleanAllAppCacheSize();
	}
	
	/**
	 * Falls back to 1 rather than 0, so a caller sizing work by CPU count still gets one slot
	 * before setup.
	 */
	public static int getCpuNum() {
		if (null == utils) {
			return 1;
		}
		return utils.getCpuNum();
	}
	
	/**
	 * Defaults to true before setup, unlike the other boolean methods here, which default to
	 * false.
	 */
	public static boolean isCNVersion() {
		if (null == utils) {
			return true;
		}
		return utils.isCNVersion();
	}
	
	public static int getDataVersionInt() {
		if (null == utils) {
			return 0;
		}
		return utils.getDataVersionInt();
	}
	
	public static IRootStateMonitor getRootStateMonitorImpl() {
		if (null == utils) {
			return null;
		}
		return utils.getRootStateMonitorImpl();
	}
	
	public static IWhiteInfoManager getWhiteInfoManagerImpl() {
		if (null == utils) {
			return null;
		}
		return utils.getWhiteInfoManagerImpl();
	}
	
	public static IWhiteList getWhiteListImpl() {
		if (null == utils) {
			return null;
		}
		return utils.getWhiteListImpl();
	}
	
	public static List<ApkScanTask.TargetFolderParam> getApkTargetFolderParamList() {
		if (null == utils) {
			return null;
		}
		return utils.getApkTargetFolderParamList();
	}
	
	/**
	 * Lookup order is the context from setContext, then utils.getContext(), then null. For
	 * example, after setContext(app) the instance is never asked.
	 */
	public static Context getContext() {
		if (null != context) {
			return context;
		}
		if (null == utils) {
			return null;
		}
		return utils.getContext();
	}
	
	/**
	 * Before setup this returns false and no scan is attempted.
	 */
	public static boolean scanApkFile(int target_folder_id, int localPathIndex,
			String folderPath, int id) {
		if (null == utils) {
			return false;
		}
		return utils.scanApkFile(target_folder_id, localPathIndex, folderPath, id);
	}
	
	public static File getExternalFilesRootDir() {
		if (null == utils) {
			return null;
		}
		return utils.getExternalFilesRootDir();
	}
	
	/**
	 * 设置 Context Object
	 */
	public static void setContext(Context context) {
		// The static reference is kept until replaced; passing null makes getContext ask the
		// instance again.
		JunkUtils.context = context;
	}
}
