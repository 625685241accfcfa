/*
 * Holds the top-level categories of a scan result and moves entries into and out of them. of
 * creates the categories for the requested types, addEntryTo adds an entry to the matching
 * category under a lock, route removes an entry according to its scan type, and getSize adds up
 * the category sizes. Lookups go through findCategory, so addEntryTo ignores entries for a type
 * the list was not built with.
 */
package com.miui.securitycleaner.category;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.GroupModel;
import com.miui.securitycleaner.manager.model.SelectableModel;

public class CategoryList extends GroupModel {
    private final Object lock = new Object();

    /**
     * Categories keep the order of the types given; only CACHE gets a CacheCategory, the rest a
     * plain BaseCategory with its title string. A type passed twice creates two categories, and
     * findCategory returns the first. Example: of(CACHE, APK) has CacheCategory at 0 and the APK
     * category at 1.
     */
    public static CategoryList of(CategoryType...types) {
        CategoryList list = new CategoryList();
        for (CategoryType type : types) {
            switch (type) {
                case CACHE:
                    list.addChild(new CacheCategory());
                    break;
                case RESIDUAL:
                    list.addChild(new BaseCategory(type, R.string.hints_residual_header_left));
                    break;
                case APK:
                    list.addChild(new BaseCategory(type, R.string.hints_apk_header_left));
                    break;
                case AD:
                    list.addChild(new BaseCategory(type, R.string.hints_ad_header_left));
                    break;
                case MEMORY:
                    list.addChild(new BaseCategory(type, R.string.hints_memory_header_left));
                    break;
            }
        }
        return list;
    }

    public BaseCategory getCategory(int position) {
        return (BaseCategory) super.getChild(position);
    }

    /**
     * Compares enum constants by identity; returns null when the list was built without that type.
     */
    public BaseCategory findCategory(CategoryType type) {
        for (int i = 0; i < getChildCount(); i++) {
            BaseCategory category = getCategory(i);
            CategoryType categoryType = category.getType();
            if (type == categoryType) {
                return category;
            }
        }
        return null;
    }

    public void addEntryTo(CategoryType type, BaseModel entry) {
        synchronized (lock) {
            BaseCategory category = findCategory(type);
            if (category != null) {
                // CACHE must go through addEntry, because CacheCategory.addChild throws; the other
                // types are stored directly as children of their category.
                switch (type) {
                    case CACHE:
                        ((CacheCategory) category).addEntry(entry);
                        break;

                    case RESIDUAL:
                    case APK:
                    case AD:
                    case MEMORY:
                        category.addChild(entry);

                }
            }
        }
    }

    /**
     * Dispatches on the entry's scan type; a scan type not listed here removes nothing.
     */
    public void route(BaseModel entry) {
        BaseCategory category = null;
        switch (entry.getScanType()) {
            case 1:
            case 4:
            case 1024:
                // cache entries are held by a per-package item inside the cache category
                CacheCategory cacheCategory = ((CacheCategory) findCategory(CategoryType.CACHE));
                SelectableModel cacheItem = cacheCategory.findItem(entry.getPackageName());
                // Only an existing package item is touched; an entry whose package has no item is
                // ignored.
                if (cacheItem != null) {
                    cacheItem.removeChild(entry);
                    if (cacheItem.isEmpty()) {
                        cacheCategory.removeChild(cacheItem);
                    }
                }
                break;

            case 8:
                category = findCategory(CategoryType.AD);
                break;

            case 2:
            case 64:
                category = findCategory(CategoryType.RESIDUAL);
                break;

            case 16:
                category = findCategory(CategoryType.APK);
                break;

            case 32:
                category = findCategory(CategoryType.MEMORY);
                break;
        }

        // Only the non-cache branches set category; the cache branch has already done its removal
        // and leaves category null.
        if (category != null) {
            category.removeChild(entry);
        }
    }

    @Override
    public BaseModel getChild(int position) {
        return getCategory(position);
    }

    @Override
    public long getSize() {
        long size = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            size += getCategory(i).getSize();
        }
        return size;
    }
}
