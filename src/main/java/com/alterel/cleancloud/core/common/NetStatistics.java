/*
 * Plain mutable counters, one set per request kind, returned through NetQueryStatisticsHelper;
 * CloudRequest.query bumps queryCount and requestCount directly, and CloudTask reports
 * failedQueryCount and totalQueryTime.
 */
package com.alterel.cleancloud.core.common;

/**
 * Counters of one cloud request kind's network use.
 */
public class NetStatistics {
    public int queryCount;
    public int requestCount;
    public int failedQueryCount;
    public int finalFailedQueryCount;
    public int errorCount;
    public int finalErrorCount;
    public int notFoundCount;
    public int errorCode2Count;
    public int errorCode3Count;
    public int errorCode4Count;
    public int errorCode5Count;
    public int errorCode6Count;
    public long totalQueryTime;
    public long sentBytes;
    public long receivedBytes;
}
