/*
 * Blocks the caller until DatabaseManager reports ready, then resolves a database path by a fixed
 * file name.
 */
package com.dralafen.storage;

public class DbPathHelper {
	public static void waitUntilReady() {
		// Polls every 500 ms with no timeout; an interrupt is printed and polling continues, so
		// the method returns only once ready.
		while (!DatabaseManager.getInstance().isReady()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
	
	public static String getOtherDbPath() {
		waitUntilReady();
		return CachePathProvider.getInstance().getFilePath("clearpath_other_5.9.6.db");
	}
}
