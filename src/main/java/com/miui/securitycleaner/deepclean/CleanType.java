/*
 * Lists the categories a deep clean screen can show.
 */
package com.miui.securitycleaner.deepclean;

public enum CleanType {
    IMAGE,
    VIDEO,
    APK,
    INSTALLED_APP,
    LARGE_FILE,
    APP_DATA;
}
