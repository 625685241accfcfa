/*
 * Forwards scan results to a remote ISysFixedFileCallback, mapping each result code to one
 * callback method and keeping a count of scanned paths. When onScanItem returns true, the scan is
 * stopped through the ScanController.
 */
package com.alterel;

import android.os.RemoteException;

import com.cynorix.bean.AppCacheItem;
import com.alterel.scan.ResultCallback;
import com.alterel.scan.ScanController;
import com.alterel.sdk.ISysFixedFileCallback;

public class SysFixedFileScanAdapter implements ResultCallback {
    private int                  count    = 0;
    private ISysFixedFileCallback callback;
    private ScanController       helper;

    public SysFixedFileScanAdapter(ISysFixedFileCallback callback,
            ScanController helper) {
        this.callback = callback;
        this.helper = helper;
    }

    @Override
    public void onResult(int result, int arg1, int arg2, Object obj) {
        // Code 6 opens the scan with the total in arg1, 3 carries an AppCacheItem, 2 a scanned
        // path and 1 the end. Unlike the cache adapter, items are reported whatever their size.
        switch (result) {
            case 6:
                try {
                    callback.onStartScan(arg1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // A null item is skipped without any callback.
                if (obj != null) {
                    AppCacheItem item = (AppCacheItem) obj;
                    try {
                        callback.onFindSysFixedFileItem(item.getLabel(), item.getDesc(),
                                item.getSize());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (obj != null) {
                    String p = (String) obj;
                    // Only non-null paths are counted, so the first path reported gets index 1.
                    count++;
                    try {
                        if (callback.onScanItem(p, count)) {
                            helper.stopScan();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                try {
                    callback.onSysFixedFileScanFinish();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
