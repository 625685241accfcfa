/*
 * Removes packages whose names appear in an exclusion list from a list of PackageInfo, and keeps
 * the rest in their original order.
 */
package com.alterel.filter;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageFilter {
    private String[] excludedPackages;

    public PackageFilter(String[] excluded) {
        this.excludedPackages = excluded;
    }

    /**
     * Returns the input list itself when the list or the exclusion array is null or empty;
     * otherwise builds a new list. Example: exclusions {a, b} and packages a, c, b, d give c, d,
     * where d is kept without checking because two exclusions were already hit.
     */
    public List filterPackages(List pkgs) {
        int excludedCount = 0;
        if (pkgs != null && !pkgs.isEmpty() && this.excludedPackages != null && this.excludedPackages.length > 0) {
            List<PackageInfo> inputList = pkgs;
            pkgs = new ArrayList<>();
            for (PackageInfo pkg : inputList) {
                // Once as many packages were excluded as there are entries, the rest are kept unchecked.
                if (excludedCount >= this.excludedPackages.length) {
                    pkgs.add(pkg);
                } else {
                    String[] strArr = this.excludedPackages;
                    int length = strArr.length;
                    boolean excluded = false;
                    for (int i = 0; i < length; i++) {
                        // Matching is exact and case-sensitive.
                        if (pkg.packageName.equals(strArr[i])) {
                            excluded = true;
                            excludedCount++;
                            break;
                        }
                    }
                    if (!excluded) {
                        pkgs.add(pkg);
                    }
                }
            }
        }
        return pkgs;
    }
}
