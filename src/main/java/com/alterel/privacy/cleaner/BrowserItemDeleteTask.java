/*
 * Deletes one browser item on its own thread after preparing a Looper for it; clean starts one
 * task per selected item.
 */
package com.alterel.privacy.cleaner;

import android.os.Looper;

import com.alterel.privacy.scanitem.BrowserItem;

class BrowserItemDeleteTask implements Runnable {
	
	final BrowserCleaner cleaner;
	final BrowserItem item;

	BrowserItemDeleteTask(BrowserCleaner cleaner, BrowserItem item) {
		this.cleaner = cleaner;
		this.item = item;
	}

	@Override
	public void run() {
		Looper.prepare();
		cleaner.mDeleter.clean(cleaner.mContext, item);
	}
}
