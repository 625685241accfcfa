/*
 * Runs on its own thread and walks the owner's itemMap values while holding that map's lock, so it
 * waits for any reportDataItem, updateItem or onItemRemoved change already in progress.
 */
package com.alterel.privacy.cleaner.mode;

import java.util.Collection;

class FlushThread extends Thread {
	final CleanerManager owner;

	FlushThread(final CleanerManager owner) {
		super();
		this.owner = owner;
	}

	public void run() {
		synchronized (this.owner.itemMap) {
			if (this.owner.itemMap == null) {
				return;
			}

			for (CleanerManager.CleanEntry entry : (Collection<CleanerManager.CleanEntry>) this.owner.itemMap.values()) {
			}
		}

		super.run();
	}
}
