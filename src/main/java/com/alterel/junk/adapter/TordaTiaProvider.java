/*
 * Holds the static adapters that connect the app to the junk-scanning library, and starts that
 * library once. initTordaTia gathers the utility, log, cloud-config and other objects through the
 * getters, which create the three adapters on first use, and passes them to
 * JunkUtils.initTordaTiaContext. The remaining getters return static fields that start as null.
 * loadApkTargetFolderParams reads scan target folders from a local SQLite table and is reached
 * through JunkUtilsAdapter.getApkTargetFolderParamList.
 */
package com.alterel.junk.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.dralafen.storage.CacheFileUtils;
import com.dralafen.base.storage.PathCodec;
import com.alterel.util.SqliteSession;
import com.alterel.sysutil.KcmHelper;
import com.cynorix.data.ServiceHolder;
import com.tordatia.junk.intro.IDaoFactory;
import com.tordatia.junk.intro.IJunkCloudConfig;
import com.tordatia.junk.intro.IJunkUtils;
import com.tordatia.junk.intro.IKInfocClientAssist;
import com.tordatia.junk.intro.ILog;
import com.tordatia.junk.intro.IRootStateMonitor;
import com.tordatia.junk.intro.ISDCardCachePathDAO;
import com.tordatia.junk.intro.IServiceConfigManager;
import com.tordatia.junk.intro.ISuExec;
import com.tordatia.junk.intro.IWhiteInfoManager;
import com.tordatia.junk.intro.IWhiteList;
import com.tordatia.junk.scan.ApkScanTask;
import com.tordatia.junk.util.JunkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TordaTiaProvider
{
  private static final String TAG = "TordaTiaImplManager";
  /**
   * Set by the first initTordaTia call and never cleared in this class, so later calls skip
   * initialization.
   */
  private static AtomicBoolean initialized;
  private static IJunkCloudConfig cloudConfig = null;
  private static ILog log = null;
  private static IWhiteList whiteList = null;
  private static ISuExec suExec;
  private static IKInfocClientAssist infocClient;
  private static IServiceConfigManager serviceConfig;
  private static IJunkUtils junkUtils;
  private static IDaoFactory daoFactory;
  private static IWhiteInfoManager whiteInfoManager;
  
  static
  {
    suExec = null;
    infocClient = null;
    serviceConfig = null;
    junkUtils = null;
    daoFactory = null;
    whiteInfoManager = null;
    initialized = new AtomicBoolean(false);
  }
  
  public static ISDCardCachePathDAO createSdCardCachePathDAO(Context context)
  {
    return new SdCardCachePathAdapter(context);
  }
  
  public static IDaoFactory getDaoFactory()
  {
    return daoFactory;
  }
  
  public static IKInfocClientAssist getInfocClient()
  {
    return infocClient;
  }
  
  public static IJunkCloudConfig getJunkCloudConfig()
  {
    if (cloudConfig == null) {
      cloudConfig = new CloudConfigAdapter();
    }
    return cloudConfig;
  }
  
  public static IJunkUtils getJunkUtils()
  {
    if (junkUtils == null) {
      junkUtils = new JunkUtilsAdapter();
    }
    return junkUtils;
  }
  
  public static ILog getLog()
  {
    if (log == null) {
      log = new LogAdapter();
    }
    return log;
  }
  
  public static IRootStateMonitor getRootStateMonitor()
  {
    return null;
  }
  
  public static IServiceConfigManager getServiceConfigManager()
  {
    return serviceConfig;
  }
  
  public static ISuExec getSuExec()
  {
    return suExec;
  }
  
  public static IWhiteInfoManager getWhiteInfoManager()
  {
    return whiteInfoManager;
  }
  
  public static IWhiteList getWhiteList()
  {
    return whiteList;
  }
  
  public static void initTordaTia()
  {
    // getAndSet reads and sets the flag in one atomic step, so among concurrent callers only one
    // sees false and runs the initialization.
    if (!initialized.getAndSet(true)) {
      JunkUtils.initTordaTiaContext(getJunkUtils(), getLog(), getInfocClient(), getServiceConfigManager(), getJunkCloudConfig(), getSuExec(), getDaoFactory());
    }
  }
  
  /**
   * Returns one TargetFolderParam per row of localpathlist that has a non-empty path, with the
   * path decoded by PathCodec. A false result from KcmHelper.initKcmUtil, or a session that cannot
   * be acquired, yields an empty list.
   */
  static List loadApkTargetFolderParams()
  {
    ArrayList list = new ArrayList();
    String dbPath = CacheFileUtils.getOtherDbPath();
    SessionHolder holder = new SessionHolder(dbPath);
    SqliteSession session;
    if (KcmHelper.initKcmUtil(false))
    {
      session = holder.acquire();
      // Dropping the holder when acquire returns null keeps the finally block from releasing a
      // session that was never obtained.
      if (session == null) {
        holder = null;
      }
    }
    else
    {
      holder = null;
      session = null;
    }
    try
    {
      if (session != null)
      {
        SqliteSession.CursorQuery cursor = session.createQuery((" SELECT " + "type" + ", " + "path" + ", " + "level" + ", " + "flag" + " FROM " + "localpathlist").trim());
        // The do-while reads a row before stepping, so a result of 1 from execute must mean the
        // cursor already stands on the first row. A step result of 1 moves on to the next row.
        if ((cursor != null) && (cursor.execute() == 1)) {
          try
          {
            do
            {
              int type = cursor.getInt(0);
              String path = cursor.getString(1);
              int level = cursor.getInt(2);
              int flag = cursor.getInt(3);
              if ((path != null) && (!TextUtils.isEmpty(path))) {
                // new String(byte[]) decodes the bytes with the platform default charset.
                list.add(new ApkScanTask.TargetFolderParam(type, new String(PathCodec.decode(path)), level, flag));
              }
            } while (cursor.step() == 1);
          }
          catch (Exception e)
          {
            // A failing row stops the loop but keeps the rows already added, and the finally still
            // closes the cursor.
            e.printStackTrace();
          }
          finally
          {
            cursor.closeCursor();
          }
        }
      }
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (RuntimeException e)
    {
      // Only a RuntimeException whose cause is exactly SQLiteException, compared by canonical
      // name, is swallowed. A cause such as SQLiteDiskIOException has a different name and is
      // rethrown, as is an exception with no cause.
      Throwable cause = e.getCause();
      if (cause == null) {
        throw e;
      }
      String causeName = cause.getClass().getCanonicalName();
      String sqliteName = SQLiteException.class.getCanonicalName();
      if (!sqliteName.equals(causeName)) {
        throw e;
      }
      cause.printStackTrace();
    }
    finally
    {
      if (holder != null) {
        holder.release(session);
      }
    }
    return list;
  }
  
  private static class SessionHolder
    extends ServiceHolder
  {
    public SessionHolder(String dbPath)
    {
      super(dbPath);
    }
  }
}
