/*
 * Lists user-installed apps for type 512, sending each as a TimedModel with its label, version
 * code, storage size and last-used time. Usage stats and the installed list are loaded once, then
 * each package passes three skip filters before it is sized. Sizes come from StorageStatsUtils on
 * API 26 and above, or from the package manager's asynchronous stats callback, which
 * getPackageSizeInfo turns into a blocking call through PackageSizeObserver. A canceled scan, or a
 * missing listener, ends the loop after the current package is sized.
 */
package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.util.Log;

import com.miui.securitycleaner.manager.model.TimedModel;
import com.miui.securitycleaner.scan.loader.InstalledPackageLoader;
import com.miui.securitycleaner.util.PackageSizeStats;
import com.miui.securitycleaner.util.StorageStatsUtils;
import com.miui.support.content.pm.PackageManagerCompat;
import com.miui.support.usage.PkgUsageStatsCompat;
import com.miui.support.util.PreloadedAppPolicyCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class InstallAppScanner extends AbsScanner{
    private static final String TAG = "InstallAppScanner";
    /**
     * Package names in this list are skipped by startScan.
     */
    private List<String> mUninstallWhiteList = new ArrayList<>();

    public InstallAppScanner(Context context, ScanListener scanListener) {
        super(context, scanListener);
    }

    /**
     * Turns the asynchronous size query into a blocking call by waiting on the observer's latch;
     * the result stays 0 when the callback reports failure or the wait is interrupted.
     */
    private static long getPackageSizeInfo(PackageManager packageManager, String packageName) {
        long result = 0;

        // getPackageSizeInfo需要异步调用，这里我们等待调用结束返回结果
        PackageSizeObserver packageSizeObserver = new PackageSizeObserver();
        PackageManagerCompat.getPackageSizeInfo(packageManager, packageName, packageSizeObserver);

        try {
            packageSizeObserver.await();
            result = packageSizeObserver.getmResult();
        } catch (Exception e) {
            Log.e(TAG, "getPackageSizeInfo error", e);
        }
        return result;
    }

    public long getPackageSizeInfoV26(Context context, ApplicationInfo pkgInfo) {
        long size = StorageStatsUtils.getStorageSize(context , pkgInfo);
        return size;
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(512);
        }

        PkgUsageStatsCompat pkgUsageStatsLoader = PkgUsageStatsCompat.getInstance(getContext());
        Map<String, Long> lastUsedPackages = pkgUsageStatsLoader.loadAllPackageUsageStats();
        List<PackageInfo> installedPackages = null;

        // A load failure is swallowed and leaves the list null, so only the started and finished
        // events are sent.
        try {
            installedPackages = InstalledPackageLoader.getInstance(getContext()).loadPackages();
        } catch (Exception e) {

        }

        if (null != installedPackages) {
            PackageManager packageManager = getContext().getPackageManager();
            TimedModel baseModel = null;
            for (PackageInfo installedPackage : installedPackages) {

                // Protected-data apps, whitelisted names and system apps (FLAG_SYSTEM set) are
                // skipped before any callback.
                if (PreloadedAppPolicyCompat.isProtectedDataApp(getContext(), installedPackage.packageName)){
                    continue;
                }
                if (mUninstallWhiteList.contains(installedPackage.packageName)){
                    continue;
                }
                if ((installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                    continue;
                }

                if (!mIsCanceled && mScanListener != null) {
                    // The boolean returned by onScan is ignored here.
                    mScanListener.onScan(512, installedPackage.packageName);
                }

                baseModel = new TimedModel();
                baseModel.setPackageName(installedPackage.packageName);
                baseModel.setLevel(installedPackage.versionCode);
                baseModel.setScanType(512);

                // SDK_INT above 25 means API 26 or later.
                if (Build.VERSION.SDK_INT > 25) {
                    baseModel.setSize(getPackageSizeInfoV26(getContext(), installedPackage.applicationInfo));
                } else {
                    baseModel.setSize(getPackageSizeInfo(packageManager, installedPackage.packageName));
                }

                if (null != baseModel) {
                    baseModel.setName(installedPackage.applicationInfo.loadLabel(packageManager).toString());

                    long lastUsedTimestamp = -1;
                    // Packages absent from the usage map keep -1.
                    if (lastUsedPackages.containsKey(baseModel.getPackageName())) {
                        lastUsedTimestamp = lastUsedPackages.get(baseModel.getPackageName());
                    }

                    // Any timestamp at or below the fixed cutoff, including the -1 default, is
                    // stored as -1, so a value of 0 also becomes -1.
                    if (lastUsedTimestamp <= 1262275200000L) {
                        baseModel.setTimestamp(-1);
                    } else {
                        baseModel.setTimestamp(lastUsedTimestamp);
                    }

                    baseModel.setTag(baseModel.getPackageName());
                    if (!mIsCanceled && mScanListener != null) {
                        mScanListener.onTargetScan(512, baseModel.getPackageName(), baseModel);
                    }else{
                        // Leaving the loop here, rather than skipping one package, means no later
                        // package is reported once the scan is canceled.
                        break;
                    }

                }
            }
        }

        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(512);
        }
    }

    /**
     * Bridges the stats callback to a waiting thread: await() blocks until onGetStatsCompleted
     * counts the one-count latch down.
     */
    private static class PackageSizeObserver extends IPackageStatsObserver.Stub {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        private long mResult;

        public void await() throws InterruptedException {
            countDownLatch.await();
        }

        public long getmResult() {
            return this.mResult;
        }

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {

            // On failure mResult stays 0, but the latch is still released below, so a failed query
            // still unblocks the waiter.
            if (succeeded) {
                PackageSizeStats packageSizeStats = new PackageSizeStats();

                // These summed external fields are stored on the stats object, but the returned
                // total is built from getExternalSize and getInternalSize instead.
                long totalExternalCodeSize = stats.externalCodeSize + stats.externalObbSize;
                long totalExternalDataSize = stats.externalDataSize + stats.externalMediaSize + stats.externalCacheSize;
                packageSizeStats.packageName = stats.packageName;
                packageSizeStats.cacheSize = stats.cacheSize;
                packageSizeStats.codeSize = stats.codeSize;
                packageSizeStats.dataSize = stats.dataSize;
                packageSizeStats.externalCodeSize = totalExternalCodeSize;
                packageSizeStats.externalDataSize = totalExternalDataSize;
                packageSizeStats.externalCacheSize = stats.externalCacheSize;
                packageSizeStats.internalSize = packageSizeStats.getInternalSize(stats);
                packageSizeStats.externalSize = packageSizeStats.getExternalSize(stats);

                long totalInternalDataSize = packageSizeStats.internalSize;
                // The result is the external size plus the internal size, as computed by
                // PackageSizeStats.
                setmResult(packageSizeStats.externalSize + totalInternalDataSize);

            }
            this.countDownLatch.countDown();
        }

        public void setmResult(long result) {
            this.mResult = result;

        }
    }
}
