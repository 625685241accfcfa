/*
 * Runs one batch on a dispatcher thread. It calls prepareItems on the batch and counts a failure
 * when that returns false, then hands the same items on to handleBatch via dispatch and adds its
 * run time to elapsedTime. It mirrors QueryBatchTask but uses prepareItems in place of
 * processBatch.
 */
package com.alterel.cleancloud.core.base;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

class IBatchQueryTask implements Runnable {
    final BaseQueryLogic logic;
    final Object target;
    final Collection items;
    final int startIndex;
    final int endIndex;
    final AtomicInteger counter;

    IBatchQueryTask(BaseQueryLogic logic, Collection items, Object target, int startIndex, int endIndex, AtomicInteger counter) {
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
        if(!this.logic.prepareItems(this.items, this.target)) {
            boolean networkAvailable = CloudResponse.isNetworkAvailable(this.logic.context);
            // Every failure counts in failCount; networkFailCount counts only those where
            // CloudResponse reported the network available.
            this.logic.failCount.incrementAndGet();
            if(networkAvailable) {
                this.logic.networkFailCount.incrementAndGet();
            }
        }

        this.logic.dispatch(this.items, this.target, false, this.startIndex, this.endIndex, this.counter);
        long endTime = System.currentTimeMillis();
        this.logic.elapsedTime.addAndGet((int)(endTime - startTime));
        // Decremented last, after dispatch has raised pendingRequests, so hasPending never reads
        // zero between the batch and its follow-up task.
        this.logic.pendingBatches.decrementAndGetIfPositive();
    }
}
