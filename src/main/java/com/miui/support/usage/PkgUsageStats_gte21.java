/*
 * Builds a map from package name to its latest last-used time by querying the usage-stats system
 * service through reflection over the past month. The service object is fetched once in the
 * singleton's constructor and reused by every call to loadAllPackageUsageStats.
 */
package com.miui.support.usage;

import android.content.Context;

import com.miui.securitycleaner.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PkgUsageStats_gte21 extends PkgUsageStatsCompat {

    private static final int INTERVAL_BEST = 4;
    private static PkgUsageStats_gte21 INST;

    private Object mUsageStatsManager;

    private PkgUsageStats_gte21(Context context) {
        mUsageStatsManager = context.getSystemService("usagestats");
    }

    public static synchronized PkgUsageStats_gte21 getInstance(Context context) {
        if (INST == null) {
            // The application context is kept so that the singleton does not hold on to an
            // Activity or another short-lived context.
            INST = new PkgUsageStats_gte21(context.getApplicationContext());
        }

        return INST;
    }

    @Override
    public Map<String, Long> loadAllPackageUsageStats() {
        Map<String, Long> usageMap = new HashMap<String, Long>();
        Calendar ca = Calendar.getInstance();
        // The query window runs from one calendar month before now up to the current time.
        ca.add(Calendar.MONTH, -1);
        List<Object> stats = null;
        try {
            stats = ReflectUtils.invokeTyped(
                    mUsageStatsManager, List.class,
                    "queryUsageStats", new Class<?>[]{int.class,
                            long.class,
                            long.class,}, INTERVAL_BEST, ca.getTimeInMillis(), System.currentTimeMillis());

            if (stats != null && stats.size() > 0) {
                // Both methods are looked up once from the first element's class and reused for
                // every entry, so all entries are taken to share that class.
                Class<?> statsClass = stats.get(0).getClass();
                Method getPackageNameMethod = statsClass.getDeclaredMethod("getPackageName");
                Method getLastTimeUsedMethod = statsClass.getDeclaredMethod("getLastTimeUsed");

                getPackageNameMethod.setAccessible(true);

                for (Object item : stats) {
                    String pkgName = (String)getPackageNameMethod.invoke(item);
                    // Several entries can share a package name, and the map keeps the largest
                    // time; entries at 100, then 250, then 200 leave 250, because 200 fails the
                    // comparison against the stored 250.
                    Long originTime = usageMap.get(pkgName);
                    Long lastTimeUsed = (Long)getLastTimeUsedMethod.invoke(item);

                    if (originTime != null && originTime >= lastTimeUsed) {
                        continue;
                    }

                    usageMap.put(pkgName, lastTimeUsed);
                }
            }
        } catch (Exception e) {
            // An exception part way through still returns the entries added before it.
            e.printStackTrace();
        }

        return usageMap;
    }
}
