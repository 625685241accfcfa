/*
 * Implements IJunkCloudConfig by passing every lookup, with its section, key and default,
 * unchanged to the matching static method of JunkCloudConfig. TordaTiaProvider creates one lazily
 * and hands it to JunkUtils.initTordaTiaContext.
 */
package com.alterel.junk.adapter;

import com.tordatia.junk.intro.IJunkCloudConfig;
import com.tordatia.junk.util.JunkCloudConfig;

final class CloudConfigAdapter
  implements IJunkCloudConfig
{
  @Override
  public boolean getBooleanValue(String section, String key, boolean defaultValue)
  {
    return JunkCloudConfig.getBooleanValue(section, key, defaultValue);
  }
  
  @Override
  public int getIntValue(String section, String key, int defaultValue)
  {
    return JunkCloudConfig.getIntValue(section, key, defaultValue);
  }
  
  @Override
  public long getLongValue(String section, String key, long defaultValue)
  {
    return JunkCloudConfig.getLongValue(section, key, defaultValue);
  }
  
  /**
   * The varargs array is passed on as the array itself, so the callee receives the same arguments
   * rather than one nested element.
   */
  @Override
  public String getStringOfLocalLanguage(String section, String key, String defaultValue, boolean flag, Object... args)
  {
    return JunkCloudConfig.getStringOfLocalLanguage(section, key, defaultValue, flag, args);
  }
  
  @Override
  public String getStringValue(String section, String key, String defaultValue)
  {
    return JunkCloudConfig.getStringValue(section, key, defaultValue);
  }
}
