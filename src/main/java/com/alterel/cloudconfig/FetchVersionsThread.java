/*
 * Background thread that downloads the versions file into the fetcher's versionsFilePath, but only
 * when CountryUtils reports a domestic region. Otherwise it ends without ever calling the
 * callback. Completion is handled by DownloadProgressListener.
 */
package com.alterel.cloudconfig;

import com.solvefen.core.download.FileDownloader;
import com.alterel.sysutil.DeviceInfo;
import com.alterel.util2.common.region.CountryUtils;

class FetchVersionsThread extends Thread  
{
	final CloudConfigFetcher owner;
    final CloudConfigFetcher.VersionCallback callback;

    FetchVersionsThread(CloudConfigFetcher owner, CloudConfigFetcher.VersionCallback callback)
    {
      this.owner = owner;
      this.callback = callback;
    }

    @Override
    public void run()
    {
      if (CountryUtils.isDomesticRegion(this.owner.context)) {
        FileDownloader task = new FileDownloader();
        // The URL is the base versions URL followed by the device suffix.
        String url = this.owner.versionsBaseUrl + DeviceInfo.getUrlSuffix();
        task.download(url, this.owner.versionsFilePath, new DownloadProgressListener(this), null);
      }
    }
}
