package com.tordatia.cleancloud;

import android.util.Log;

/**
 * The cleaning cloud's environment for the junk scans: the report channel, and the scan's state
 * as it reports.
 */
public class CleanCloudEnv {
    private static final ReportProxy reportProxy = new ReportProxy();

    /** Notes the scan's state: its stage and two marks of its progress. */
    public static void updateScanState(int state, byte step, byte kind) {
        Log.d("CleanCloudEnv", "scan state " + state + " " + step + " " + kind);
    }

    public static ReportProxy getReportProxy() {
        return reportProxy;
    }
}
