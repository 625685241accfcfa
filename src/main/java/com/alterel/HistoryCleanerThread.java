/*
 * Thread that prepares a Looper, calls start2 on its CleanerManager, selects HISTORY_CLEANER and
 * starts the scan, in that order; any exception from these calls is caught and ignored, and the
 * thread ends.
 */
package com.alterel;

import android.os.Looper;

import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.cleaner.mode.CleanerManager;

class HistoryCleanerThread extends Thread {

	final CleanerManager cleaner;
	final CleanService.KSCleanerImp service;

	HistoryCleanerThread(CleanService.KSCleanerImp service, String name, CleanerManager cleaner) {
		super(name);
		this.service = service;
		this.cleaner = cleaner;
	}

	public void run() {
		try {
		    Looper.prepare();
		    cleaner.start2();
			cleaner.setCleanerType(AbstractCleaner.CLEANER_TYPE.HISTORY_CLEANER);
			cleaner.startScan();
		} catch(Exception e) {
		}
	}
}
