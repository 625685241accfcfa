/*
 * Reports per-app system cache for type 4 as NoOpModel entries: one for each installed non-system
 * package that is not running, whose storage size exceeds 1 MiB and that has no recorded clean
 * time. Running packages are gathered first from every running process's package list. Any
 * exception is logged and ends the scan; the finally block still sends the finished event,
 * including after a cancellation return.
 */
package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.manager.cleanup.CleanHistory;
import com.miui.securitycleaner.manager.model.NoOpModel;
import com.miui.securitycleaner.scan.loader.InstalledPackageLoader;
import com.miui.securitycleaner.util.StorageStatsUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SystemCacheScanner extends AbsScanner {
    private static final String TAG = "SystemCacheScanner";
    private static final long MIN_CACHE_SIZE = 1048576L;
    private static final String SYSTEM_CACHE_ROOT_PATH = "system_cache :";
    public SystemCacheScanner(Context context, ScanListener scanListener) {
        super(context, scanListener);
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(4);
        }

        try {
            ActivityManager activityManager =
                    (ActivityManager)this.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            Set<String> runningPackages = new HashSet<>();
            // A process can host several packages, so all of pkgList is added to the set.
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                for (String pkg : processInfo.pkgList) {
                    runningPackages.add(pkg);
                }
            }

            List<PackageInfo> pkgInfos = InstalledPackageLoader.getInstance(this.getContext()).loadPackages();
            NoOpModel baseModel = null;
            PackageManager packageManager = this.getContext().getPackageManager();
            // The clean history is created once and then queried for each package.
            CleanHistory cleanHistory = CleanHistory.create(this.getContext());

            for (PackageInfo pkgInfo : pkgInfos) {
                // Running and system packages are skipped without a progress event.
                if (!runningPackages.contains(pkgInfo.packageName)
                        && (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // Cancellation is checked only for packages that pass the filter; returning
                    // here still runs the finally block.
                    if (this.mIsCanceled) {
                        return;
                    }

                    if (this.mScanListener != null) {
                        this.mScanListener.onScan(4, pkgInfo.packageName);
                    }

                    long size = StorageStatsUtils.getStorageSizeCompat(this.getContext(), packageManager,
                            pkgInfo.applicationInfo);
                    long lastCleanTimeForPackage = cleanHistory.getLastCleanTime(pkgInfo.packageName);
                    // For example, a 2 MiB package that was never cleaned (last clean time 0) is
                    // reported, while the same size after a recorded clean is not.
                    if (size > 1048576L && lastCleanTimeForPackage == 0L) {
                        baseModel = new NoOpModel();
                        baseModel.setName(this.getContext().getString(R.string.cache_title_system_cache));
                        baseModel.setPackageName(pkgInfo.packageName);
                        // The path is the package name behind a fixed prefix, so each entry gets a
                        // distinct path.
                        baseModel.setPath("system_cache :" + pkgInfo.packageName);
                        baseModel.setScanType(4);
                        baseModel.setAdviseDel(true);
                        baseModel.setSize(size);
                        this.mScanListener.onTargetScan(4, baseModel.getPath(), baseModel);
                    }
                }
            }
        } catch (Exception exception) {
            Log.e(TAG,"system cache scan error ",exception);
        } finally {
            if (this.mScanListener != null) {
                this.mScanListener.onTypeScanFinished(4);
            }

        }

    }
}
