package com.alterel.cleancloud.core.base;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the query tasks queued or running.
 */
class RequestCount extends AtomicInteger {
    void reset() {
        set(0);
    }

    /** Lowers the count unless it is already 0; returns the new count. */
    int decrementAndGetIfPositive() {
        while (true) {
            int current = get();
            if (current <= 0) {
                return current;
            }
            if (compareAndSet(current, current - 1)) {
                return current - 1;
            }
        }
    }
}
