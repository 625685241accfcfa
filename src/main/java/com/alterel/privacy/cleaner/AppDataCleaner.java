/*
 * Finds per-app private data for installed non-browser packages by looking up each package in the
 * privacy_new table and starting an AppDataScanner for every row whose tip text resolves. scan2
 * walks the packages, rebinding one prepared query for each package, and tracks open work with two
 * counters: remaining starts at the package count and pendingCount starts at zero. AppDataCallback
 * reports each result under the cleaner's lock and then calls checkFinished. checkFinished fires
 * onScanFinish on cancellation, or once both counters are spent after the loop has completed.
 */
package com.alterel.privacy.cleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alterel.func.cache.InstalledPackages;
import com.alterel.privacy.browserdata.AppDataScanner;
import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.scanitem.AppDataItem;
import com.alterel.util.SqliteSession;
import com.alterel.util2.CacheHelper;
import com.alterel.util2.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppDataCleaner extends AbstractCleaner {
    private Context context = null;
    /**
     * Set by onDone, by a query error or by a missing cursor; it stops the package loop and makes
     * callbacks ignore results.
     */
    boolean cancelled = false;
    private List packages = null;
    private PackageManager packageManager = null;
    /**
     * Counts results accepted by callbacks, whether successful or not; scan2 does not reset it.
     */
    int processedCount = 0;
    /**
     * Counted down once for each browser package, once for each package whose last read row gave
     * no tip, and once for each accepted callback.
     */
    int remaining = 0;
    /**
     * Scans started but not yet reported; changed only under this object's monitor.
     */
    Integer pendingCount = 0;
    /**
     * Becomes true only when the package loop ends without an exception, so callbacks that arrive
     * during the loop cannot end the scan early.
     */
    private boolean foundAny = false;
    private boolean finished = false;

    public AppDataCleaner(Context context) {
        super(CLEANER_TYPE.APP_DATA_CLEANER);
        this.context = context;
    }

    /**
     * Reads the tips column (index 1) and resolves it through CacheHelper with srsid (index 2) as
     * the key. It returns null when there is no cursor, when the scan is cancelled, or when the
     * column is null. Exceptions are rethrown unchecked, so scan2's outer catch cancels the pass.
     */
    private String getTipText(SqliteSession.CursorQuery cursor, String text) {
        String tipText;
        if (cursor == null || cancelled) {
            tipText = null;
        } else {
            try {
                tipText = cursor.getString(1);
                if (tipText != null) {
                    tipText = CacheHelper.queryCache("privacy_new", "tips", cursor.getInt(2), tipText.trim());
                }
            } catch (Exception excp) {
                throw new RuntimeException(excp);
            }
        }
        return tipText;
    }

    /**
     * The package list is fetched from InstalledPackages only on the first call and reused
     * afterwards; all other state is reset.
     */
    private void scan2() {
        pendingCount = 0;
        foundAny = false;
        cancelled = false;
        finished = false;
        packageManager = context.getPackageManager();
        if (packages == null) {
            InstalledPackages im = InstalledPackages.getInstance();
            packages = im.getPackages(0);
        }
        if (listener != null) {
            listener.onScanStart(getType());
        }
        if (helper != null && packages != null && packages.size() > 0) {
            this.remaining = packages.size();
            StringBuilder query = new StringBuilder();
            // The column order here fixes the cursor indexes 0 to 5 used below: _id, tips, srsid,
            // checktype, path, ispriority.
            query.append(" SELECT ").append("_id").append(", ").append("tips").append(", ").append("srsid").append(", ")
                    .append("checktype").append(", ").append("path").append(", ").append("ispriority")
                    .append(" FROM ").append("privacy_new").append(" WHERE ").append("pkgname").append("=?");
            SqliteSession.CursorQuery cursor = helper.createQuery(query.toString().trim());
            if (cursor != null) {
                try {
                    String pkgName;
                    // Packages whose scan succeeded, filled in by every callback of this pass.
                    ArrayList arrayList = new ArrayList();
                    Iterator iterator = this.packages.iterator();
                    while (iterator.hasNext()) {
                        PackageInfo pkgInfo = (PackageInfo) iterator.next();
                        if (this.cancelled) {
                            break;
                        }
                        ApplicationInfo appInfo = pkgInfo.applicationInfo;
                        CharSequence appName = appInfo.loadLabel(this.packageManager);
                        pkgName = appInfo.packageName;
                        if (BrowserCleaner.isBrowserPackage(this.context, pkgName)) {
                            remaining = remaining - 1;
                        } else {
                            // reflects the tip of the last row read for this package
                            boolean existTag = false;
                            try {
                                // The same prepared query is rebound for each package; execute and
                                // step returning 1 are treated as a row being available.
                                cursor.bindString(1, pkgName);
                                if (1 == cursor.execute()) {
                                    do {
                                        if (arrayList.contains(pkgName)) {
                                            break;
                                        } else {
                                            String tip = getTipText(cursor, pkgName);
                                            existTag = tip != null;
                                            if (tip != null) {
                                                int itemId = cursor.getInt(0);
                                                int fileCount = cursor.getInt(3);
                                                String filePath = cursor.getString(4);
                                                int priority = cursor.getInt(5);
                                                AppDataItem item = new AppDataItem(context);
                                                item.setTitle(tip);
                                                item.setPath(pkgName);
                                                item.setName(appName.toString());
                                                item.setCount(itemId);
                                                item.setFileCount(fileCount);
                                                // Only single-file entries get a path tag, and they
                                                // are preselected only when ispriority is 1.
                                                if (fileCount == 1) {
                                                    item.setSelected(priority == 1);
                                                    item.setTag(filePath);
                                                }
                                                // The count is raised before the scanner starts, so
                                                // a callback that returns at once still finds its
                                                // own increment in place.
                                                synchronized (this) {
                                                    pendingCount = Integer.valueOf(pendingCount.intValue() + 1);
                                                }
                                                AppDataScanner scanner = new AppDataScanner();
                                                scanner.scanAppData(this.packageManager, item, new AppDataCallback(this,
                                                        arrayList));
                                            }
                                        }
                                    } while (1 == cursor.step());
                                }
                            } finally {
                                // Resetting and clearing after every package, even after a
                                // failure, readies the shared statement for the next bind.
                                try {
                                    cursor.resetCursor();
                                    cursor.clearBindings();
                                } catch (Exception excp) {
                                    excp.printStackTrace();
                                } catch (Error e) {
                                    e.printStackTrace();
                                }
                            }
                            // A package with no usable tip never produces a callback, so it is
                            // counted off here. Example: for packages [browser, no rows, one
                            // tipped row], remaining goes 3, 2, 1, and the single callback brings
                            // it to 0 and pendingCount from 1 to 0.
                            if (!existTag) {
                                remaining = remaining - 1;
                            }
                        }
                    }
                    foundAny = true;
                } catch (Exception excp) {
                    // Any exception, including one rethrown by getTipText, cancels the pass, so
                    // checkFinished ends it instead of waiting on the counters.
                    this.cancelled = true;
                    Logger2.logPrivacy("AppDataCleaner Exception : " + excp.getMessage());
                } finally {
                    try {
                        cursor.closeCursor();
                    } catch (Exception excp) {
                        excp.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            } else {
                this.cancelled = true;
            }
        }
        checkFinished();
    }

    /**
     * Fires when cancelled, or when no scans are pending, the loop has completed and remaining is
     * zero or below. remaining goes below zero when one package yields several scanned rows. It is
     * called from scan2 and from each callback, and finished keeps it from firing again.
     */
    final void checkFinished() {
        if (!this.finished) {
            if (this.cancelled) {
                this.finished = true;
                if (this.listener != null) {
                    this.listener.onScanFinish(getType());
                }
            } else {
                int pc = 0;
                synchronized (this) {
                    if (pendingCount.intValue() <= 0 && foundAny) {
                        pc = 1;
                    }
                }
                if (remaining <= 0 && pc != 0) {
                    this.finished = true;
                    if (this.listener != null) {
                        this.listener.onScanFinish(getType());
                    }
                }
            }
        }
    }

    @Override
    public int getCleanedCount() {
        return 0;
    }

    /**
     * Reports callback results accepted, not items found.
     */
    @Override
    public int getFoundCount() {
        return processedCount;
    }

    @Override
    public int getSelectedCount() {
        return 0;
    }

    @Override
    public int getFoundSize() {
        return 0;
    }

    @Override
    public int getCleanedSize() {
        return 0;
    }

    @Override
    protected void clean() {
    }

    /**
     * Stops the package loop; callbacks arriving later drop their results.
     */
    @Override
    public void onDone() {
        this.cancelled = true;
    }

    @Override
    public void scan() {
        scan2();
    }

}
