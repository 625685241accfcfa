/*
 * Throttles background refreshes of the filter rules and lets callers wait for one.
 * checkAndStartUpdate starts a FilterUpdateThread only when none is running and 30 minutes have
 * passed since the last start, and it raises updating. The thread clears updating and notifies
 * lock, the monitor that waitForUpdate waits on.
 */
package com.alterel.filter;

import android.content.Context;

import com.dralafen.core.AppEnvironment;
import com.alterel.prefs.AppPreferences;

public class FilterSync {

    private static final long WAIT_TIMEOUT_MS = 5000L;
    static volatile boolean updating = false;
    static byte[] lock = new byte[0];
    private static long lastUpdateTime = 0;

    public static void init(Context context) {
    }

    public static synchronized long getLastUpdateTime() {
        // 0 means the value is not loaded yet, so the stored time is read once and then cached.
        if (lastUpdateTime == 0) {
            lastUpdateTime = AppPreferences.getInstance(AppEnvironment.getInstance().getContext()).getFilterLastUpdateTime();
        }
        return lastUpdateTime;
    }

    public static synchronized void saveLastUpdateTime() {
        AppPreferences.getInstance(AppEnvironment.getInstance().getContext()).setFilterLastUpdateTime(lastUpdateTime);
    }

    /** Packs a four-part dotted version string into a single int; returns 0 if it is missing or malformed. */
    public static int parseVersionCode(Context context) {
        int vercode = 0;
        String version = AppPreferences.getInstance(context).getFilterListVersion(null);
        if (version == null) {
            return vercode;
        }
        String[] vs = version.split("\\.");
        if (vs == null || 4 != vs.length) {
            return vercode;
        }

        vercode = Integer.valueOf(vs[0]) % 100 * 100;
        vercode = vercode + Integer.valueOf(vs[1]) % 100;
        vercode = vercode * 100 + Integer.valueOf(vs[2]) % 100;
        vercode = vercode * 10000 + Integer.valueOf(vs[3]) % 10000;

        return vercode;
    }

    public static synchronized void checkAndStartUpdate() {
        long now = System.currentTimeMillis();
        if (!updating) {
            // 30*60*1000 is 1,800,000 ms. The time is saved before the thread starts, so a failed
            // update still waits the full interval.
            if (now - getLastUpdateTime() >= 30 * 60 * 1000) {
                updating = true;
                lastUpdateTime = now;
                saveLastUpdateTime();
                new FilterUpdateThread().start();
            }
        }
    }

    public static void waitForUpdate() {
        // Returns at once if no update is running; otherwise waits for the thread's notifyAll or
        // 5000 ms, whichever comes first.
        if (updating) {
            synchronized (lock) {
                try {
                    lock.wait(WAIT_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
