/*
 * Bridges the downloader's events back to the versions fetch. On event type 3 it logs, and when
 * current is -1000 it has the owning fetcher read the versions file and notify the callback.
 */
package com.alterel.cloudconfig;

import com.solvefen.core.download.DownloadBase;

class DownloadProgressListener
  implements DownloadBase.DownloadListener
{
  final FetchVersionsThread fetchThread;

  DownloadProgressListener(FetchVersionsThread fetchThread)
  {
    this.fetchThread = fetchThread;
  }

  @Override
  public void onEvent(int type, int current, int total, Object caller) {
    // Every other event type is ignored.
    if (type != 3) {
      return;
    }
    this.fetchThread.owner.log("type end download");
    if (current == -1000)
      this.fetchThread.owner.readVersionsFile(this.fetchThread.callback);
  }
}
