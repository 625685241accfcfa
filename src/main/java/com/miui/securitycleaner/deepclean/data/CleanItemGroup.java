/*
 * A model that is itself a list of BaseModel items tagged with a CleanType. getSize totals every
 * item, while getTotalSize totals only the checked items; the class also counts checks and sorts
 * in place. The static create factory picks the subclass for a category and copies a source group
 * when one is given.
 */
package com.miui.securitycleaner.deepclean.data;

import com.miui.securitycleaner.deepclean.CleanType;
import com.miui.securitycleaner.manager.model.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CleanItemGroup extends BaseModel {
    protected List<BaseModel> items = new ArrayList<>();
    private CleanType category;

    public CleanItemGroup(CleanType type) {
        this.category = type;
    }

    /**
     * Adds each source item through addItem, so a subclass override decides where each item lands;
     * the items themselves are shared, not copied.
     */
    public CleanItemGroup(CleanItemGroup source) {
        this.category = source.getCategory();
        for (BaseModel item : source.getItems()) {
            addItem(item);
        }
    }

    public static CleanItemGroup create(CleanType type, CleanItemGroup source) {
        switch (type) {
            case APP_DATA:
                // An APP_DATA request with a missing or non-AppDataCategory source yields an empty
                // AppDataCategory.
                if (source instanceof AppDataCategory) {
                    return new AppDataCategory((AppDataCategory) source);
                }
                return new AppDataCategory(type);
            default:
                if (source != null) {
                    return new CleanItemGroup(source);
                }
                return new CleanItemGroup(type);
        }
    }

    public void addItem(BaseModel item) {
        this.items.add(item);
    }

    public void sortItems(Comparator c) {
        Collections.sort(this.items, c);
    }

    // Total size of the checked items only.
    public long getTotalSize() {
        long total = 0;
        for (BaseModel item : this.items) {
            if (item.isChecked()) {
                total += item.getSize();
            }
        }
        return total;
    }

    public BaseModel getItem(int index) {
        // Returns null for an index at or past the end; a negative index reaches the list and
        // throws IndexOutOfBoundsException.
        return index < this.items.size() ? (BaseModel) this.items.get(index) : null;
    }

    public CleanType getCategory() {
        return this.category;
    }

    public void removeItem(BaseModel item) {
        this.items.remove(item);
    }

    /**
     * Returns the live list, so changes made by callers alter this group directly.
     */
    public List<BaseModel> getItems() {
        return this.items;
    }

    public int size() {
        return this.items.size();
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public long getSize() {
        long size = 0;
        for (BaseModel item : this.items) {
            size += item.getSize();
        }
        return size;
    }

    public int countChecked() {
        int i = 0;
        for (BaseModel item : this.items) {
            if (item.isChecked()) {
                i++;
            }
        }
        return i;
    }
}
