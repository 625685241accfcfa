package com.alterel.cleancloud.core.common;

import com.alterel.cleancloud.CleanCloudConfig;

/**
 * Statistics report of one query kind: the network and query counters handed over at each flush
 * and the answers counted by source. start sends them as one event and begins a new round.
 */
public class CloudTask {
    public static final String QUERY_EVENT = "cm_cleancloud_query";

    protected int queryType;
    private NetStatistics netStatistics;
    private QueryStatistics queryStatistics;
    private int localCount;
    private int cacheCount;
    private int cloudCount;
    private int totalCount;

    public synchronized void setNetStatistics(NetStatistics statistics) {
        this.netStatistics = statistics;
    }

    public synchronized void setQueryStatistics(QueryStatistics statistics) {
        this.queryStatistics = statistics;
    }

    /** Answers found in the local database, in the cache and from the cloud, of total answered. */
    public synchronized void recordResults(int local, int cache, int cloud, int total) {
        this.localCount += local;
        this.cacheCount += cache;
        this.cloudCount += cloud;
        this.totalCount += total;
    }

    private synchronized String buildReport() {
        NetStatistics net = netStatistics != null ? netStatistics : new NetStatistics();
        QueryStatistics query = queryStatistics != null ? queryStatistics : new QueryStatistics();
        return "query_type=" + queryType +
               "&local=" + localCount +
               "&cache=" + cacheCount +
               "&cloud=" + cloudCount +
               "&total=" + totalCount +
               "&queried=" + query.queriedCount +
               "&submitted=" + query.submittedCount +
               "&fail=" + query.failCount +
               "&net_fail=" + net.failedQueryCount +
               "&net_time=" + net.totalQueryTime;
    }

    /** Sends the round's report when reporting is on, then starts a new round. */
    public void start(CleanCloudConfig config) {
        String report = buildReport();
        if (config.isReportEnabled()) {
            config.reportEvent(QUERY_EVENT, report);
        }
        synchronized (this) {
            netStatistics = null;
            queryStatistics = null;
            localCount = cacheCount = cloudCount = totalCount = 0;
        }
    }
}
