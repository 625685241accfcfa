/*
 * Calls PackageManager methods outside the public API by looking them up through ReflectUtils with
 * explicit parameter-type arrays. Each call sits in a catch of Exception, so a missing method, a
 * wrong signature or denied access is logged and swallowed, not thrown. The void methods give the
 * caller no return value, and any result has to come back through the observer passed in.
 * hasRelativeXSpaceApp reports failure as false.
 */
package com.miui.support.content.pm;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.miui.securitycleaner.util.ReflectUtils;
import com.miui.securitycleaner.util.UserUtils;

public class PackageManagerCompat {
    private static final String TAG = "PackageManagerCompat";

    public static void deleteApplicationCacheFiles(PackageManager pm, String packageName,
            IPackageDataObserver observer) {
        // The Class array must match the target signature exactly, including int.class instead of
        // Integer.
        Class[] cA = new Class[]{String.class, IPackageDataObserver.class};
        try {
            ReflectUtils.invokeWithClass(pm, "deleteApplicationCacheFiles", PackageManager.class, cA, packageName, observer);
        } catch (Exception e) {
            Log.e(TAG, "call deleteApplicationCacheFiles error :" + e.toString(), e);
        }
    }

    /**
     * pm is typed Object, so deletePackageAsUser is looked up on whatever runtime class the caller
     * passes.
     */
    public static void deletePackageByUseer(Object pm, String packageName,
                                            int versionCode,
                                            IPackageDeleteObserver observer, int userId, int flag) {
        // Above SDK 25 the five-parameter form with versionCode second is called; at 25 or below
        // versionCode is not passed. For example, SDK 28 calls (name, versionCode, observer,
        // userId, flag), and SDK 24 calls (name, observer, userId, flag).
        if (Build.VERSION.SDK_INT > 25) {
            Class[] cA = new Class[]{String.class, int.class, IPackageDeleteObserver.class, int.class, int.class};
            try {
                ReflectUtils.invoke(pm, "deletePackageAsUser", cA, packageName, versionCode, observer, userId, flag);
            } catch (Exception e) {
                Log.e(TAG, "call deletePackageByUseer error :" + e.toString(), e);
            }
        } else {
            Class[] cA = new Class[]{String.class, IPackageDeleteObserver.class, int.class, int.class};
            try {
                ReflectUtils.invoke(pm, "deletePackageAsUser", cA, packageName, observer, userId, flag);
            } catch (Exception e) {
                Log.e(TAG, "call deletePackageByUseer error :" + e.toString(), e);
            }
        }

    }

    public static void getPackageSizeInfo(PackageManager pm, String packageName,
            IPackageStatsObserver observer) {
        Class[] cA = new Class[]{String.class, IPackageStatsObserver.class};
        try {
            ReflectUtils.invokeWithClass(pm, "getPackageSizeInfo", PackageManager.class, cA, packageName, observer);
        } catch (Exception e) {
            Log.e(TAG, "call getPackageSizeInfo error :" + e.toString(), e);
        }
    }

    public static boolean hasRelativeXSpaceApp(Object pm, String pkgName) {
        boolean installedForXSpace = false;
        // Only the owner runs the lookup; any other user gets false without a call.
        if (UserUtils.isOwner()) {
            try {
                // Passes flags 0 and the fixed value 999 as the third argument, and a non-null
                // PackageInfo gives true. Any exception from the lookup is caught below and leaves
                // the result false.
                installedForXSpace = (PackageInfo) ReflectUtils.invoke(pm, "getPackageInfo",
                        new Class[]{String.class, int.class, int.class}, pkgName, 0, 999) != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return installedForXSpace;
    }

}
