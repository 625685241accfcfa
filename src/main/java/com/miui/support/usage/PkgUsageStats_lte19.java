/*
 * For releases before API 21, maps each package to its most recent component resume time, read by
 * reflection from ActivityManager.getAllPackageUsageStats. From each returned object it reads the
 * public componentResumeTimes map and the packageName field. TIME_COMPARATOR orders entries newest
 * first, so the first entry after sorting holds the maximum.
 */
package com.miui.support.usage;

import android.app.ActivityManager;
import android.content.Context;

import com.miui.securitycleaner.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PkgUsageStats_lte19 extends PkgUsageStatsCompat {
    private static PkgUsageStats_lte19 INST;
    /**
     * Sorts in descending order of value: the larger Long comes first, and equal values compare as
     * 0.
     */
    private static final Comparator<Map.Entry<String, Long>> TIME_COMPARATOR = new Comparator<Map.Entry<String, Long>>() {
        @Override
        public int compare(Map.Entry<String, Long> entry1, Map.Entry<String, Long> entry2) {
            if (entry1.getValue() > entry2.getValue()) {
                return -1;
            } else {
                return entry1.getValue() < entry2.getValue() ? 1 : 0;
            }
        }
    };

    private ActivityManager mAm;

    private PkgUsageStats_lte19(Context context) {
        mAm = (ActivityManager) context.getSystemService("activity");

    }

    public static synchronized PkgUsageStats_lte19 getInstance(Context context) {
        if (INST == null) {
            INST = new PkgUsageStats_lte19(context.getApplicationContext());
        }

        return INST;
    }

    @Override
    public Map<String, Long> loadAllPackageUsageStats() {
        Map<String, Long> cpuTimeSortMap = new HashMap<String, Long>();

        // Both fields are resolved lazily from the first element and reused for the rest of the
        // loop.
        Field timesField = null;
        Field packgeField = null;
        try {
            Object[] pkgs = ReflectUtils.invokeTyped(
                    mAm, Object[].class,
                    "getAllPackageUsageStats",null);

            if (pkgs != null) {
                for (Object pkg : pkgs) {
                    if (timesField == null) {
                        timesField = pkg.getClass().getField("componentResumeTimes");
                    }

                    if (packgeField == null) {
                        packgeField = pkg.getClass().getField("packageName");
                    }

                    Map<String, Long> timesMap = (Map<String, Long>) timesField.get(pkg);

                    // A package with no resume-time map is recorded with -1, so it still appears
                    // in the result.
                    if (timesMap == null) {
                        cpuTimeSortMap.put((String) packgeField.get(pkg), (long) -1);
                        continue;
                    }

                    // With two or more components, the descending sort puts the latest time first;
                    // for example, values 50, 300 and 120 sort to 300, 120, 50, and 300 is stored.
                    if (timesMap.size() >= 2) {
                        List<Map.Entry<String, Long>> ll = new ArrayList<Map.Entry<String, Long>>(timesMap.entrySet());
                        Collections.sort(ll, TIME_COMPARATOR);
                        cpuTimeSortMap.put((String) packgeField.get(pkg), ll.get(0).getValue());
                    } else {
                        // With one component its time is stored; with an empty map nothing is
                        // stored for that package.
                        for (String pkgName : timesMap.keySet()) {
                            cpuTimeSortMap.put((String) packgeField.get(pkg), timesMap.get(pkgName));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure part way through still returns the packages mapped before it.
            e.printStackTrace();
        }

        return cpuTimeSortMap;
    }

}
