/*
 * Static helpers that ask the Android platform about the device and its software. They cover the
 * Android ID, running processes and services, free memory, system-app status, whether one fixed
 * package is present, and the label of the default home app. The methods share no state and work
 * only from the Context passed in. Most of them catch platform exceptions and fall back to an
 * empty, false, null or fixed numeric result instead of throwing.
 */
package com.alterel.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceInfo {

    private static final String LITE_PACKAGE = "com.alterel.lite_cn";
    static final int SYSTEM_APP_FLAG = 2097152;

    /**
     * Any exception yields the empty string, but a missing setting can come back as null, so
     * callers must check for both, as getAndroidIdDigit does.
     */
    public static String getAndroidId(Context context) {
        String str = "";
        try {
            str = Settings.System.getString(context.getContentResolver(), "android_id");
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Keeps list order; a null or empty input gives null rather than an empty list.
     */
    private static List<String> extractProcessNames(List<ActivityManager.RunningAppProcessInfo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<String> arrayList = new ArrayList(list.size());
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {
            arrayList.add(runningAppProcessInfo.processName);
        }
        return arrayList;
    }

    public static boolean hasFeatureFlags() {
        return RomUtils.isMiui();
    }

    /**
     * Tests only mask 128 of the argument, so 130 returns true and 127 returns false.
     */
    public static boolean isFlagSet(int i) {
        return (i & 128) != 0;
    }

    /**
     * Chooses the source by API level. Below 21 it uses all app processes; from 21 to 23 it uses
     * app processes only when one has another pid; above 23 it uses the processes hosting running
     * services. A match needs the exact process name, and an empty result or any exception gives
     * false.
     */
    public static boolean isProcessRunning(Context context, String str) {
        List extractProcessNames;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (Build.VERSION.SDK_INT < 21) {
                extractProcessNames = extractProcessNames(activityManager.getRunningAppProcesses());
            } else if (Build.VERSION.SDK_INT > 23) {
                extractProcessNames = extractServiceProcessNames(activityManager.getRunningServices(Integer.MAX_VALUE));
            } else {
                extractProcessNames = listOtherProcessNames(activityManager.getRunningAppProcesses());
            }
        } catch (Exception e) {
            e.printStackTrace();
            extractProcessNames = null;
        }
        if (extractProcessNames == null || extractProcessNames.size() == 0) {
            return false;
        }
        Iterator it = extractProcessNames.iterator();
        while (it.hasNext()) {
            if (((String) it.next()).equals(str)) {
                return true;
            }
        }
        return false;
    }

    // Last hex digit of the Android ID, or 0 when it is missing or unparsable.
    public static int getAndroidIdDigit(Context context) {
        int i = 0;
        String androidId = getAndroidId(context);
        if (androidId != null && androidId.length() > 0) {
            try {
                // An ID ending in "a" gives 10 and one ending in "7" gives 7; a non-hex last
                // character leaves 0.
                i = Integer.parseInt(androidId.substring(androidId.length() - 1), 16);
            } catch (Exception e) {
            }
        }
        return i;
    }

    private static List<String> extractServiceProcessNames(List<ActivityManager.RunningServiceInfo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<String> arrayList = new ArrayList(list.size());
        for (ActivityManager.RunningServiceInfo runningServiceInfo : list) {
            arrayList.add(runningServiceInfo.process);
        }
        return arrayList;
    }

    /**
     * Matches the full class name of each running service component, not its process name; a null
     * list or any exception gives false.
     */
    public static boolean isServiceRunning(Context context, String str) {
        try {
            List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) context.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE);
            if (runningServices == null) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
                if (runningServiceInfo.service.getClassName().equals(str)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static long getAvailMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes, and shifting right by 10 gives whole kibibytes, so 3221225472
        // becomes 3145728.
        return memoryInfo.availMem >> 10;
    }

    // Returns the process names only when the list holds a process other than this one.
    private static List<String> listOtherProcessNames(List<ActivityManager.RunningAppProcessInfo> list) {
        if (list != null && list.size() != 0) {
            boolean other = false;
            // A list whose entries all carry this process's pid gives null, so isProcessRunning
            // then returns false even for this app's own process name.
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {
                if (runningAppProcessInfo.pid != myPid) {
                    other = true;
                    break;
                }
            }
            if (other) {
                return extractProcessNames(list);
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns false without any lookup below API 12, and a package name that the package manager
     * cannot find counts as a system app.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        if (Build.VERSION_CODES.HONEYCOMB_MR1 <= Build.VERSION.SDK_INT) {
            try {
                return (context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 2 when package info for LITE_PACKAGE is obtained; returns 1 when the package is
     * absent or the lookup throws.
     */
    public static int getLiteInstallState(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(LITE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {

        } catch (Exception localException) {

        }
        if (packageInfo == null) {
            return 1;
        }
        return 2;
    }

    /**
     * Returns null when the context, package manager or resolved match is missing. A match in the
     * platform's own "android" package gives an empty string instead of a label.
     */
    public static String getLauncherName(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }
        String strLauncherName = null;
        Intent homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        //获取launucher信息
        ResolveInfo info = pm.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null && info.activityInfo != null && info.activityInfo.packageName != null) {
            strLauncherName = "android".equals(info.activityInfo.packageName) ? "" : info.activityInfo.loadLabel(pm).toString();
        }
        return strLauncherName;
    }
}
