/*
 * Holds the state a downloader shares with its sink and listener: target URL and file, the
 * listener, the last error message, a running byte count, and a volatile cancel flag read during
 * the transfer.
 */
package com.solvefen.core.download;

public abstract class DownloadBase {
    protected String url = null;

    protected String filePath = null;

    protected volatile boolean cancelled = false;

    public boolean isCancelled() {
        return cancelled;
    }

    public interface DownloadListener {
        public void onEvent(int nType, int nErrorCode, int nProgress,
                Object data);
    }

    protected DownloadListener listener;

    protected String errorMessage;

    protected int downloadedBytes = 0;

}
