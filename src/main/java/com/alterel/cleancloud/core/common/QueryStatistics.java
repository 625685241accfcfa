package com.alterel.cleancloud.core.common;

/**
 * A snapshot of one query logic's counters.
 */
public class QueryStatistics {
    public int totalCostTime;
    public int elapsedTime;
    public int queriedCount;
    public int failCount;
    public int networkFailCount;
    public int submittedCount;
    public boolean cancelled;
    public long lastQueryTime;
}
