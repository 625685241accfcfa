/*
 * Feeds each finished per-item app data scan back into its AppDataCleaner. Null results, and every
 * result after cancellation, are dropped. A success records the package, sets the item size and
 * reports the item.
 */
package com.alterel.privacy.cleaner;

import com.alterel.privacy.browserdata.AppDataScanner;
import com.alterel.privacy.scanitem.AppDataItem;

import java.util.ArrayList;

class AppDataCallback implements AppDataScanner.ScanCallback {
    final AppDataCleaner owner;
    final ArrayList addedPackages;

    AppDataCallback(AppDataCleaner owner, ArrayList addedPackages) {
        this.owner = owner;
        this.addedPackages = addedPackages;
    }

    @Override
    public void onResult(AppDataScanner.ScanResult result, AppDataItem item) {
        if (result != null && !owner.cancelled) {
            if (result.isSuccess()) {
                // item.getPath() holds the package name, so adding it here makes the cleaner's row
                // loop skip any further rows for that package.
                addedPackages.add(item.getPath());
                item.setSize(result.getSize());
                if (owner.listener != null) {
                    owner.listener.onItemFound(owner.getType(), item);
                }
            }
            // Locks the cleaner itself, the same monitor scan2 uses for pendingCount. Failed scans
            // are counted off here too.
            synchronized (owner) {
                owner.pendingCount = Integer.valueOf(owner.pendingCount.intValue() - 1);
                owner.remaining--;
                owner.processedCount++;
                owner.checkFinished();
            }
        }
    }
}
