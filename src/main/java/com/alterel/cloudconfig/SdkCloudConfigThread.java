/*
 * Background job that builds a CheckRequest for the SDK cloud config file, then downloads and
 * parses it through CloudConfigFetcher.downloadAndParse. It then copies the file's cloudwakeconfig
 * section into CloudConfigCache. The callback gets null only on success; when loading fails it is
 * never called.
 */
package com.alterel.cloudconfig;

import com.dralafen.storage.CachePathProvider;
import com.dralafen.storage.DbListener;
import com.dralafen.storage.IniHelper.CheckRequest;
import com.alterel.sysutil.UpdateEnv;

class SdkCloudConfigThread extends Thread 
{
  final CloudConfigFetcher owner;
    final CloudConfigFetcher.VersionCallback callback;

    SdkCloudConfigThread(CloudConfigFetcher owner, CloudConfigFetcher.VersionCallback callback)
    {
      this.owner = owner;
      this.callback = callback;
    }

    @Override
    public void run()
    {
      this.owner.log("--- downloadSdkCloudCfgData start ----");
      CheckRequest req = new CheckRequest();
      // reset runs before baseDir is set, so the request's other fields, such as size and md5,
      // keep whatever reset leaves in them.
      req.reset();
      req.baseDir = CachePathProvider.getInstance().getDirPath();
      // downloadAndParse puts the cache dir in front of this path to form both the URL and the
      // cache file name.
      req.baseDir += UpdateEnv.getVersionIniSuffix();
      String cacheDirPath = CachePathProvider.getInstance().getCacheDir();
      DbListener versionsIni = this.owner.downloadAndParse(cacheDirPath, req);
      this.owner.log("--- downloadSdkCloudCfgData end ----");

      if (versionsIni == null) {
        this.owner.log("--- dataVersionIni == null ---");
        return;
      }
      this.owner.applyWakeConfig(versionsIni);
      if (null != this.callback)
      {
        this.callback.onResult(null);
      }
    }
}
