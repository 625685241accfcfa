/*
 * Delivers one group of items to handleBatch on a dispatcher thread. It adds the group's size to
 * the shared per-call counter and flags isLast once that counter reaches threshold. Its body
 * matches QuerySingleTask.
 */
package com.alterel.cleancloud.core.base;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

class ISingleQueryTask implements Runnable {
    final BaseQueryLogic logic;
    /**
     * Total item count of the originating call, passed to handleBatch as endIndex.
     */
    final int threshold;
    final Collection items;
    final AtomicInteger counter;
    final Object target;
    final int startIndex;

    ISingleQueryTask(BaseQueryLogic logic, Object target, AtomicInteger counter, Collection items, int threshold, int startIndex) {
        this.logic = logic;
        this.target = target;
        this.counter = counter;
        this.items = items;
        this.threshold = threshold;
        this.startIndex = startIndex;
    }

    @Override
    public void run() {
        if(this.logic.isCancelled(this.target)) {
            if(!this.logic.cancelled) {
                this.logic.cancelled = true;
            }
        } else {
            int processedCount = this.counter.addAndGet(this.items.size());
            boolean isLast = processedCount >= this.threshold;
            this.logic.handleBatch(this.items, this.target, isLast, this.startIndex, this.threshold, processedCount);
        }

        // lastQueryTime is updated and the pending count decremented even on cancellation, so a
        // cancelled task still leaves the pending count.
        this.logic.lastQueryTime = System.currentTimeMillis();
        this.logic.pendingRequests.decrementAndGetIfPositive();
    }
}
