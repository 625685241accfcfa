/*
 * Scan result for one application's cache, sortable against other AppCacheItem objects.
 * Description, alert text and item name are stored as default strings. Once a position is set,
 * each is replaced on first read by a LocalStringDb lookup keyed by a section name derived from
 * the level, a field key and the position. A flag per field limits each lookup to one time.
 * Ordering puts cache level 0 first and the rest by size, largest first.
 */
package com.cynorix.bean;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alterel.func.cache.LocalStringDb;

import java.util.ArrayList;
import java.util.List;

public class AppCacheItem extends BaseScanItem {
    private String alertInfo;
    private String desc;
    private ApplicationInfo appInfo;
    private String label;
    private int cacheLevel;
    private String itemName;
    /**
     * Set through setLevelAndCount, this picks the LocalStringDb section: 1, 2 and 3 map to named
     * sections, and any other value maps to an empty name.
     */
    private int level = 0;
    private int count = 0;
    private int priority = 0;
    private ArrayList items;
    /**
     * -1 means no position, which turns off all three lookups.
     */
    private int position = -1;
    private int selectedIndex = 0;
    private int state = 1;
    private long timestamp = 0;
    /**
     * The resolved flags are never cleared, so a value set after the first read is returned as set
     * and not looked up.
     */
    private boolean descResolved = false;
    private boolean alertResolved = false;
    private boolean nameResolved = false;
    private boolean hidden = false;

    public AppCacheItem() {
        // Every cache item passes rank 1 to BaseScanItem.
        super(1);
    }

    private String getCacheDirName() {
        String name = "";
        if (this.getLevel() == 1) {
            name = "cache1";
        } else if (this.getLevel() == 2) {
            name = "cache2";
        } else if (this.getLevel() == 3) {
            name = "syscache";
        }

        return name;
    }

    @Override
    public int compare(BaseScanItem item) {
        // A null item ties. Any other item must be an AppCacheItem, or the cast throws
        // ClassCastException.
        if (item == null)
            return 0;
        else if (this.getCacheLevel() == 0)
            return ((AppCacheItem) item).getCacheLevel() == 0 ? 0 : -1;
        else if (((AppCacheItem) item).getCacheLevel() == 0)
            return 1;
        // The arguments are reversed to sort descending: this size 10 against item size 20 gives
        // Long.compare(20, 10) = 1, so this item sorts after the larger one.
        return Long.compare(((AppCacheItem) item).size, this.size);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setLevelAndCount(int level, int count) {
        this.level = level;
        this.count = count;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void addItems(List list) {
        if (list != null) {
            // The list is created on the first non-null batch and sized to it; later batches are
            // appended.
            if (this.items == null) {
                this.items = new ArrayList<Object>(list.size());
            }

            this.items.addAll(list);
        }
    }

    @Override
    public long getSize() {
        return super.getSize();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAlertInfo(String alertInfo) {
        this.alertInfo = alertInfo;
    }

    public String getDesc() {
        if (desc != null && this.position != -1 && !descResolved) {
            String name = this.getCacheDirName();
            // The trimmed current text is the default handed to the lookup, together with the
            // level's section, the key desc and the position.
            desc = LocalStringDb.getInstance().getString(name, "desc", this.position, desc.trim(), null);
            setDesc(desc);
            descResolved = true;
        }

        return this.desc;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCacheLevel(int cacheLevel) {
        this.cacheLevel = cacheLevel;
    }

    @Override
    public int compareTo(Object o) {
        return this.compare((BaseScanItem) o);
    }

    public String getAlertInfo() {
        if (this.alertInfo != null && this.position != -1 && !alertResolved) {
            String name = this.getCacheDirName();
            String info = LocalStringDb.getInstance().getString(name, "alertinfo", this.position, this.alertInfo.trim(), null);
            alertResolved = true;
            setAlertInfo(info);
            return info;
        } else {
            return this.alertInfo;
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Tests the raw field, so it reflects the resolved text only after getAlertInfo has run.
     */
    public boolean hasAlertInfo() {
        return !TextUtils.isEmpty(this.alertInfo);
    }

    public String getLabel() {
        return this.label;
    }

    public int getCacheLevel() {
        return this.cacheLevel;
    }

    public String getPackageName() {
        return this.appInfo == null ? null : this.appInfo.packageName;
    }

    public String getItemName() {
        if (this.itemName != null && this.position != -1 && !nameResolved) {
            String path = this.getCacheDirName();
            // The default here is passed without trimming.
            setItemName(LocalStringDb.getInstance().getString(path, "itemname", this.position, this.itemName, null));
            nameResolved = true;
        }

        return this.itemName;
    }

    public int getLevel() {
        return this.level;
    }
}
