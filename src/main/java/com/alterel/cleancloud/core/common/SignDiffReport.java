/*
 * Holds the fields of a sign-conflict statistic and flattens them into one ampersand-joined
 * key=value string.
 */
package com.alterel.cleancloud.core.common;

/**
 * sign冲突相关的统计信息上报
 *
 */
public class SignDiffReport {
    public static final String SIGN_DIFF_EVENT = "cm_cleancloud_sign_diff";
    public int queryType = 0;
    public int myType = 0;
    public int signId = 0;
    public int scanType = 0;
    public boolean netQueryFailed = false;
    public boolean ifClean = false;
    public int signId2 = 0;
    public int size = 0;
    public int size2 = 0;
    public int count = 0;
    public int count2 = 0;
    /**
     * Both values start as null, which buildReport writes as an empty value.
     */
    public String value = null;
    public String value2 = null;
    public boolean isConflict = false;

    /**
     * Some keys differ from the field names: myType is written as mytype, and count and count2 as
     * cnt and cnt2. Booleans render as 1 or 0, and value and value2 are appended as they are.
     */
    public String buildReport() {
        return "query_type=" + queryType +
               "&mytype=" + myType +
               "&signid=" + signId +
               "&scan_type=" + scanType +
               "&netquery_failed=" + (netQueryFailed ? 1 : 0) +
               "&ifclean=" + (ifClean ? 1 : 0) +
               "&signid2=" + signId2 +
               "&size=" + size +
               "&size2=" + size2 +
               "&cnt=" + count +
               "&cnt2=" + count2 +
               "&value=" + (value != null ? value : "") +
               "&value2=" + (value2 != null ? value2 : "") +
               "&is_conflict=" + (isConflict ? 1 : 0);
    }
}
