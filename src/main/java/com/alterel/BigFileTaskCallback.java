/*
 * Turns big-file scan messages into calls on a remote IBigFileCallback and logs each code it
 * recognizes. Found big files (16), cache entries (32) and leftovers (48) all reach the client
 * through the same onFindBigFileItem call, each read from its own bean. A true answer from
 * onScanItem asks the scan to stop through the TaskCtrlImpl. Codes 3, 5 and 64 are only logged.
 */
package com.alterel;

import android.os.RemoteException;
import android.util.Log;

import com.alterel.sdk.IBigFileCallback;
import com.tordatia.junk.bean.CacheInfo;
import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.junk.scan.IScanTaskCallback;
import com.tordatia.junk.scan.TaskCtrlImpl;

public class BigFileTaskCallback implements IScanTaskCallback{

	private IBigFileCallback mCallback = null;
	private static final String TAG = "BigFileTaskCallback";
	private TaskCtrlImpl taskCtrlImpl = null;
	
	/**
	 * Counts code 1 messages; each onScanItem call passes the running total, so the first item
	 * sends 1.
	 */
	private int nItemCount = 0;

	public BigFileTaskCallback(IBigFileCallback callback, TaskCtrlImpl taskCtrlImpl) {
		this.mCallback = callback;
		this.taskCtrlImpl = taskCtrlImpl;
	}
	
	@Override
	public void callbackMessage(int type, int arg1, int arg2, Object obj) {
		switch (type) {
		case 1:
			Log.d(TAG, "SCAN_SDCARD_INFO");
			String strInfo = null;
			strInfo = (String)obj;
			nItemCount += 1;
			try {
				boolean isStop = mCallback.onScanItem(strInfo, nItemCount);
				if(isStop) {
					taskCtrlImpl.notifyStop();
				}
			} catch (RemoteException e) {
				// A failed remote call is printed and the scan goes on.
				e.printStackTrace();
			}
			break;
		case 2:
			Log.d(TAG, "SCAN_FINISH");
			try {
				mCallback.onScanFinish();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
			
		case 16:
			Log.d(TAG, "ADD_BIGFILE_DATA_ITEM_TO_ADAPTER");
			SDcardRubbishResult BigFileItem = (SDcardRubbishResult) obj;
			try {
				mCallback.onFindBigFileItem(BigFileItem.getStrDirPath(), BigFileItem.getName(), BigFileItem.isCheck(), BigFileItem.getAlertInfo());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 32:
			Log.d(TAG, "ADD_CACHEINFO_DATA_ITEM_TO_ADAPTER");
			CacheInfo sdCache = (CacheInfo) obj;
			try {
				// CacheInfo names its fields differently, so its file path and warning fill the
				// same slots that getStrDirPath and getAlertInfo fill in cases 16 and 48.
				mCallback.onFindBigFileItem(sdCache.getFilePath(), sdCache.getName(), sdCache.isCheck(), sdCache.getWarning());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			Log.d(TAG, "RUB_FILE_SCAN_PROGRESS_START");
			break;
		case 4:
			Log.d(TAG, "RUB_FILE_SCAN_PROGRESS_STEP_NUM");
			try {
				// The step count arrives in arg2; arg1 is not used.
				mCallback.onStartScan(arg2);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			break;
		case 48:
			Log.d(TAG, "ADD_LEFTOVER_DATA_ITEM_TO_ADAPTER");
			SDcardRubbishResult sdRes = (SDcardRubbishResult) obj;
			try {
				mCallback.onFindBigFileItem(sdRes.getStrDirPath(), sdRes.getName(), sdRes.isCheck(), sdRes.getAlertInfo());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			Log.d(TAG, "RUB_FILE_SCAN_PROGRESS_ADD_STEP");
			break;
		case 64:
			Log.d(TAG, "ADD_SIZE_DATA_ITEM_TO_ADAPTER");
			break;
		default:
			break;
		}
	}
}
