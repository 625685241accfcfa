/*
 * Sizes the cache of each installed package, producing one CacheInfo per package that combines
 * internal cache with Android/data/<pkg>/cache on every storage root, and reports progress through
 * taskCallback message codes. Callers set the package manager, flags and packages before calling
 * scan; scan runs initScan, which sends message 6 and picks storage roots, then loads cloud rules
 * and root status before walking the packages. On a rooted device sizes are measured directly.
 * Otherwise getPackageSizeInfo is invoked reflectively and a PackageStatsCallback completes each
 * package asynchronously, with an AtomicInteger counting outstanding packages. finishScan, guarded
 * by lock and finished, sends the final message once and then clears the callback.
 */
package com.tordatia.junk.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alterel.junk.R;
import com.tordatia.cleancloud.CleanCloudEnv;
import com.tordatia.cleancloud.CloudEntry;
import com.tordatia.cleancloudhelper.CloudUtils;
import com.tordatia.junk.bean.CacheInfo;
import com.tordatia.junk.bean.JunkInfoBase;
import com.tordatia.junk.engine.IJunkRequest;
import com.tordatia.junk.util.CleanerBridge;
import com.tordatia.junk.util.CompetitorPkgChecker;
import com.tordatia.junk.util.JunkCloudConfig;
import com.tordatia.junk.util.JunkUtils;
import com.tordatia.junk.util.PathUtils2;
import com.tordatia.junk.util.StorageVolumeFinder;
import com.tordatia.util.filescan.FileScanner;
import com.tordatia.util.lib.KcmutilSoLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SysCacheScanTask  extends MediaFileDeleter.ScanTaskBase  {
   
    public final static int SCAN_TYPE_CACHE = 1; 
    public final static int SCAN_TYPE_DATA = 2; 
    public final static int SCAN_TYPE_SD = 3; 
    public final static int SCAN_TYPE_EXTRA = 4; 
    public final static int SCAN_TYPE_OTHER = 5; 
    public final static int SCAN_TYPE_SYSTEM = 6; 
    public final static int SCAN_TYPE_ALL = 7; 

    public final static int FLAG_SKIP_SIZE           = 0x1; 
    public final static int FLAG_SKIP_LABEL          = 0x2; 
    public final static int FLAG_SKIP_CLOUD          = 0x4; 
    /**
     * When set, scanPackages looks up a display label for every package and stores it as the app
     * name.
     */
    public final static int FLAG_USE_LABEL           = 0x8; 
    /**
     * When set, PackageStatsCallback does not forward the raw PackageStats as message 7.
     */
    public final static int FLAG_SKIP_CHECK          = 0x10; 
	
        	/**
        	 * Set in scanPackages for one device model on API 21 or 22; makes stats callbacks
        	 * measure card cache from disk.
        	 */
        	boolean isSamsungBuggy = false;
	/**
	 * Read once from cloud config; when true, setPackages reorders packages and a stopped scan
	 * makes stats callbacks skip sizing.
	 */
	boolean configEnabled = JunkCloudConfig.getBooleanValue("junk_system_cache", "junk_scan_sys_cache_timeout", false);
    /**
     * Storage roots, each joined with Android/data/<pkg>/cache; null or empty makes
     * getSdCardCacheInfo return null for every package.
     */
    private List<String> cardRoots = null;
    /**
     * Keeps only cloud items with flag 4 (cache excluded), 8 (protected, shown with a warning) or
     * 0x20 (sized from disk after the loop when randomSample is set).
     */
    private TreeMap<String, CloudEntry.Item> cloudInfoByPkg = new TreeMap<String, CloudEntry.Item>();
    /**
     * True on a rooted device; sizes are then measured directly, the reflective query is skipped,
     * and protected packages are left unchecked.
     */
    private boolean skipPackageSizing = false;
    /**
     * Result of CompetitorPkgChecker.hasCompetitor(2); passed to isCacheExcluded, where true lets
     * flag 0x10 cancel a cache exclusion.
     */
    boolean isSdCardAvailable = false;
    /**
     * True when the configured percentage passes a random draw; only then can cloud flag 0x20
     * divert a package from the asynchronous query.
     */
    boolean randomSample = false;
    private boolean finished = false;
	private final Object lock = new Object();
    
    /**
     * The default -1 has every bit set, so FLAG_USE_LABEL and FLAG_SKIP_CHECK both apply until
     * setFlags is called.
     */
    int flags = -1;
	private boolean ignoreResult = false;

	/**
	 * Returns the reported external cache size only when pInfo is non-null, the size is positive
	 * and the native library loads; otherwise 0.
	 */
	@SuppressLint("NewApi")
	public static long getExternalCacheSize(final android.content.pm.PackageInfo pInfo, final android.content.pm.PackageStats pStats) {
	    long lStats = 0;
	    if (pInfo != null && pStats.externalCacheSize > 0 && KcmutilSoLoader.doLoad()) {
    	    long ecs = pStats.externalCacheSize;
    	    if (ecs > 0) {
    	        lStats = ecs;
    	    }
	    }
	    return lStats;
	}

	public static long getCacheSize(PackageStats pStats) {
		return pStats.cacheSize;
	}

    /**
     * Measures /data/data/<pkg>/cache through CleanerBridge; an empty package name yields 0
     * without any lookup.
     */
    private long getAppCacheSize(String pkgName) {
        if (TextUtils.isEmpty(pkgName))
            return 0;
        String cacheDir = "/data/data/" + pkgName + "/cache";
        return CleanerBridge.getInstance().getPathFileSize(cacheDir);
    }

    private long startTime = 0;

    /**
     * Card cache totals for one package: size summed over all roots, paths holding one cache path
     * per root, and sdCardPath filled with the package name.
     */
    public static class SdCardCacheInfo {
        public long size;
        public String sdCardPath;
        public List<String> paths;
    }

    /**
     * Returns null for an empty name, no storage roots, an excluded cache, or a total of 0 or
     * less. With realCheck the total is summed from disk over every root's path, otherwise altSize
     * is used as is. Example: two roots holding 300 and 200 bytes give size 500 with both paths
     * listed.
     */
    SdCardCacheInfo getSdCardCacheInfo(String pkgName, boolean realCheck, long altSize) {
        SdCardCacheInfo sizeInfo = null;

        if (TextUtils.isEmpty(pkgName) || cardRoots == null || cardRoots.isEmpty()) {
            return null;
        } else {
            List<String> paths = new ArrayList<String>();
            for (String rootPath : cardRoots) {
            	paths.add(PathUtils2.appendSeparator(rootPath) + "Android/data/" + pkgName + "/cache");
            }
	        if (isCacheExcluded(pkgName, isSdCardAvailable)) { 
	            sizeInfo = null;
	        } else {
    	        long cacheSize = altSize;
		        if (realCheck) {
			        cacheSize = 0;
			        for (String dataDirString : paths) {
			        	cacheSize += FileScanner.getTotalSize(dataDirString); 
			        }
		        }
	            if (cacheSize > 0) {
                    sizeInfo = new SdCardCacheInfo();
                    sizeInfo.size = cacheSize;
                    sizeInfo.sdCardPath = pkgName;
                    sizeInfo.paths = paths;
	            }
	        }
        }
        return sizeInfo;
    }

	/**
	 * The card info is attached even when both sizes are zero, but the item is reported only if
	 * either is positive. Example: cacheSize 1000 plus card size 500 reports 1500 as message 3.
	 * Protected items take the cloud warning unless it is custom or empty, else the built-in alert
	 * text.
	 */
	void fillCacheInfo(CacheInfo cacheInfo, long cacheSize, SdCardCacheInfo simSizeInfo) {
	    if (simSizeInfo != null) {
            cacheInfo.setSysCacheOnCardInfo(simSizeInfo);
	    }
	    if (cacheSize > 0
	            || (simSizeInfo != null && simSizeInfo.size > 0)) {
            if (simSizeInfo != null) 
                cacheSize += simSizeInfo.size;
    		cacheInfo.setCheck(true);

    		CloudEntry.Item item = getCloudInfo(cacheInfo.getPackageName());
            if (isProtected(item)) {
                cacheInfo.setDescption("");
                if (!item.customWarning && !TextUtils.isEmpty(item.warning)) {
                    cacheInfo.setWarning(item.warning);
                } else if (context != null) {
                    cacheInfo.setWarning(context.getString(R.string.junk_syscache_alert_desc));
                }

                if (skipPackageSizing) {
                    cacheInfo.setCheck(false);
                }
            }
                        cacheInfo.setFileType(JunkInfoBase.FileType.Dir);
    		cacheInfo.setSize(cacheSize);
    		cacheInfo.setInfoType(1); 
    		cacheInfo.setIgnore(ignoreResult);
    		if (taskCallback != null) {
    			taskCallback.callbackMessage(3, 0, 0, cacheInfo);
    		} 
	    }
	}

	/**
	 * Called both by stats callbacks and by the scan loop's finally block; lock and finished make
	 * the end message go out once. Arg 1 is 1 only when the control's status is 2. Clearing
	 * taskCallback afterwards makes later callers' null checks skip further messages.
	 */
	void finishScan(IScanTaskCallback caller, ScanControl stopFlag) {
		assert caller != null;
		synchronized (lock) {
			if (!finished) {
			    caller.callbackMessage(1, 
			            stopFlag != null && 2 == stopFlag.getStatus() ? 1 : 0, 0, null);
	            onScanIdle();
	            clearCallback();
                finished = true;
			} 
        }
    }

    private boolean isProtected(CloudEntry.Item item) {
        // Bit 8 of the cloud flags marks a package as protected.
        return (item != null && (item.flags & 8) != 0);
	}

    /**
     * Returns false only when initScan fails; otherwise true, with completion reported through
     * finishScan, possibly after this method returns.
     */
    private boolean scanPackages(ScanControl stopFlag) {
    	boolean result = true;
    	if (initScan() == false) {
    		return false;
    	}

        isSamsungBuggy = "samsung".equals(Build.MANUFACTURER)
                && "SM-G9250".equals(Build.MODEL)
                && (Build.VERSION.SDK_INT == 22
                        || Build.VERSION.SDK_INT == 21);
        	    // If the reflective lookup fails, the else branch below reports an empty start and
        	    // end instead of scanning.
        	    Method mGetSizeInfo = null;
	    try {
	        mGetSizeInfo = packageManager.getClass().getMethod(
	                "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
	    } catch  (NoSuchMethodException e)  {
	        e.printStackTrace();
	    }

    	if (mGetSizeInfo != null) {
    		 if (taskCallback != null) {
                // The progress total is twice the package count: a package sized asynchronously
                // steps once in the loop and once in its callback.
                taskCallback.callbackMessage(4, packages.size() * 2, 0, null);
	        }
    		// Starts at the package count; each queued callback decrements once and the finally
    		// block decrements for every package not queued. Example: 10 packages with 7 queued
    		// leaves 7 after finally, and the seventh callback reaches 0 and finishes.
    		final AtomicInteger pkgNum = new AtomicInteger(packages.size());
    		
    		// Percentage from engine config, default 100; for example 30 sets randomSample when a
    		// draw from 0 to 99 is below 30.
    		int randomage = 100;
    		if (engineConfig != null) {
    		    randomage = engineConfig.getInt("junk_scan_eng_setting", "junk_scan_ignore_data_data_cache", 100);
    		}
    		if (!skipPackageSizing && randomage > 0) {
                if (randomage < 100) {
                    randomSample = new Random().nextInt(100) < randomage;
                } else {
                    randomSample = true;
                }
    		}
    		// 已异步查询大小的包数，其余包在结束时直接计数
    		    		int totalAsanAsync = 0;
			
			try{
	    		List<CacheInfo> itemsResult = new ArrayList<CacheInfo>(packages.size());
	    		for (PackageInfo packageInfo : packages) {
	    			// Breaking on stop still runs the finally block, which balances the counter
	    			// for the packages left.
	    			if (isStopped(stopFlag)) {
	    				break;
	    			}

	    			ApplicationInfo appInfo = packageInfo.applicationInfo;
	    			String  appName = appInfo.packageName;
	    			if ((flags & FLAG_USE_LABEL) != 0) {
	    				if (isStopped(stopFlag)) {
	    					break;
	    				}
	    				// The helper's label is preferred, with loadLabel as fallback when it
	    				// returns empty.
	    				appName = JunkUtils.getLabelNameOut(appInfo.packageName, packageInfo);
	    				if (TextUtils.isEmpty(appName)) {
	    					appName = appInfo.loadLabel(packageManager).toString();
	    				}
	    				if (isStopped(stopFlag)) {
	    					break;
	    				}
	    			}
	    			if (taskCallback != null) {
	    				taskCallback.callbackMessage(2, 0, 0, appInfo.packageName);
	    			}

	    			CacheInfo cacheInfo = new CacheInfo(IJunkRequest.EM_JUNK_DATA_TYPE.SYSCACHE);
                    cacheInfo.setPackageInfo(packageInfo);
	    			if ((flags & FLAG_USE_LABEL) != 0) {
	    				cacheInfo.setAppName(appName);
	    			}

	    			final CacheInfo resultCache = cacheInfo; 
                    PackageStatsCallback mObserver = new PackageStatsCallback(this, stopFlag, pkgNum, resultCache);	    			
                        // Rooted path: sizes are measured in place and continue skips this
                        // package's message 5.
                        if (skipPackageSizing) {
                            long dataCacheSize = getAppCacheSize(resultCache.getPackageName());
                            SdCardCacheInfo sizeInfo = getSdCardCacheInfo(resultCache.getPackageName(), true, 0);
                            fillCacheInfo(resultCache, dataCacheSize, sizeInfo);
                            continue;
                        } else{
                            CloudEntry.Item asaso = null;
                            if (randomSample) {
                                asaso = cloudInfoByPkg.get(packageInfo.packageName);
                            }
                            
                            // Cloud flag 0x20 defers the package to the disk-only pass after the
                            // loop instead of the asynchronous query.
                            if(asaso != null && (asaso.flags & 0x20) !=0){
                                itemsResult.add(resultCache);	    			            	
                            }else{
                                try {
                                    // Only a successful invoke counts as queued; a failed one
                                    // leaves the package for the finally block to count off.
                                    mGetSizeInfo.invoke(packageManager, (Object)resultCache.getPackageName(), (Object)mObserver);
                                    totalAsanAsync++;  
                                } catch  (IllegalArgumentException e)  {
                                } catch  (IllegalAccessException e) {
                                } catch  (InvocationTargetException e)  {
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                                            if (taskCallback != null) {
        	    				taskCallback.callbackMessage(5, 0, 0, null); 
        		    	}
	    		} 
	    		
	    		// Deferred packages get internal cache 0, so only their card cache is reported.
	    		if (itemsResult.size() > 0) {
                    long lastSize = System.currentTimeMillis();
	    			for (CacheInfo item : itemsResult) {
	    				SdCardCacheInfo sizeInfo = getSdCardCacheInfo(item.getPackageName(), true, 0);
	    				fillCacheInfo(item, 0, sizeInfo);
	    			}
	    		}
			}
			finally
    		{
                // Counts off every package that will get no callback, including those skipped,
                // deferred or left after a stop.
                for (; totalAsanAsync < packages.size(); ++totalAsanAsync) {
                    pkgNum.decrementAndGet();
                }
	    		// Finishes here only when no callbacks remain outstanding; otherwise the last
	    		// callback finishes.
	    		if (taskCallback != null && pkgNum.get() <= 0) {
        			finishScan(taskCallback, stopFlag);
        		}
    		}
	
    	} else  {
    		// Without the size method the scan reports an empty start and immediate end.
    		if (taskCallback != null) {
                taskCallback.callbackMessage(4, 0, 0, null);
                                taskCallback.callbackMessage(1, 0, 0, null);
                onScanIdle();
    		}
    	}
		return result;
	}

	/**
	 * Bit 4 excludes the cache; with checkSdCard true, bit 0x10 cancels that. Example: flags 0x14
	 * with checkSdCard is not excluded, while 0x4 is.
	 */
	private boolean isCacheExcluded(String pkgName, boolean checkSdCard) {
	    if (cloudInfoByPkg != null) {
    		 CloudEntry.Item item = cloudInfoByPkg.get(pkgName);
    		if (item != null) {
    			boolean cacheExcluded = (item.flags & 4) != 0;
    			if (cacheExcluded && checkSdCard) {
    				return (item.flags & 0x10) == 0;
    			}
    			return cacheExcluded;
    		}
	    }
		return false;
	}

    private CloudEntry.Item getCloudInfo(String pkgName) {
        if (cloudInfoByPkg != null) {
            return cloudInfoByPkg.get(pkgName);
        }
        return null;
    }

    /**
     * Reordering happens only when configEnabled; a cloud boolean picks system-first or
     * user-first, and either way a null or empty list becomes null.
     */
    private List<PackageInfo> sortPackages(List<PackageInfo> pkgList) {
        if (configEnabled) {
            boolean mecOrder = JunkCloudConfig.getBooleanValue("junk_system_cache", "junk_scan_sys_cache_pkg_order",
                    false);
            if (mecOrder) {
                pkgList = orderSystemFirst(pkgList);
            } else {
                pkgList = orderUserFirst(pkgList);
            } 
        }
        return pkgList;
    }

	boolean isStopped(ScanControl stopFlag) {
    	// A null control never reports a stop.
    	return stopFlag != null && stopFlag.checkStop() ? true : false;
	}
	
    /**
     * Keeps the relative order within each group while moving system and updated-system apps ahead
     * of user apps.
     */
    private List<PackageInfo> orderSystemFirst(List<PackageInfo> pkgList) {
        List<PackageInfo> orderedList = null;
        if (pkgList != null && !pkgList.isEmpty()) {
            orderedList = new ArrayList<PackageInfo>();
            List<PackageInfo> userAppList = new ArrayList<PackageInfo>();
            for (PackageInfo packageInfo : pkgList) {
                if (isUserApp(packageInfo)) {
                    userAppList.add(packageInfo);
                } else {
                    orderedList.add(packageInfo);
                }
            }
            orderedList.addAll(userAppList);
        }
        return orderedList;
    }
    
    private List<PackageInfo> orderUserFirst(List<PackageInfo> pkgList) {
        List<PackageInfo> orderedList = null;
        if (pkgList != null && !pkgList.isEmpty()) {
            orderedList = new ArrayList<PackageInfo>();
            List<PackageInfo> otherAppList = new ArrayList<PackageInfo>();
            for (PackageInfo packageInfo : pkgList) {
                if (isUserApp(packageInfo)) {
                    orderedList.add(packageInfo);
                } else {
                    otherAppList.add(packageInfo);
                }
            }
            orderedList.addAll(otherAppList);
        }
        return orderedList;
    }

    private void onScanIdle() {
    }

	/**
	 * Sends message 6 first; a missing package manager or package list sends messages 4 and 1 and
	 * returns false.
	 */
	private boolean initScan() {
		boolean result = false;
		if (taskCallback != null) {
			taskCallback.callbackMessage(6, 0, 0, null);
		}
		if (packageManager == null) {
			if (taskCallback != null) {
				taskCallback.callbackMessage(4, 0, 0, null);
				taskCallback.callbackMessage(1, 0, 0, null);
                onScanIdle();
			}
		} else {
		if (packages == null || packages.isEmpty()) {
			if (taskCallback != null) {
				taskCallback.callbackMessage(4, 0, 0, null);
				taskCallback.callbackMessage(1, 0, 0, null);
                onScanIdle();
			}
		} else {
		    String strExternStorage = Environment.getExternalStorageDirectory().toString();
		    cardRoots = null;
		    // On API 19 and later roots come from StorageVolumeFinder; the external storage
		    // directory is used only when that yields null.
		    if (Build.VERSION.SDK_INT >= 19) {
		        StorageVolumeFinder volumeFinder = new StorageVolumeFinder();
                cardRoots = volumeFinder.getStoragePaths();
		    }
		    if (!TextUtils.isEmpty(strExternStorage) && cardRoots == null) {
		        cardRoots = new ArrayList<String>();
		        cardRoots.add(strExternStorage);
		    }
    		
            context = JunkUtils.getContext();
            
    		isSdCardAvailable = CompetitorPkgChecker.hasCompetitor(2);
    		if (!loadCloudRules()) {
    		}

            // Root status is read here, before the package loop, because it chooses between direct
            // measurement and the reflective query.
            skipPackageSizing = CleanerBridge.getInstance().isMobileRoot();

			result =  true;
		}
		}
		return result;
	}

    
    private Context context = null;
    
	private void clearCallback() {
		taskCallback = null;
	}
	
    /**
     * Queries all package names in one session keyed by language, keeping items with a flag value
     * other than -1 that have bit 4, 8 or 0x20 set; -1 would otherwise match every bit.
     */
    private boolean loadCloudRules() {
        if (packages.isEmpty()) {
            return false;
        }
        ArrayList<String> queryPkgNames = new ArrayList<String>(packages.size());
        for (PackageInfo pkg : packages) {
            if (pkg.applicationInfo != null) {
                queryPkgNames.add(pkg.applicationInfo.packageName);
            }
        }
        
        CloudEntry cloudData = CleanCloudEnv.getCloudEntry();
        if (cloudData != null) {
        	String language = CloudUtils.getLanguage();
            cloudData.beginQuery();
            cloudData.setCloudKey(language);
            ArrayList<CloudEntry.Item> items = cloudData.queryEntries(queryPkgNames);
            cloudData.endQuery();
    
            if (items != null) {
                int itemsNum = items.size();
                for (int i = 0; i < itemsNum; ++i) {
                    CloudEntry.Item item = items.get(i);
                    if (-1 != item.flags 
                            && ((item.flags & 4) != 0
                            		|| (item.flags & 8) != 0
                            		|| (item.flags & 0x20) != 0)) {
                        cloudInfoByPkg.put(item.packageName, item);
                    }
                }
            }
        }
        
        return true;
    } 

	public int getFlags() {
		return flags;
	}

	public void setReserved(byte reserved) {
	}
	
    private List<PackageInfo> packages = null;
    private PackageManager packageManager = null;
    
    public void setFlags(int flags) {
    	this.flags = flags;
    }

    public void setPackageManager(PackageManager pkgManager) {
        this.packageManager = pkgManager;
    }

    /**
     * Sorting happens at set time, so the configEnabled value read at construction decides the
     * order.
     */
    public void setPackages(List<PackageInfo> pkglist) {
        this.packages = sortPackages(pkglist);
    }

    public boolean isSystemApp(PackageInfo packageInfo) {
        return packageInfo != null
                && packageInfo.applicationInfo != null
                && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public void release() {
    }

    public boolean isUpdatedSystemApp(PackageInfo packageInfo) {
        return packageInfo != null
                && packageInfo.applicationInfo != null
                && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * Updated system apps are not user apps, so both system checks must fail.
     */
    public boolean isUserApp(PackageInfo packageInfo) {
        return !isSystemApp(packageInfo) && !isUpdatedSystemApp(packageInfo);
    }

	@Override
	public String getTaskDesc() {
		return "SysCacheScanTask";
	}
   
	@Override
	public boolean scan(ScanControl control) {
		startTime = SystemClock.uptimeMillis();
		boolean completed = scanPackages(control);
		return completed;
	}
	

}
