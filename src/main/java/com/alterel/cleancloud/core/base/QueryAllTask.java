/*
 * Runs a whole queryBatchInternal split on the dispatcher thread for calls that queryItems
 * deferred, then lowers pendingRequests. The decrement follows the split, which has already raised
 * the counters for the tasks it posted, so hasPending stays true throughout.
 */
package com.alterel.cleancloud.core.base;

import java.util.Collection;

class QueryAllTask implements Runnable {
    final BaseQueryLogic logic;
    final Collection items;
    final Object target;
    final boolean noFlush;
    final boolean skipMatch;
    final boolean isFinal;
    final int index;

    QueryAllTask(BaseQueryLogic logic, Collection items, Object target, boolean noFlush, boolean skipMatch, boolean isFinal, int index) {
        this.logic = logic;
        this.items = items;
        this.target = target;
        this.noFlush = noFlush;
        this.skipMatch = skipMatch;
        this.isFinal = isFinal;
        this.index = index;
    }

    @Override
    public void run() {
        this.logic.queryBatchInternal(this.items, this.target, this.noFlush, this.skipMatch, this.isFinal, this.index);
        this.logic.pendingRequests.decrementAndGetIfPositive();
    }
}
