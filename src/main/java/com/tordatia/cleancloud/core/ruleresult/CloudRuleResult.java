/*
 * Carries one local rule hit as public fields, turns it into a query string for reporting, and
 * copies itself field by field.
 */
package com.tordatia.cleancloud.core.ruleresult;

public class CloudRuleResult implements Cloneable {
    public static final String RESULT_KEY = "cm_cloud_local_rule_result";

    /**
     * 功能点ID
     */
    public byte functionId;

    public int signId;

    public byte cleanType;

    /**
     * 当前命中项是否需要清理
     */
    public byte isClean;

    public int fileCount;

    public int fileSize;

    public byte signSource;

    public byte firstClean;

    /**
     * 是否测试数据
     */
    public byte isTest;

    /**
     * 目录md5
     */
    public String dirMd5;

    /**
     * Joins fixed lowercase keys and field values with = and &, in a fixed order and without
     * escaping; bytes print as decimal numbers and a null dirMd5 becomes the text null, e.g.
     * functionId 1 and signId 42 start the string as functionid=1&signid=42&cleantype=...
     */
    public String toParamString() {
        StringBuilder sb = new StringBuilder();
        sb.append("functionid").append("=").append(functionId);
        sb.append("&").append("signid").append("=").append(signId);
        sb.append("&").append("cleantype").append("=").append(cleanType);
        sb.append("&").append("isclean").append("=").append(isClean);
        sb.append("&").append("filecount").append("=").append(fileCount);
        sb.append("&").append("filesize").append("=").append(fileSize);
        sb.append("&").append("signsrc").append("=").append(signSource);
        sb.append("&").append("firstclean").append("=").append(firstClean);
        sb.append("&").append("istest").append("=").append(isTest);
        sb.append("&").append("dirmd5").append("=").append(dirMd5);
        return sb.toString();
    }

    @Override
    public Object clone() {
        CloudRuleResult result = null;
        try {
            // The class implements Cloneable, so this cast succeeds and the catch is not reached;
            // the copy is shallow, with dirMd5 shared.
            result = (CloudRuleResult) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 针对当前命中功能点，数据清理的方式
     *
     */
    public static class CleanType {
        public static final byte TYPE_ONE = 1;
        public static final byte TYPE_TWO = 2;
        public static final byte TYPE_THREE = 3;
    }
}
