/*
 * Process-wide holder of scan results, with one CleanItemGroup per CleanType. Items go in through
 * addItem, and getGroup hands back a fresh copy built by CleanItemGroup.create. Sizes passed to
 * saveLastData are written per category to the SharedPreferences file named deep_clean_last_data.
 */
package com.miui.securitycleaner.deepclean.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.securitycleaner.deepclean.CleanType;
import com.miui.securitycleaner.manager.model.BaseModel;

import java.util.HashMap;

public class DeepCleanCache {
    private static DeepCleanCache instance;
    private HashMap<CleanType, CleanItemGroup> categoryMap = new HashMap<>();
    private SharedPreferences prefs;

    private DeepCleanCache(Context context) {
        this.prefs = context.getSharedPreferences("deep_clean_last_data", 0);
    }

    /**
     * The Context is used only on first creation, to open the preferences; later calls ignore
     * their argument.
     */
    public static synchronized DeepCleanCache getInstance(Context context) {
        if (instance == null) {
            instance = new DeepCleanCache(context);
        }
        return instance;
    }

    public CleanItemGroup getGroup(CleanType category) {
        // Returns a copy, so adding to or removing from the result does not change the cached
        // group's list. A category with no entries yields an empty group.
        return CleanItemGroup.create(category, this.categoryMap.get(category));
    }

    public void addItem(CleanType category, BaseModel item) {
        CleanItemGroup group = this.categoryMap.get(category);
        if (group == null) {
            group = CleanItemGroup.create(category, null);
            this.categoryMap.put(category, group);
        }
        group.addItem(item);
    }

    /**
     * type and size are parallel arrays: size[i] is stored under the key for type[i], so size must
     * be at least as long as type. Types outside the five listed cases are skipped.
     */
    public void saveLastData(CleanType[] type, long[] size) {
        if (type != null && type.length > 0) {
            SharedPreferences.Editor editor = this.prefs.edit();
            for (int i = 0; i < type.length; i++) {
                switch (type[i]) {
                    case APP_DATA:
                        editor.putLong("app_data", size[i]);
                        break;
                    case INSTALLED_APP:
                        editor.putLong("installed_app", size[i]);
                        break;
                    case APK:
                        editor.putLong("apk", size[i]);
                        break;
                    case VIDEO:
                        editor.putLong("video", size[i]);
                        break;
                    case LARGE_FILE:
                        editor.putLong("large_file", size[i]);
                        break;
                    default:
                        break;
                }
            }
            // The saved data is only usable once all five categories were written.
            if (type.length == 5) {
                editor.putBoolean("usable", true);
            }
            // apply writes asynchronously, so the values may not yet be on disk when this returns.
            editor.apply();
        }
    }

    public boolean allEmpty() {
        for (CleanItemGroup group : this.categoryMap.values()) {
            if (!group.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void clear() {
        this.categoryMap.clear();
    }

    public void removeItem(CleanType category, BaseModel item) {
        CleanItemGroup group = this.categoryMap.get(category);
        if (group != null) {
            switch (category) {
                case APP_DATA:
                    // Items without a package name cannot be matched to a package group and are
                    // left in place.
                    if (!TextUtils.isEmpty(item.getPackageName())) {
                        ((AppDataCategory) group).removeFromGroup(item);
                    }
                    return;
                default:
                    group.removeItem(item);
                    return;
            }
        }
    }
}
