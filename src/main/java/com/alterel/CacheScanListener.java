/*
 * Forwards cache scan results to a remote ICacheCallback. Code 2 only records the path being
 * scanned, and a later code 6 reports that path with the running count. A true reply from
 * onScanItem stops the scan through the ScanController.
 */
package com.alterel;

import android.os.RemoteException;

import com.alterel.scan.ResultCallback;
import com.alterel.scan.ScanController;
import com.alterel.sdk.ICacheCallback;
import com.cynorix.bean.AppCacheItem;

public class CacheScanListener implements ResultCallback{
	private String currentPath;
	/**
	 * Shared by codes 4 and 6. For the sequence 4, 6, onScanItem receives 2.
	 */
	private int count = 0;
	private ICacheCallback callback = null;
	private ScanController mergeHelper = null;
	

	public CacheScanListener(ICacheCallback callback, ScanController mergeHelper) {
		this.callback = callback;
		this.mergeHelper = mergeHelper;
	}

	@Override
	public void onResult(int what, int a1, int a2, Object obj) {
		switch (what) {
		case 1: {
			// scan finish
			try {
				callback.onCacheScanFinish();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
			break;
		case 2:
			currentPath = (String) obj;
			break;
		case 3: {
			// add item to display list
			AppCacheItem item = (AppCacheItem)obj;
			try {
				callback.onFindCacheItem(item.getItemName(), item.getLabel(), 
						item.getPackageName(), item.isChecked(), item.getAlertInfo(),
						item.getDesc());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
			break;

		case 4:
			count += 1;
			break;
		case 5:
			try {
				// Unlike the other listeners, this one takes the start value from a1.
				callback.onStartScan(a1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 6: {
			count += 1;
			try {
				// If no code 2 message came first, currentPath is still null here.
				boolean isStop = callback.onScanItem(currentPath, count);
				if(isStop) {
					mergeHelper.stopScan();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			break;
		}

	}
}
