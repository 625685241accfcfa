/*
 * Gathers the empty folders reported by a path scan into one rubbish result and forwards scan
 * progress to the owning task's callback. Each onPathFound with a nonzero count adds the path and
 * an estimated size. While the owner's scanFlags have bits 0x1 and 0x40 set, the first such path
 * under the root prefix and the first one elsewhere are measured once. Each total is divided by
 * the folder count and capped at 4096 bytes, and that average times the count is added for every
 * path of the same kind. onResultReady hands the finished result to the callback as message 6.
 */
package com.tordatia.junk.scan;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.junk.R;
import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.junk.engine.IJunkRequest;
import com.tordatia.util.filescan.FileScanner;

/**
 * 空文件夹扫描回调 
 */
class EmptyFolderScanCallback implements JunkScanTask.Callback  {
	final JunkScanTask owner;
	final Context context; 
	final ScanControl stopCheck;
	boolean ignoreResult; 
	/** [true]仍需查询头一个根目录的大小 */
	boolean needRootSize;
	/** [true]仍需查询其他根目录的大小 */
	boolean needOtherSize; 
	/**
	 * Per-folder estimate for paths under rootPrefix; it stays 0 when scanFlags lacks 0x1 or 0x40,
	 * because no measurement is then taken and such paths add no size.
	 */
	long rootFolderSize; 
	/**
	 * Per-folder estimate for paths outside rootPrefix, filled and capped the same way as
	 * rootFolderSize.
	 */
	long otherFolderSize;
    // 没有文件的目录。
	private SDcardRubbishResult result;
	private long[] sizeBuffer; 

	public EmptyFolderScanCallback(JunkScanTask ownerTask,
				Context context,
				ScanControl control) {
		super();
		owner = ownerTask;
		this.context = context;
		this.stopCheck = control;
		ignoreResult = false;
		needRootSize = true; 
		needOtherSize = true; 
		rootFolderSize = 0; 
		otherFolderSize = 0;
	    // 没有文件的目录。
		result = new SDcardRubbishResult(IJunkRequest.EM_JUNK_DATA_TYPE.TEMPFOLDER);
		// Receives totals from FileScanner.measurePath; only slot 0 is read below.
		sizeBuffer = new long[3];
		
		result.setStrDirPath(null);
		result.setChineseName(context.getResources().getString(R.string.junk_tag_RF_EmptyFolders));
		result.setFilesCount(0);

		result.setApkName(context.getResources().getString(R.string.junk_tag_RF_EmptyFolders));
		result.setCheck(true);
		result.setScanType(1);
		if (!result.isCheck()) {
			result.setScanType(2);
			result.setJunkInfoType(IJunkRequest.EM_JUNK_DATA_TYPE.APPLEFTOVER_ADV);
		}
		if(ignoreResult == true)
		{
			result.setIgnore(true);
		}
		result.setType(1);
		
		result.SetWhiteListKey("{BA72720A-60FE-4f0a-9AD2-450C91930AD4}");
	}

	/**
	 * 取得结果
	 */
	public SDcardRubbishResult getResult() {
    	return result;
    }
    
	@Override
	public void onPathCount(int count) {
		// Reports the total path count as message 4 with arg 1; nothing is sent when the owner has
		// no callback.
		if (owner.taskCallback != null) {
        	owner.taskCallback.callbackMessage(4, 1, count, null);
        }
    	
	}

	@Override
	public void onPathFound(String path, int count) {
		// Cleared for each path so that slot 0, read below, holds only this path's measurement.
		sizeBuffer[0] = 0;
		sizeBuffer[1] = 0;
		sizeBuffer[2] = 0;
        // Paths reported with a zero folder count are dropped entirely: they are neither listed
        // nor sized.
        if(count != 0) {
			boolean scanRoot; 
			
			// With an empty root prefix every path is treated as non-root and uses the other
			// estimate.
			if (TextUtils.isEmpty(owner.rootPrefix)) {
				scanRoot = false;
			} else {
				scanRoot = path.startsWith(owner.rootPrefix);
			}

			// Measure only while the matching estimate is still missing, so each kind is measured
			// at most once per callback instance.
			if ((needRootSize & scanRoot) || (!scanRoot & needOtherSize)) {
                // 只测量一次，以平均大小估算其余空目录
                if((owner.scanFlags & 1) != 0 && (owner.scanFlags & 0x40) != 0) {
                	FileScanner.ScanProgressCtrl scanCtrl = new FileScanner.ScanProgressCtrl(stopCheck, 60000, 32);
                	scanCtrl.start();
                	FileScanner.measurePath(path, sizeBuffer, scanCtrl);
    				if (count != 0) {
    					if (scanRoot) {
    						needRootSize = false;
    						// Example: a measured total of 20000 bytes over count 4 gives 5000 per
    						// folder, which is capped to 4096.
    						rootFolderSize = sizeBuffer[0] / count;
    						if (rootFolderSize > 4*1024) {
    							rootFolderSize = 4*1024;
    						}
    					} else {
    						needOtherSize = false;
    						otherFolderSize = sizeBuffer[0] / count;
    						if (otherFolderSize > 4*1024) {
    							otherFolderSize = 4*1024;
    						}
    					}
    				}
            	}
			}

			// Example: count 3 with an other-estimate of 1024 adds 3072 to the result size; an
			// unmeasured estimate of 0 adds nothing.
			long sizeValue = (scanRoot ? rootFolderSize : otherFolderSize) * count;
			
    			result.addPathList(path);
    			result.setFoldersCount(result.getPathList().size());
            	result.setSize(sizeValue + result.getSize());
        }
	}
	
	public void setIgnore(boolean ignore) {
		ignoreResult = ignore;
	}

	@Override
	public boolean shouldSkipPath(String path) {
		return owner.isExcludedPath(path);
	}

	@Override
	public void onPathsDone() {
		if (owner.taskCallback != null) {
			owner.taskCallback.callbackMessage(5, 1, 0, null);
        }
	}

	@Override
	public void onPathEnter(String path) {
		if (owner.taskCallback != null) {
            // Sends message 1 carrying the owner's display name for the directory being entered.
            owner.taskCallback.callbackMessage(1, 0, 0, owner.getDisplayName(path));
		} 		
	}

	public void onResultReady() {
		if (owner.taskCallback != null) {
        	owner.taskCallback.callbackMessage(6, 1, 0, result);
        }
	}
	
}
