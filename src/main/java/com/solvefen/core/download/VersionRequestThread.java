package com.solvefen.core.download;

/**
 * Fetches the server's versions list into its file; the checker hears the result as download
 * events.
 */
class VersionRequestThread extends Thread {
    final UpdateChecker owner;

    VersionRequestThread(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new FileDownloader().download(UpdateChecker.defaultUrl, UpdateChecker.versionsFilePath,
                owner, null);
    }
}
