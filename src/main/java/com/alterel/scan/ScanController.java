package com.alterel.scan;

import java.util.HashMap;
import java.util.Map;

/**
 * Controls one scan: its state, a stop request, and the observers told of each change.
 */
public class ScanController implements ScanController2 {
    private volatile int state = STATE_IDLE;
    private final Map<Integer, ScanCallback2> observers = new HashMap<Integer, ScanCallback2>();
    private int nextId = 0;

    /** Adds an observer; the id it returns removes it again. */
    @Override
    public synchronized int handle(ScanCallback2 observer) {
        observers.put(nextId, observer);
        return nextId++;
    }

    public synchronized void unregister(int id) {
        observers.remove(id);
    }

    private synchronized ScanCallback2[] snapshot() {
        return observers.values().toArray(new ScanCallback2[0]);
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    /** True once the scan has ended or been asked to stop. */
    @Override
    public boolean isCancelled() {
        return state == STATE_DONE;
    }

    public boolean isStopped() {
        return isCancelled();
    }

    public void begin() {
        state = STATE_RUNNING;
        for (ScanCallback2 observer : snapshot()) {
            observer.onBegin();
        }
    }

    public void finish() {
        state = STATE_DONE;
        for (ScanCallback2 observer : snapshot()) {
            observer.onFinish();
        }
    }

    /** Asks the scan to stop: its tasks see isCancelled and end. */
    public void stopScan() {
        finish();
    }

    public void pause() {
        state = STATE_PAUSED;
        for (ScanCallback2 observer : snapshot()) {
            observer.onPause();
        }
    }

    public void resume() {
        state = STATE_RUNNING;
        for (ScanCallback2 observer : snapshot()) {
            observer.onResume();
        }
    }

    public void timeout(long millis) {
        for (ScanCallback2 observer : snapshot()) {
            observer.onTimeout(millis);
        }
    }
}
