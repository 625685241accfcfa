/*
 * Turns numeric results from a scan into calls on a remote cache callback, numbering scanned paths
 * with a running count and stopping the ScanController when the callback asks for it.
 */
package com.alterel;

import android.os.RemoteException;

import com.cynorix.bean.AppCacheItem;
import com.alterel.scan.ResultCallback;
import com.alterel.scan.ScanController;
import com.alterel.sdk.ISystemCacheCallback;

public class CacheScanAdapter implements ResultCallback {
	private int count = 0;

	private ISystemCacheCallback callback;

	private ScanController helper;

	public CacheScanAdapter(ISystemCacheCallback callback, ScanController helper) {
		this.callback = callback;
		this.helper = helper;
	}

	@Override
	public void onResult(int result, int arg1, int arg2, Object obj) {
		// Code 4 opens the scan with its total in arg1, 3 brings an AppCacheItem, 2 a scanned path
		// and 1 the end; other codes are ignored.
		switch (result) {
		case 4:
			try {
				callback.onStartScan(arg1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;

		case 3:
			AppCacheItem item = (AppCacheItem) obj;
			try {
				// Items whose size is zero or less are not reported.
				if (item.getSize() > 0) {
					callback.onFindCacheItem(item.getPackageName(), item.getDesc(), item.getSize());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;

		case 2:
			String p = (String) obj;
			count++;
			try {
				if (callback.onScanItem(p, count)) {
					helper.stopScan();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;

		case 1:
			try {
				callback.onCacheScanFinish();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
