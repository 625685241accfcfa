package com.tordatia.junk.intro;

/**
 * 云配置服务接口
 *
 */
public interface IJunkCloudConfig {
    /**
     * 
     * @Title: getStringValue
     * @Description: 获取字符串
     * @param section
     * @param key
     * @param defaultValue
     * @return
     */
    String getStringValue(String section, String key, String defaultValue);

    /**
     * 
     * @Title: getBooleanValue
     * @Description: 获取布尔值
     * @param section
     * @param key
     * @param defaultValue
     * @return
     */
    boolean getBooleanValue(String section, String key, boolean defaultValue);

    /**
     * 
     * @Title: getIntValue
     * @Description: 获取int值
     * @param section
     * @param key
     * @param defaultValue
     * @return
     */
    int getIntValue(String section, String key, int defaultValue);

    /**
     * 
     * @Title: getLongValue
     * @Description: 获取long值
     * @param section
     * @param key
     * @param defaultValue
     * @return
     */
    long getLongValue(String section, String key, long defaultValue);

    /**
     * 
     * @Title: getStringOfLocalLanguage
     * @Description: 获取LocalLanguage

     * @param section
     * @param key
     * @param defaultValue
     * @param multiLan
     * @param formatArgs
     * @return
     */
    String getStringOfLocalLanguage(String section, String key, String defaultValue, boolean multiLan, Object... formatArgs);
}
