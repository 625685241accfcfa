/*
 * Receives lifecycle and progress notifications from a running scan.
 */
package com.tordatia.junk.scan;

public interface ScanObserver {
	void onScanStart();
	void onProgress(long curpos);
	void onScanEnd();
	void onScanPause();
	void onScanError();
}
