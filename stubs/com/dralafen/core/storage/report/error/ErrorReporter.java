package com.dralafen.core.storage.report.error;

/**
 * Stand-in for the vendor's error reporting of data updates: the service is not part of this
 * build, so a report is only written to the log and sent nowhere.
 */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(String message) {
        android.util.Log.w("ErrorReporter", message);
    }
}
