/*
 * Status a scanned APK can carry: installed, installed in an older version, duplicate, damaged or
 * not installed.
 */
package com.miui.securitycleaner.manager.model;

public enum ApkStatus {
    INSTALLED,
    INSTALLED_OLD,
    DUPLICATE,
    DAMAGED,
    UNINSTALLED
}
