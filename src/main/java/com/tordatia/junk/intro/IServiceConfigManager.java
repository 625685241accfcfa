/*
 * Key-value configuration store with typed getters that take defaults, typed setters, a
 * key-existence check, a batched setter for longs, and a few accessors for specific settings.
 */
package com.tordatia.junk.intro;

public interface IServiceConfigManager {

	boolean hasKey(String key);

	String getStringValue(String key, String defaultValue);

	boolean getBooleanValue(String key, boolean defaultValue);

	void setBooleanValue(String key, boolean value);

	void setBooleanValueForce(String key, boolean value);

	int getIntValue(String key, int defaultValue);

	long getLongValue(String key, long defaultValue);

	void setIntValue(String key, int value);

	void setLongValue(String key, long value);

	void setMultiLongValue(String[] keys, long[] values);

	void setStringValue(String key, String value);

	Boolean isFirstCleanedJunkStandard();

	void setLaunchedAboutActivity();

	int getMemNotifyPercentage();

}
