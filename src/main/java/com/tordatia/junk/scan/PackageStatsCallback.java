/*
 * Receives one package's size statistics, fills that package's CacheInfo through the host task,
 * and counts down the pending counter shared by all packages. Whichever callback brings the
 * counter to zero or below calls finishScan, which reports completion only once.
 */
package com.tordatia.junk.scan;

import android.annotation.SuppressLint;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.tordatia.junk.bean.CacheInfo;

import java.util.concurrent.atomic.AtomicInteger;

class PackageStatsCallback extends IPackageStatsObserver.Stub {
	final SysCacheScanTask host;
	final ScanControl scanCallback;
	final AtomicInteger pendingCount;
	final CacheInfo cacheInfo;

	PackageStatsCallback(SysCacheScanTask hostTask, ScanControl control,
			AtomicInteger pending, CacheInfo info) {
		super();
		host = hostTask;
		scanCallback = control;
		pendingCount = pending;
		cacheInfo = info;
	}

	@SuppressLint("NewApi")

	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
	
		// On a stopped scan with the timeout config on, sizing is skipped but the counter is still
		// decremented, so the last outstanding callback still ends the scan.
		if (host.configEnabled && host.isStopped(scanCallback)) { 
			int n = pendingCount.decrementAndGet();
			if (host.taskCallback != null && n <= 0) {
				host.finishScan(host.taskCallback, scanCallback);
			}
			return;
		}

		if ( host.taskCallback != null) {
		    if((host.flags & SysCacheScanTask.FLAG_SKIP_CHECK) == 0) {
	            host.taskCallback.callbackMessage(7, 0, 0, pStats);
		    }
		}
		
		try {
			long packageCacheSize = SysCacheScanTask.getCacheSize(pStats);
			SysCacheScanTask.SdCardCacheInfo sdCacheSizeInfo;
			// On the flagged device the card cache is summed from disk instead of using
			// pStats.externalCacheSize.
			if (host.isSamsungBuggy) {
    		    sdCacheSizeInfo = host.getSdCardCacheInfo(cacheInfo.getPackageName(),
    		            true, 0);
			} else {
                sdCacheSizeInfo = host.getSdCardCacheInfo(cacheInfo.getPackageName(),
                        false, pStats.externalCacheSize);
			}
            host.fillCacheInfo(cacheInfo, packageCacheSize, sdCacheSizeInfo);
        
        } finally {
        	// In finally, so the progress step and the countdown happen even if sizing throws.
        	if (host.taskCallback != null) {
        		host.taskCallback.callbackMessage(5, 0, 0, null);
        	}

			int n = pendingCount.decrementAndGet();
        	if (host.taskCallback != null && n <= 0) {
        		host.finishScan(host.taskCallback, scanCallback);
        	}
        }
	}
}
