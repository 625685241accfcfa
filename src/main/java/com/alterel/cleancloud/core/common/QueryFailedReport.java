/*
 * Holds statistics about a failed network query and formats them as a single ampersand-joined
 * key=value string, next to a constant event name.
 */
package com.alterel.cleancloud.core.common;

import com.alterel.cleancloud.core.util.LocaleUtils;

/**
 * 跟网络查询失败相关的统计信息上报
 *
 */
public class QueryFailedReport {
    public static final String QUERY_FAILED_EVENT = "cm_cleancloud_queryfailed";
    public int networkType = 0;
    public int queryType = 0;
    public int errorCode = 0;
    public int responseCode = 0;
    public int postSize = 0;
    public boolean retrySuccess = false;
    public boolean isAbroad = false;
    public String hostIp;
    public String failedMsg;

    /**
     * Strings are reset to empty rather than null; buildReport renders both the same way.
     */
    void reset() {
        networkType = 0;
        queryType = 0;
        errorCode = 0;
        responseCode = 0;
        postSize = 0;
        retrySuccess = false;
        isAbroad = false;
        hostIp = "";
        failedMsg = "";
    }

    public String buildReport() {
        // Booleans are written as 1 or 0 and null strings as empty. Only failedMsg goes through
        // escapeSpecialChars, so after reset the string ends with host_ip=&failed_msg=.
        return "network_type=" + networkType +
               "&query_type=" + queryType +
               "&error_code=" + errorCode +
               "&response_code=" + responseCode +
               "&post_size=" + postSize +
               "&retry_success=" + (retrySuccess ? 1 : 0) +
               "&is_abroad=" + (isAbroad ? 1 : 0) +
               "&host_ip=" + (hostIp != null ? hostIp : "") +
               "&failed_msg=" + (failedMsg != null ? LocaleUtils.escapeSpecialChars(failedMsg) : "");
    }
}
