/*
 * File scan callback that keeps the base class's per-file handling and, only when built with
 * collect set, also adds every found path to the given result.
 */
package com.tordatia.junk.scan;

import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.junk.util.FileScanCallback;

class FileCollectingScanner extends FileScanCallback  {
	final JunkScanTask owner;
	final boolean collectFiles;
	final SDcardRubbishResult resultSink;

	FileCollectingScanner(JunkScanTask ownerTask, boolean collect, SDcardRubbishResult result) {
		super();
		owner = ownerTask;
		collectFiles = collect;
		resultSink = result;
	}

	@Override
	public void onFileFound(String path, long size, int oldRsveCnt, int totalCnt,
			int curCnt) {
		// The base handling runs first and regardless of collectFiles, so per-file accounting is
		// unchanged when paths are not collected.
		super.onFileFound(path, size, oldRsveCnt, totalCnt, curCnt);
		if(collectFiles){
			resultSink.addFile(path);
		}
	}
}
