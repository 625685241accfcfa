package com.alterel.scan;

/**
 * Observer of a scan's state changes, registered through ScanController2.handle.
 */
public interface ScanCallback2 {
    void onBegin();

    void onFinish();

    void onPause();

    void onResume();

    void onTimeout(long timeout);
}
