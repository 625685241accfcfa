/*
 * Runs one filter refresh. It reloads the shared FilterManager if FilterRuleSource allows updates
 * and swallows any exception. It then clears FilterSync.updating and wakes every thread waiting on
 * FilterSync.lock.
 */
package com.alterel.filter;

import android.content.Context;

import com.dralafen.core.AppEnvironment;

final class FilterUpdateThread extends Thread {

	public void run() {
		Context context = AppEnvironment.getInstance().getContext();
		long now = System.currentTimeMillis();
		try {
			if (FilterRuleSource.isUpdateEnabled()) {
				FilterManager.getInstance().reload();
			}
		} catch (Exception e) {
			e.getMessage();
		}
		FilterSync.updating = false;
		synchronized (FilterSync.lock) {
			FilterSync.lock.notifyAll();
		}
	}
}
