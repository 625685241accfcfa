/*
 * Orders ApkEntry objects by name ignoring case, so "apk" and "APK" compare equal; compare casts
 * both arguments, so any other element type throws ClassCastException.
 */
package com.tordatia.junk.scan;

import java.util.Comparator;

class ApkNameComparator
implements Comparator {
    final ApkScanTask task;

    ApkNameComparator(ApkScanTask apkScanTask) {
        this.task = apkScanTask;
    }

    public int compareByName(ApkScanTask.ApkEntry left, ApkScanTask.ApkEntry right) {
        return left.name.compareToIgnoreCase(right.name);
    }

    @Override
    public int compare(Object first, Object second) {
        ApkScanTask.ApkEntry firstEntry = (ApkScanTask.ApkEntry)first;
        ApkScanTask.ApkEntry secondEntry = (ApkScanTask.ApkEntry)second;
        return this.compareByName(firstEntry, secondEntry);
    }
}
