/*
 * Keeps app data as a two-level tree: the top-level list holds one AppDataGroup per package, and
 * each group holds the individual items. addItem routes through addToGroup and removeItem through
 * removeFromGroup, so callers pass leaf items and package groups are created and dropped
 * automatically. getItem and getTotalSize work on the groups rather than on the leaves.
 */
package com.miui.securitycleaner.deepclean.data;

import android.text.TextUtils;

import com.miui.securitycleaner.deepclean.CleanType;
import com.miui.securitycleaner.manager.model.BaseModel;

import java.util.List;

public class AppDataCategory extends CleanItemGroup {
    /**
     * Copies the group structure by rebuilding every group with AppDataGroup's copy constructor,
     * so adding or removing in the copy leaves the source lists alone, though the leaf items are
     * the same objects. The category is always APP_DATA, whatever the source holds.
     */
    public AppDataCategory(AppDataCategory other) {
        super(CleanType.APP_DATA);
        for (BaseModel item : other.getItems()) {
            this.items.add(new AppDataGroup((AppDataGroup) item));
        }
    }

    public AppDataCategory(CleanType type) {
        super(type);
    }

    public AppDataGroup getGroupAt(int index) {
        return (AppDataGroup) super.getItem(index);
    }

    public AppDataGroup findByPackage(String packageName) {
        List<BaseModel> items = getItems();
        int count = size();
        for (int i = 0; i < count; i++) {
            AppDataGroup appData = (AppDataGroup) items.get(i);
            // Linear scan; packageName is the receiver of equals, so it must not be null.
            if (packageName.equals(appData.getPackageName())) {
                return appData;
            }
        }
        return null;
    }

    @Override
    public void addItem(BaseModel item) {
        addToGroup(item);
    }

    @Override
    public long getTotalSize() {
        long total = 0;
        List<BaseModel> items = getItems();
        int count = size();
        for (int i = 0; i < count; i++) {
            // Sums each group's inherited getTotalSize, which counts only checked leaves, so
            // unchecked items add nothing.
            total += ((AppDataGroup) items.get(i)).getTotalSize();
        }
        return total;
    }

    @Override
    public BaseModel getItem(int index) {
        return getGroupAt(index);
    }

    // Puts the item into the group of its package, creating the group when needed.
    public void addToGroup(BaseModel item) {
        if (item != null) {
            String packageName = item.getPackageName();
            String label = item.getAppName();
            // Items missing a package name or an app label are silently dropped.
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)) {
                AppDataGroup app = findByPackage(packageName);
                if (app == null) {
                    app = AppDataGroup.create(packageName, label);
                    this.items.add(app);
                }
                app.addItem(item);
            }
        }
    }

    @Override
    public void removeItem(BaseModel item) {
        if (item instanceof AppDataGroup) {
            super.removeItem(item);
        } else {
            removeFromGroup(item);
        }
    }

    // Removes the item from its package group and drops the group once it is empty.
    public void removeFromGroup(BaseModel item) {
        AppDataGroup app = findByPackage(item.getPackageName());
        if (app != null) {
            app.removeItem(item);
            if (app.isEmpty()) {
                removeItem(app);
            }
        }
    }
}
