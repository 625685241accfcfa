/*
 * Accumulates counts, timings and byte estimates for cloud network queries in a NetStatistics
 * object, and reports failed results as events through CleanCloudConfig. A caller takes a start
 * time from startQuery, folds each result into a failure list with recordResult, then calls
 * recordQuery. recordQuery adds timing and traffic and reports the list. resetStatistics swaps in
 * a fresh NetStatistics, and the field is volatile so readers see the new object.
 */
package com.alterel.cleancloud.core.base;

import android.os.SystemClock;
import android.util.Log;

import com.alterel.cleancloud.CleanCloudConfig;
import com.alterel.cleancloud.core.common.NetStatistics;
import com.alterel.cleancloud.core.common.QueryFailedReport;

import java.util.ArrayList;

public class NetQueryStatisticsHelper {
    private static final String TAG = "NetQueryStatisticsHelper";
    private volatile NetStatistics statistics = new NetStatistics();
    /**
     * Only copied into each failure report as isAbroad.
     */
    private boolean enabled = false;
    private int queryType;

    public NetQueryStatisticsHelper() {
    }

    /**
     * Logs the failure and sends one event built from the query type, current network class, error
     * code, response code, post size and error message. The error code is sent as its absolute
     * value, so -3 is reported as 3.
     */
    private void logQueryError(CleanCloudConfig config, CloudResponse.QueryResult result, int postSize, boolean retrySuccess) {
        Log.e("NetQueryStatisticsHelper", "CleanCloud network query error, type:" + this.queryType + " ErrorCode:" + result.errorCode + " ResponseCode:" + result.responseCode);
        int networkType = NetworkHelper.getNetworkClass();
        int errorCode = result.errorCode;
        if(errorCode < 0) {
            errorCode *= -1;
        }

        QueryFailedReport report = new QueryFailedReport();
        report.queryType = this.queryType;
        if(this.enabled) {
            report.isAbroad = true;
        } else {
            report.isAbroad = false;
        }

        if(retrySuccess) {
            report.retrySuccess = true;
        } else {
            report.retrySuccess = false;
        }

        report.networkType = networkType;
        report.errorCode = errorCode;
        report.responseCode = result.responseCode;
        report.postSize = postSize;
        report.failedMsg = result.errorMessage;
        config.reportEvent("cm_cleancloud_queryfailed", report.buildReport());
    }

    private void reportErrors(CleanCloudConfig config, ArrayList failedResults, int postSize, boolean retrySuccess) {
        // Reporting needs a non-null config with reporting enabled; a null list sends nothing.
        if(config != null && config.isReportEnabled()) {
            if(failedResults != null) {
                for (Object result : failedResults) {
                    this.logQueryError(config, (CloudResponse.QueryResult) result, postSize, retrySuccess);
                }
            }
        }

    }

    public NetStatistics getStatistics() {
        return this.statistics;
    }

    /**
     * Counts codes -2 to -6 each in their own bucket, and a -2 with HTTP 404 also in
     * notFoundCount. Any nonzero code raises errorCount. On the final attempt it also raises
     * finalErrorCount and is appended to failedResults, which is created with capacity 3 if null.
     * The list stays null while nothing has failed on a final attempt, so callers must keep the
     * returned reference.
     */
    public ArrayList recordResult(boolean isFinalAttempt, int postSize, CloudResponse.QueryResult result, ArrayList failedResults) {
        NetStatistics statistics = this.statistics;
        switch(result.errorCode) {
            case -6:
                ++statistics.errorCode6Count;
                break;
            case -5:
                ++statistics.errorCode5Count;
                break;
            case -4:
                ++statistics.errorCode4Count;
                break;
            case -3:
                ++statistics.errorCode3Count;
                break;
            case -2:
                ++statistics.errorCode2Count;
                if(result.responseCode == 404) {
                    ++statistics.notFoundCount;
                }
            case 0:
            default:
                break;
        }

        if(result.errorCode != 0) {
            ++statistics.errorCount;
            if(isFinalAttempt) {
                ++statistics.finalErrorCount;
                if(failedResults == null) {
                    failedResults = new ArrayList(3);
                }

                failedResults.add(result);
            }
        }

        return failedResults;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    /**
     * A null result counts as failed. startTime must come from startQuery, since both read
     * SystemClock.uptimeMillis. Successful queries add a traffic estimate: 320 bytes plus postSize
     * sent, and 144 bytes plus the body received. Example: postSize 200 and contentLength 1000
     * give 520 sent and 1144 received. The collected failures are then reported, with retrySuccess
     * true when this result succeeded.
     */
    public void recordQuery(CleanCloudConfig config, boolean isFinalAttempt, long startTime, int postSize, ArrayList failedResults, CloudResponse.QueryResult result) {
        long now = SystemClock.uptimeMillis();
        NetStatistics statistics = this.statistics;
        if(result == null || result.errorCode != 0) {
            ++statistics.failedQueryCount;
            if(isFinalAttempt) {
                ++statistics.finalFailedQueryCount;
            }
        }

        statistics.totalQueryTime += now - startTime;
        if(result != null && result.errorCode == 0) {
            // Fixed overhead of request and response headers
            statistics.sentBytes += 320;
            statistics.sentBytes += postSize;
            statistics.receivedBytes += 144;
            if(result.responseData != null) {
                // A content length of 0 or -1 falls back to the length of the response body.
                if(result.contentLength != 0 && result.contentLength != -1) {
                    statistics.receivedBytes += result.contentLength;
                } else {
                    statistics.receivedBytes += result.responseData.length;
                }
            }
        }

        this.reportErrors(config, failedResults, postSize, result != null && result.errorCode == 0);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void resetStatistics() {
        this.statistics = new NetStatistics();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Returns an uptime timestamp to pass back as recordQuery's startTime.
     */
    public long startQuery() {
        long now = SystemClock.uptimeMillis();
        ++this.statistics.queryCount;
        return now;
    }

    public void recordRequest() {
        ++this.statistics.requestCount;
    }
}
