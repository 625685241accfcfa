/*
 * Translates integer scan-type codes from ScanListener callbacks into CategoryType values and
 * forwards them to three abstract per-category methods. The codes handled are single bits (1, 2,
 * 8, 0x10, 0x20), the same kind of keys a ListenerMap masks on, and unknown codes are dropped
 * silently. Model events also fold 4 and 0x400 into CACHE, while item and error events do not.
 * Progress and path events are overridden to be ignored.
 */
package com.miui.securitycleaner.manager.scan;

import com.miui.securitycleaner.category.CategoryType;
import com.miui.securitycleaner.manager.model.BaseModel;

public abstract class JunkTypeListener extends EmptyScanListener {
    private boolean enabled = true;
    private boolean finished = false;
    private boolean paused = false;

    public abstract void onTypeError(CategoryType categoryType);

    public abstract void onTypeItemFound(CategoryType categoryType, String str, long j, boolean z);

    public abstract void onTypeModelFound(CategoryType categoryType, String str, BaseModel baseModel);

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onPathScanned(int i, String str) {
    }

    @Override
    public void onItemFound(int i, String str, long j, int i2, boolean z) {
        // Mapping: 1 is CACHE, 2 RESIDUAL, 8 AD, 0x10 APK, 0x20 MEMORY. For example,
        // onItemFound(0x10, path, 4096, 0, true) calls onTypeItemFound(APK, path, 4096, true); the
        // i2 argument is not forwarded.
        switch (i) {

            case 0x2:
                onTypeItemFound(CategoryType.RESIDUAL, str, j, z);
                return;
            case 0x8:
                onTypeItemFound(CategoryType.AD, str, j, z);
                return;

            case 0x10:
                onTypeItemFound(CategoryType.APK, str, j, z);
                return;

            case 0x20:
                onTypeItemFound(CategoryType.MEMORY, str, j, z);
                return;
            case 0x1:
                onTypeItemFound(CategoryType.CACHE, str, j, z);
                return;
            default:
                return;
        }
    }

    @Override
    public void onModelFound(int i, String str, BaseModel baseModel) {
        switch (i) {
            // Only model events map 4 and 0x400 to CACHE; an item or error with code 4 falls to
            // default and is dropped.
            case 0x4:
            case 0x400:
            case 0x1:
                onTypeModelFound(CategoryType.CACHE, str, baseModel);
                return;
            case 0x2:
                onTypeModelFound(CategoryType.RESIDUAL, str, baseModel);
                return;
            case 0x8:
                onTypeModelFound(CategoryType.AD, str, baseModel);
                return;
            case 0x10:
                onTypeModelFound(CategoryType.APK, str, baseModel);
                return;
            case 0x20:
                onTypeModelFound(CategoryType.MEMORY, str, baseModel);
                return;
            default:
                return;
        }
    }

    @Override
    public void onError(int i) {
        // ScanTaskManager's TaskListener routes every type-finished event to onError, so this is
        // reached each time a type finishes, not only on failure.
        switch (i) {
            case 0x2:
                onTypeError(CategoryType.RESIDUAL);
                return;
            case 0x8:
                onTypeError(CategoryType.AD);
                return;
            case 0x10:
                onTypeError(CategoryType.APK);
                return;

            case 0x20:
                onTypeError(CategoryType.MEMORY);
                return;
            case 0x1:
                onTypeError(CategoryType.CACHE);
                return;
            default:
                return;
        }
    }
}
