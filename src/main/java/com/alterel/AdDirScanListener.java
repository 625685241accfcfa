/*
 * Relays results from an ad-directory scan to a remote IAdDirCallback client, turning each numeric
 * message code into one callback call. It counts scanned paths itself. When the client answers an
 * item with true, it stops the scan through the ScanController it was given. A failed remote call
 * is printed and otherwise ignored, so it does not end the scan.
 */
package com.alterel;

import android.os.RemoteException;

import com.alterel.scan.ResultCallback;
import com.alterel.scan.ScanController;
import com.alterel.sdk.IAdDirCallback;
import com.cynorix.bean.ThumbnailItem;

public class AdDirScanListener implements ResultCallback {
	private IAdDirCallback adDirCallback = null;
	/**
	 * Counts code 1 messages. It starts at 0 and is never reset, so the first path reported sends
	 * 1 and the second sends 2.
	 */
	private int count = 0;
	private ScanController scanHelper = null;

	public AdDirScanListener(IAdDirCallback callback, ScanController scanHelper) {
		this.adDirCallback = callback;
		this.scanHelper = scanHelper;
	}

	@Override
	public void onResult(int what, int a1, int a2, Object obj) {

		switch (what) {
		case 11:
			// scan finish
			try {
				adDirCallback.onAdDirScanFinish();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 6: {
			// add item to display list
			ThumbnailItem item = (ThumbnailItem) obj;
			try {
				// Only the MIME type and display name of the found item reach the client.
				adDirCallback.onFindAdDir(item.getMimeType(), item.getDisplayName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
			break;

		case 1:
			count += 1;
			String path = (String) obj;
			try {
				boolean isStop = adDirCallback.onScanItem(path, count);
				if(isStop) {
					scanHelper.stopScan();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				// Only a2 is forwarded as the start value; a1 is not used for this code.
				adDirCallback.onStartScan(a2);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
