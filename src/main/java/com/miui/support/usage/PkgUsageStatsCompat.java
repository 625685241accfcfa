/*
 * Chooses a per-package last-use-time source by API level: API 21 and above use the usage-stats
 * implementation, and older releases use the activity-manager one; both are process-wide
 * singletons.
 */
package com.miui.support.usage;

import android.content.Context;
import android.os.Build;

import java.util.Map;

public abstract class PkgUsageStatsCompat {

    public static PkgUsageStatsCompat getInstance(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PkgUsageStats_gte21.getInstance(context);
        } else {
            return PkgUsageStats_lte19.getInstance(context);
        }
    }

    public abstract Map<String, Long> loadAllPackageUsageStats();
}
