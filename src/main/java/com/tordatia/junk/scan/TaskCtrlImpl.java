/*
 * Lets one thread ask a running scan to stop while the scan polls checkStop, then tells each
 * registered observer; status starts as running and becomes finished when notifyStop runs.
 */
package com.tordatia.junk.scan;

import java.util.HashMap;
import java.util.Map;

/**
 * Controls one scan: a stop request that the scan polls, and the observers told when it stops.
 */
public class TaskCtrlImpl implements ScanControl {
    private volatile int status = STATUS_RUNNING;
    private volatile boolean stopped = false;
    private final Map<Integer, ScanObserver> observers = new HashMap<Integer, ScanObserver>();
    private int nextId = 0;

    public void notifyStop() {
        stopped = true;
        status = STATUS_FINISHED;
        // Observers are copied under the lock and called outside it, so an observer may add or
        // remove observers during its own call without disturbing this loop.
        ScanObserver[] current;
        synchronized (this) {
            current = observers.values().toArray(new ScanObserver[0]);
        }
        for (ScanObserver observer : current) {
            observer.onScanEnd();
        }
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean checkStop() {
        return stopped;
    }

    @Override
    public synchronized int addObserver(ScanObserver cb) {
        observers.put(nextId, cb);
        return nextId++;
    }

    @Override
    public synchronized void removeObserver(int id) {
        observers.remove(id);
    }
}
