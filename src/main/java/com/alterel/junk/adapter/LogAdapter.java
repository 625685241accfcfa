/*
 * Implements ILog by forwarding tag and message to AppLogger: d to logDebug, fd to logDebugTagged
 * and x to logPlain. WriteVerInfoLog passes its message to CacheHelper.ignore.
 */
package com.alterel.junk.adapter;

import com.alterel.util2.CacheHelper;
import com.alterel.util.AppLogger;
import com.tordatia.junk.intro.ILog;

final class LogAdapter
  implements ILog
{
  @Override
  public void d(String tag, String message)
  {
    AppLogger.logDebug(tag, message);
  }
  
  @Override
  public void fd(String tag, String message)
  {
    AppLogger.logDebugTagged(tag, message);
  }
  
  @Override
  public void WriteVerInfoLog(String message)
  {
    CacheHelper.ignore(message);
  }
  
  @Override
  public void x(String tag, String message)
  {
    AppLogger.logPlain(tag, message);
  }
}
