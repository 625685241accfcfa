/*
 * Declares read access to cloud configuration, where each typed getter finds its value either by a
 * group and key or by an integer type such as the CONFIG_KEY constants, and takes a default from
 * the caller. The same integer-type style is used to store a list of paths and to fetch a list of
 * junk records.
 */
package com.tordatia.junk.engine;

import com.tordatia.junk.bean.JunkInfoBase;

import java.util.List;

/** 
 * 读取云配置信息
 *
 */
public interface CloudConfig {
    /**
     * The key numbers skip 2, so the series runs 1, 3, 4 and on up to 15 rather than forming an
     * unbroken range.
     */
    int CONFIG_KEY_A = 1;
    int CONFIG_KEY_B = 3;
    int CONFIG_KEY_C = 4;
    int CONFIG_KEY_D = 5;
    int CONFIG_KEY_E = 6;
    int CONFIG_KEY_F = 7;
    int CONFIG_KEY_G = 8;
    int CONFIG_KEY_H = 9;
    int CONFIG_KEY_I = 10;
    int CONFIG_KEY_J = 11;
    int CONFIG_KEY_K = 12;
    int CONFIG_KEY_L = 13;
    int CONFIG_KEY_M = 14;
    int CONFIG_KEY_N = 15;

    String getStringValue(String group, String key, String defaultValue);

    String getStringByType(int type, String defaultValue);

    boolean getBooleanValue(String group, String key, boolean defaultValue);

    boolean getBooleanByType(int type, boolean defaultValue);

    int getIntValue(String group, String key, int defaultValue);

    int getIntByType(int type, int defaultValue);

    long getLongValue(String group, String key, long defaultValue);

    long getLongByType(int type, long defaultValue);

    String getStringOfLocalLanguage(String group, String key, String defaultValue, boolean multiLan, Object ...formatArgs);

    void setPathsByType(int type, List<String> lst);
    
    /**
     * 
    * @MethodName: getJunkInfoList
    * @Description: 获取集合
    * @param type 集合类型
    * @return
    */
    List<JunkInfoBase> getJunkInfoList(int type);

}
