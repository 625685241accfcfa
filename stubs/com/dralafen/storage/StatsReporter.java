package com.dralafen.storage;

/**
 * Stand-in for the vendor's usage statistics of data updates: the service is not part of this
 * build, so a report is only written to the log and sent nowhere.
 */
public class StatsReporter {
    private static final StatsReporter instance = new StatsReporter();

    public static StatsReporter getInstance() {
        return instance;
    }

    public void report(String message) {
        android.util.Log.d("StatsReporter", message);
    }
}
