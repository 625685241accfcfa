/*
 * Groups cache entries by package: each child is a SelectableModel for one package, which holds
 * that package's entries as its own children. addEntry finds or creates the package item through
 * findItem and addItem, removeChild takes an entry out and drops an emptied item, and getSize sums
 * the items' sizes. The inherited addChild is blocked, so items are added through addItem.
 */
package com.miui.securitycleaner.category;

import android.text.TextUtils;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.SelectableModel;

public class CacheCategory extends BaseCategory {
    public CacheCategory() {
        super(CategoryType.CACHE, R.string.hints_cache_header_left);
    }

    public SelectableModel getItem(int position) {
        return (SelectableModel) super.getChild(position);
    }

    /**
     * Linear scan that returns the first item whose package name equals pkgName, or null when none
     * matches.
     */
    public SelectableModel findItem(String pkgName) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            SelectableModel item = getItem(i);
            String itemPkgName = item.getPackageName();
            if (pkgName.equals(itemPkgName)) {
                return item;
            }
        }
        return null;
    }

    public void addItem(SelectableModel item) {
        super.addChild(item);
    }

    public void addEntry(BaseModel entry) {
        if (entry == null) {
            return;
        }

        String pkgName = entry.getPackageName();
        String appName = entry.getAppName();
        // Entries without a package name or app name are dropped, since a new package item needs
        // both.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(appName)) {
            return;
        }

        SelectableModel item = findItem(pkgName);
        if (item == null) {
            item = SelectableModel.create(pkgName, appName);
            addItem(item);
        }
        item.addChild(entry);
    }

    @Override
    public BaseModel getChild(int position) {
        return getItem(position);
    }

    @Override
    public boolean removeChild(BaseModel item) {
        if (item == null) {
            return false;
        }

        String pkgName = item.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        // Returns true only when the package item became empty and was removed from children;
        // removing an entry that leaves other entries in its item returns false.
        SelectableModel parent = findItem(pkgName);
        if (parent != null) {
            parent.removeChild(item);
            // drop the package item once its last entry is gone
            if (parent.isEmpty()) {
                boolean result = children.remove(parent);
                return result;
            }
        }
        return false;
    }

    @Override
    public void addChild(BaseModel item) {
        // Blocks direct adds, which would skip grouping by package; addItem reaches the base list
        // through super.addChild instead.
        throw new IllegalArgumentException(
                "do not call this method in " + getClass().getName());
    }

    @Override
    public long getSize() {
        long size = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            size += getItem(i).getSize();
        }
        return size;
    }
}
