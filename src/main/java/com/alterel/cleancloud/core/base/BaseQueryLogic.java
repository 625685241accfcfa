/*
 * Splits a collection of items for one target into batches for background work and reports results
 * back through subclass hooks. queryItems either runs the split inline or posts it as a
 * QueryAllTask. The split sends matching items in batches to QueryBatchTask on dispatcher queue 2,
 * and other items to handleBatch, either directly or through a QuerySingleTask on queue 1. A fresh
 * AtomicInteger per split counts handled items, so the group that brings it up to the collection
 * size sees isLast. setDispatcher must be called before any query, and the atomic counters feed
 * getStatistics.
 */
package com.alterel.cleancloud.core.base;

import android.content.Context;

import com.alterel.cleancloud.core.common.QueryStatistics;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseQueryLogic implements DataStore.QueryListener {
    public static final String LOG_TAG = "CleanCloudQueryLogic";
    private static final int DEFAULT_BATCH_SIZE = 32;
    private static final int DEFAULT_FIRST_BATCH_SIZE = 1024;
    private static final int DEFAULT_FLUSH_THRESHOLD = 16;
    private DataStore dispatcher;
    private boolean started = false;
    private AtomicInteger totalCostTime;
    private AtomicInteger queriedCount;
    private AtomicInteger submittedCount;
    /**
     * pendingRequests counts QueryAllTask and QuerySingleTask posts not yet finished;
     * pendingBatches counts QueryBatchTask posts. hasPending is true while either is nonzero.
     */
    RequestCount pendingRequests;
    RequestCount pendingBatches;
    AtomicInteger elapsedTime;
    long lastQueryTime;
    Context context;
    boolean cancelled;
    public AtomicInteger failCount;
    public AtomicInteger networkFailCount;
    /**
     * Caps how many matched items per queryBatchInternal call go to batch tasks; matches beyond it
     * take the pending path with the non-matches.
     */
    int firstBatchSize;
    /**
     * The current matched list is submitted as a batch as soon as it reaches this size.
     */
    int batchSize;
    /**
     * Non-matching items are dispatched each time the pending list reaches this size, unless
     * noFlush is set.
     */
    int flushThreshold;

    public BaseQueryLogic(Context context) {
        this.totalCostTime = new AtomicInteger();
        this.queriedCount = new AtomicInteger();
        this.submittedCount = new AtomicInteger();
        this.pendingRequests = new RequestCount();
        this.pendingBatches = new RequestCount();
        this.firstBatchSize = 1024;
        this.batchSize = 32;
        this.flushThreshold = 16;
        this.elapsedTime = new AtomicInteger();
        this.lastQueryTime = 0L;
        this.cancelled = false;
        this.failCount = new AtomicInteger(0);
        this.networkFailCount = new AtomicInteger(0);
        this.context = context;
    }

    /**
     * Adds items.size() to the split's shared counter and flags isLast once the total reaches
     * endIndex, the size of the whole collection. Example: 100 items handled in groups of 32, 32,
     * 20 and 16 give isLast true only for the group that brings the counter to 100. With
     * handleDirectly false the same work is deferred to a QuerySingleTask, and pendingRequests is
     * raised first. Nothing happens if the target is already cancelled.
     */
    void dispatch(Collection items, Object target, boolean handleDirectly, int startIndex, int endIndex, AtomicInteger counter) {
        if(!this.isCancelled(target)) {
            if(handleDirectly) {
                int processedCount = counter.addAndGet(items.size());
                boolean isLast = processedCount >= endIndex;
                this.handleBatch(items, target, isLast, startIndex, endIndex, processedCount);
                this.lastQueryTime = System.currentTimeMillis();
            } else {
                this.pendingRequests.incrementAndGet();
                this.dispatcher.post(1, new QuerySingleTask(this, target, counter, items, endIndex, startIndex));
            }
        }

    }

    /**
     * Always returns true. pendingBatches rises before the post, so hasPending covers the task
     * from the moment it is queued.
     */
    private boolean submitBatch(Collection items, Object target, int startIndex, int endIndex, AtomicInteger counter) {
        this.submittedCount.addAndGet(items.size());
        this.pendingBatches.incrementAndGet();
        this.dispatcher.post(2, new QueryBatchTask(this, items, target, startIndex, endIndex, counter));
        return true;
    }

    public void resetCounters() {
        this.totalCostTime.set(0);
        this.elapsedTime.set(0);
        this.queriedCount.set(0);
        this.submittedCount.set(0);
        this.failCount.set(0);
        this.networkFailCount.set(0);
        this.cancelled = false;
        this.lastQueryTime = 0L;
    }

    /**
     * Walks the items once, routing each into matched or pending. With the defaults, 40 matching
     * items give one batch of 32 at the 32nd match and a batch of 8 after the loop; 20
     * non-matching items flush 16 at once and the last 4 after the loop. matchedCount is not reset
     * when a batch is submitted, so it caps the whole call at firstBatchSize. Returns false only
     * if the target was cancelled before the walk; a cancel during the walk stops it and discards
     * leftovers, but the result stays true.
     */
    final boolean queryBatchInternal(Collection items, Object target, boolean noFlush, boolean skipMatch, boolean isFinal, int index) {
        boolean result;
        if(!this.isCancelled(target)) {
            long startTime = System.currentTimeMillis();
            this.queriedCount.addAndGet(items.size());
            int total = items.size();
            AtomicInteger counter = new AtomicInteger();
            result = true;
            LinkedList matched = null;
            int matchedCount = 0;
            LinkedList pending = null;

            if(!skipMatch) {
                // prepareItems runs on the whole collection before matching; its result is ignored
                // here.
                this.prepareItems(items, target);
            }

            Iterator iterator = items.iterator();

            Object item;
            while(iterator.hasNext()) {
                item = iterator.next();
                if(this.isCancelled(target)) {
                    this.cancelled = true;
                    break;
                }

                if(skipMatch || this.matchesTarget(item, target)) {
                    if(matched == null) {
                        matched = new LinkedList();
                    }

                    // Once firstBatchSize matches have been taken, further matches go to pending.
                    // Only the dispatch after the loop sends them, since the flushThreshold check
                    // sits in the non-match branch.
                    if(matchedCount < this.firstBatchSize) {
                        matched.add(item);
                        ++matchedCount;
                    } else {
                        if(pending == null) {
                            pending = new LinkedList();
                        }

                        pending.add(item);
                    }

                    if(matched.size() >= this.batchSize) {
                        this.submitBatch(matched, target, index, total, counter);
                        matched = null;
                    }
                } else {
                    if(pending == null) {
                        pending = new LinkedList();
                    }

                    pending.add(item);
                    if(!noFlush && pending.size() >= this.flushThreshold) {
                        this.dispatch(pending, target, isFinal, index, total, counter);
                        pending = null;
                    }
                }
            }

            // On cancellation the partly filled lists are not sent, so their items never reach
            // handleBatch.
            if(this.isCancelled(target)) {
                if(!this.cancelled) {
                    this.cancelled = true;
                }
            } else {
                if(matched != null) {
                    this.submitBatch(matched, target, index, total, counter);
                }

                if(pending != null) {
                    this.dispatch(pending, target, isFinal, index, total, counter);
                }
            }

            long endTime = System.currentTimeMillis();
            // The wall-clock time of this split goes to totalCostTime; time spent inside batch
            // tasks goes to elapsedTime instead.
            this.totalCostTime.addAndGet((int)(endTime - startTime));
        } else {
            this.cancelled = true;
            result = false;
        }

        return result;
    }

    protected abstract boolean processBatch(Collection items, Object target);

    protected abstract boolean matchesTarget(Object item, Object target);

    protected abstract void handleBatch(Collection items, Object target, boolean isLast, int startIndex, int endIndex, int processedCount);

    protected abstract boolean isCancelled(Object target);

    protected abstract boolean prepareItems(Collection items, Object target);

    public void setFirstBatchSize(int firstBatchSize) {
        this.firstBatchSize = firstBatchSize;
    }

    @Override
    public boolean hasPending() {
        return this.pendingBatches.get() != 0 || this.pendingRequests.get() != 0;
    }

    /**
     * Only the first non-null dispatcher after construction or stop is kept. Later calls still
     * return true while started is set, but leave the dispatcher unchanged. Returns false only for
     * null.
     */
    public boolean setDispatcher(DataStore dispatcher) {
        boolean result = true;
        if(dispatcher == null) {
            result = false;
        } else {
            synchronized(this) {
                if(!this.started) {
                    this.dispatcher = dispatcher;
                    this.started = true;
                }
            }
        }

        return result;
    }

    /**
     * Same as queryItems with isFinal false, so non-matching items always reach handleBatch
     * through QuerySingleTask rather than inline.
     */
    public boolean query(Collection items, Object target, boolean noFlush, boolean skipMatch, int index) {
        return this.queryItems(items, target, noFlush, skipMatch, false, index);
    }

    /**
     * Matching with noFlush set moves the whole split to dispatcher queue 1 as a QueryAllTask and
     * returns what post returns. Every other combination splits on the calling thread and returns
     * queryBatchInternal's result.
     */
    public boolean queryItems(Collection items, Object target, boolean noFlush, boolean skipMatch, boolean isFinal, int index) {
        boolean result;
        if(!skipMatch && noFlush) {
            this.pendingRequests.incrementAndGet();
            result = this.dispatcher.post(1, new QueryAllTask(this, items, target, noFlush, skipMatch, isFinal, index));
        } else {
            result = this.queryBatchInternal(items, target, noFlush, skipMatch, isFinal, index);
        }

        return result;
    }

    @Override
    public void clearPending() {
        // Resets the counts of tasks already in the queue; those tasks still run afterwards.
        this.pendingBatches.reset();
        this.pendingRequests.reset();
    }

    /**
     * Clears the statistics and the started flag, so a later setDispatcher can install a new
     * dispatcher. The current dispatcher reference and the pending counts are kept.
     */
    public void stop() {
        synchronized(this) {
            this.resetCounters();
            if(this.started) {
                this.started = false;
            }

        }
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setFlushThreshold(int flushThreshold) {
        this.flushThreshold = flushThreshold;
    }

    /**
     * Copies each counter into a new QueryStatistics snapshot. The values are read one by one, so
     * tasks running at the same time can leave them mutually out of step.
     */
    public QueryStatistics getStatistics() {
        QueryStatistics statistics = new QueryStatistics();
        statistics.totalCostTime = this.totalCostTime.get();
        statistics.elapsedTime = this.elapsedTime.get();
        statistics.queriedCount = this.queriedCount.get();
        statistics.failCount = this.failCount.get();
        statistics.networkFailCount = this.networkFailCount.get();
        statistics.submittedCount = this.submittedCount.get();
        statistics.cancelled = this.cancelled;
        statistics.lastQueryTime = this.lastQueryTime;
        return statistics;
    }
}
