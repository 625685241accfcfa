/*
 * Control interface a scan polls through isCancelled(), with four state constants, 0 to 3, written
 * by setState and read by getState.
 */
package com.alterel.scan;

public interface ScanController2 {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;

    public int handle(ScanCallback2 tasks);
    public void setState(int state);
    public boolean isCancelled();
    public int getState();
}
