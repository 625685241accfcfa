/*
 * Implements IJunkUtils for the junk-scanning library by routing each request to an app-side
 * helper: context and external directory from AppEnvironment, package lists from
 * InstalledPackages, cached strings from CacheHelper, library paths from NativeLibLoader, and
 * white-list and root-monitor objects from TordaTiaProvider. Several methods are fixed replies
 * that return null, false, true or zero, or do nothing. TordaTiaProvider.getJunkUtils creates the
 * instance, which keeps no state, so every call reads its helper afresh.
 */
package com.alterel.junk.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dralafen.core.AppEnvironment;
import com.dralafen.core.PackageUtils;
import com.dralafen.storage.DbPathHelper;
import com.alterel.util2.CacheHelper;
import com.alterel.support.NativeLibLoader;
import com.alterel.device.ChinaVersionCheck;
import com.alterel.sysutil.SystemUtils;
import com.alterel.func.cache.LocalStringDb;
import com.alterel.func.cache.InstalledPackages;
import com.alterel.locale.LocaleInfo;
import com.alterel.prefs.AppPreferences;
import com.alterel.cleancloud.CloudQuery;
import com.tordatia.junk.intro.IJunkUtils;
import com.tordatia.junk.intro.IRootStateMonitor;
import com.tordatia.junk.intro.IWhiteInfoManager;
import com.tordatia.junk.intro.IWhiteList;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class JunkUtilsAdapter
  implements IJunkUtils
{
  @Override
  public void ControlWait()
  {
    DbPathHelper.waitUntilReady();
  }
  
  @Override
  public void checkLanguage()
  {
    // Rather than reading the language, this closes every database held by LocalStringDb.
    LocalStringDb.getInstance().closeAll();
  }
  
  @Override
  public void cleanAllAppCacheSize() {}
  
  @Override
  public Map getAllJunkAdv2StdSign()
  {
    return null;
  }
  
  @Override
  public List getApkTargetFolderParamList()
  {
    // Each call re-reads the local path table through TordaTiaProvider, so the list is rebuilt
    // rather than cached.
    return TordaTiaProvider.loadApkTargetFolderParams();
  }
  
  @Override
  public Context getContext()
  {
    return AppEnvironment.getInstance().getContext();
  }
  
  @Override
  public int getCpuNum()
  {
    return SystemUtils.getCpuCount();
  }
  
  /**
   * Builds a lowercase language tag from the stored LocaleInfo: "ZH" with "CN" gives "zh-cn", "fr"
   * with an empty region gives "fr", a null language with "TW" gives "-tw", and a null region
   * leaves the language as it is. An empty result falls back to "en".
   */
  @Override
  public String getCurrentLanguage()
  {
    LocaleInfo localeInfo = AppPreferences.getInstance(getContext()).getLocaleInfo(getContext());
    String language = localeInfo.getLanguage();
    String region = localeInfo.getRegion();
    if (language != null) {
      language = language.toLowerCase(Locale.ENGLISH);
    }
    if (region != null)
    {
      StringBuilder builder = new StringBuilder();
      // StringBuilder would append a null language as the text "null", so it is replaced by an
      // empty string before the region is added.
      if (TextUtils.isEmpty(language)) {
        language = "";
      }
      language = builder.append(language).append(TextUtils.isEmpty(region) ? "" : "-" + region.toLowerCase(Locale.ENGLISH)).toString();
    }
    return TextUtils.isEmpty(language) ? "en" : language;
  }
  
  @Override
  public int getDataVersionInt()
  {
    return 0;
  }
  
  @Override
  public File getExternalFilesRootDir()
  {
    return AppEnvironment.getInstance().getExternalDir();
  }
  
  @Override
  public String getLabelNameOut(String packageName, PackageInfo packageInfo)
  {
    return null;
  }
  
  @Override
  public String getLocalStringResourceOfDatabaseStringData(String table, String column, int id, String defaultValue)
  {
    return CacheHelper.queryCache(table, column, id, defaultValue);
  }
  
  @Override
  public String getLocalStringResourceOfDatabaseStringData(String table, String column, String language, int id, String defaultValue)
  {
    return null;
  }
  
  @Override
  public String getMiniDumpPath()
  {
    return null;
  }
  
  @Override
  public CloudQuery.IPackageChecker getPackageCheckerImpl()
  {
    return null;
  }
  
  @Override
  public List getPkgInfoList()
  {
    return InstalledPackages.getInstance().getPackages(0);
  }
  
  @Override
  public IRootStateMonitor getRootStateMonitorImpl()
  {
    // TordaTiaProvider.getRootStateMonitor returns null, so this result is null too.
    return TordaTiaProvider.getRootStateMonitor();
  }
  
  @Override
  public IWhiteInfoManager getWhiteInfoManagerImpl()
  {
    // Returns whatever TordaTiaProvider holds in its static field, which is null until something
    // assigns it.
    return TordaTiaProvider.getWhiteInfoManager();
  }
  
  @Override
  public IWhiteList getWhiteListImpl()
  {
    return TordaTiaProvider.getWhiteList();
  }
  
  @Override
  public boolean isAllowAccessNetwork()
  {
    return PackageUtils.isFeatureEnabled();
  }
  
  @Override
  public boolean isApkBackupFilter(String path)
  {
    return false;
  }
  
  @Override
  public boolean isCNVersion()
  {
    return ChinaVersionCheck.isChinaVersion();
  }
  
  @Override
  public boolean isValidateData(String data, String signature)
  {
    return true;
  }
  
  @Override
  public String loadLibrary(String libraryName)
  {
    // Returns the path string from NativeLibLoader rather than loading anything here.
    return NativeLibLoader.getInstance().loadLibraryPath(libraryName);
  }
  
  @Override
  public void nativeCrashedHandler() {}
  
  @Override
  public void recyclePics(List pictures) {}
  
  @Override
  public boolean scanApkFile(int type, int level, String path, int flag)
  {
    return false;
  }
  
  @Override
  public boolean simpleCheckSelfPermission(String permission)
  {
    return true;
  }
}
