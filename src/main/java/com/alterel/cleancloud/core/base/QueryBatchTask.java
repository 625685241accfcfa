/*
 * Processes one matched batch from dispatcher queue 2. processBatch does the work; a false result
 * raises failCount, and also networkFailCount when CloudResponse reports the network available.
 * The batch then goes on through dispatch to a QuerySingleTask that calls handleBatch, and the run
 * time is added to elapsedTime.
 */
package com.alterel.cleancloud.core.base;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

class QueryBatchTask implements Runnable {
    final BaseQueryLogic logic;
    final Collection items;
    final Object target;
    final int startIndex;
    final int endIndex;
    final AtomicInteger counter;

    QueryBatchTask(BaseQueryLogic logic, Collection items, Object target, int startIndex, int endIndex, AtomicInteger counter) {
        this.logic = logic;
        this.items = items;
        this.target = target;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.counter = counter;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        if(!this.logic.processBatch(this.items, this.target)) {
            boolean networkAvailable = CloudResponse.isNetworkAvailable(this.logic.context);
            this.logic.failCount.incrementAndGet();
            if(networkAvailable) {
                this.logic.networkFailCount.incrementAndGet();
            }
        }

        this.logic.dispatch(this.items, this.target, false, this.startIndex, this.endIndex, this.counter);
        long endTime = System.currentTimeMillis();
        this.logic.elapsedTime.addAndGet((int)(endTime - startTime));
        // Decremented after dispatch has raised pendingRequests, so hasPending never reads zero
        // between the batch and its follow-up.
        this.logic.pendingBatches.decrementAndGetIfPositive();
    }
}
