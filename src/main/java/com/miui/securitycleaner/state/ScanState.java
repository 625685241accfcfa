/*
 * Holds one process-wide static flag that starts out false.
 */
package com.miui.securitycleaner.state;

public class ScanState {
    public static boolean enabled = false;
}
