/*
 * Removes browser privacy data for one BrowserItem. clean chooses the route from the item:
 * expanded items go to a BrowserHistoryCleaner helper, where size 1 removes system browser history
 * by name and size 2 removes stored searches. Other items are cleaned by path through cleanItem,
 * which hands the path to a per-package routine in BrowserDataScanner. deleteData and wipeData
 * forward single entries to the same helper.
 */
package com.alterel.privacy.browserdata;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.io.RootServiceClient;
import com.alterel.privacy.scanitem.BrowserDataItem;
import com.alterel.privacy.scanitem.BrowserItem;
import com.alterel.util2.Logger2;

public class BrowserCleaner {
    private BrowserHistoryCleaner helper;

    public BrowserCleaner(Context ctx) {
        this.helper = null;
        this.helper = new BrowserHistoryCleaner(ctx);
    }

    /**
     * An empty path does nothing. An empty package name deletes the whole path through the root
     * service client. A listed package maps to its own routine; the two Opera Mini names share
     * cleanOperaMini and differ only by the boolean flag. Unlisted packages do nothing.
     */
    private void cleanByPackage(Context ctx, String pkgName, String fdir) {
        if (!TextUtils.isEmpty(fdir)) {
            if (TextUtils.isEmpty(pkgName)) {
                RootServiceClient.getInstance().deleteFiles(fdir);
                return;
            }
            if (pkgName.equals("com.opera.mini.android")) {
                BrowserDataScanner.cleanOperaMini(ctx, false, fdir);
            } else if (pkgName.equals("com.oupeng.mini.android")) {
                BrowserDataScanner.cleanOperaMini(ctx, true, fdir);
            } else if (pkgName.equals("com.opera.browser")) {
                BrowserDataScanner.cleanBrowserFile(fdir);
            } else if (pkgName.equals("com.oupeng.browser")) {
                BrowserDataScanner.cleanBrowserFile(fdir);
            } else if (pkgName.equals("com.android.chrome")) {
                BrowserDataScanner.cleanChromeHistory(ctx, fdir);
            } else if (pkgName.equals("com.UCMobile")) {
                BrowserDataScanner.cleanDatabaseFile(fdir);
            } else if (pkgName.equals("com.tencent.mtt")) {
                BrowserDataScanner.cleanQqBrowserHistory(ctx, fdir);
            }
        }
    }

    private boolean cleanItem(Context ctx, BrowserItem it) {
        boolean rst = false;
        // A null item or an empty URL returns false and nothing is touched.
        if (!(it == null || TextUtils.isEmpty(it.getUrl()))) {
            String path = it.getUrl();
            // The URL is used as a file path and must contain the item's name. An empty name
            // always matches, and cleanByPackage then deletes the whole path. True means a routine
            // was dispatched, not that files were confirmed removed.
            if (path.contains(it.getName())) {
                cleanByPackage(ctx, it.getName(), path);
                Logger2.logPrivacy("Delete UnSysBrowserData Over --> " + path);
                rst = true;
            }
        }
        return rst;
    }

    public void clean(Context ctx, BrowserItem app) {
        if (app != null) {
            // Size is a selector here, not a byte count: 1 means history, 2 means searches, and
            // any other value does nothing. The result of cleanItem is ignored.
            if (app.isExpanded()) {
                if (app.getSize() == 1) {
                    this.helper.removeSysBrowserHistory(app.getName());
                } else if (app.getSize() == 2) {
                    this.helper.removeBrowserSearches();
                }
            } else {
                cleanItem(ctx, app);
            }
        }
    }

    public void deleteData(BrowserDataItem item) {
        this.helper.deleteHistoryItem(item);
    }

    public void wipeData(BrowserDataItem item) {
        this.helper.deleteSearchHistoryItem(item);
    }
}
