package com.alterel;

import android.os.RemoteException;

import com.cynorix.bean.ThumbnailItem;
import com.alterel.scan.ResultCallback;
import com.alterel.scan.RubbishFileScanTask;
import com.alterel.scan.ScanController;
import com.alterel.sdk.IResidualCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResidualScanAdapter implements ResultCallback {

	private int count = 0;

	private IResidualCallback callback;

	private ScanController helper;

	public ResidualScanAdapter(IResidualCallback callback) {
		
	}
	
	public ResidualScanAdapter(IResidualCallback callback, ScanController helper) {
		this.callback = callback;
		this.helper = helper;
	}

	@Override
	public void onResult(int result, int arg1, int arg2, Object obj) {
		// Code 4 starts the scan with its total in arg2, 6 carries a ThumbnailItem, 7 a ResultPair
		// of an entry and the entry it grew into, 1 a scanned path, 2 the end; other codes are ignored.
		switch (result) {
		case 4:
		    try {
			    callback.onStartScan(arg2);
		    } catch (RemoteException e) {
			    e.printStackTrace();
		    }
		    break;

		case 6:
			ThumbnailItem item = (ThumbnailItem) obj;
			// An entry that groups folders (empty folders) has no path of its own.
			report(item, item.getPath().length() > 0 ? Collections.singletonList(item.getPath()) : item.getPaths());
			break;

		case 7:
			// Only the folders that the entry gained are new; the others were reported before.
			RubbishFileScanTask.ResultPair pair = (RubbishFileScanTask.ResultPair) obj;
			List gained = new ArrayList(pair.newEntry.getPaths());
			gained.removeAll(pair.oldEntry.getPaths());
			gained.remove(pair.oldEntry.getPath());
			report(pair.newEntry, gained);
			break;

		case 1:
			String p = (String) obj;
			count++;
			try {
				// count numbers paths from 1 for this adapter; a true reply stops the scan through
				// helper.
				if (callback.onScanItem(p, count)) {
					helper.stopScan();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;

		case 2:
			try {
				callback.onResidualScanFinish();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	private void report(ThumbnailItem item, List paths) {
		try {
			for (Object path : paths) {
				callback.onFindResidualItem((String) path, item.getMimeType(), item.isChecked(), item.getCategory());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
