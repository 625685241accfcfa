/*
 * Lets a scan read its status, poll for stop requests, and register observers under a returned id.
 */
package com.tordatia.junk.scan;

public interface ScanControl {
	public static final int STATUS_IDLE		= 0;
	public static final int STATUS_RUNNING	= 1;
	public static final int STATUS_PAUSED	= 2;
	public static final int STATUS_FINISHED	= 3;
	
	int getStatus();
	boolean checkStop();
	int addObserver(ScanObserver cb);
	void removeObserver(int id);
}
