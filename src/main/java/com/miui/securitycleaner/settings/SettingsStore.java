/*
 * Reads and writes the app's settings in the default SharedPreferences through one lazily created
 * shared instance. Getters return fixed defaults when a key is absent: auto-update enabled, last
 * update time 0, privacy not authorized and select-all confirmed. Writes go through a PrefsEditor
 * from edit(), whose setters chain on a single SharedPreferences.Editor and end in commit or
 * commitAsync.
 */
package com.miui.securitycleaner.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miui.securitycleaner.concurrent.TaskExecutor;

public class SettingsStore {

    private SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SettingsStore instance;

    /**
     * The first caller's context backs the preferences for every later caller.
     */
    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    /**
     * return if already authorized privacy dialog
     */
    public boolean isPrivacyAuthorized() {
        return prefs.getBoolean("key_privacy_authorization", false);
    }

    public boolean isSelectAllImageConfirmed() {
        return prefs.getBoolean("key_confirm_select_all_image_in_group", true);
    }


    public long getLastAutoUpdateTime() {
        return prefs.getLong("key_cleanup_db_auto_update_time", 0);
    }

    public boolean isAutoUpdateEnabled() {
        return prefs.getBoolean("key_cleanup_db_auto_update_enabled", true);
    }

    public PrefsEditor edit() {
        return new PrefsEditor();
    }

    public class PrefsEditor {

        SharedPreferences.Editor editor;

        public PrefsEditor() {
            editor = prefs.edit();
        }

        public PrefsEditor putLastAutoUpdateTime(long time) {
            editor.putLong("key_cleanup_db_auto_update_time", time);
            return this;
        }

        public PrefsEditor putPrivacyAuthorized(boolean ok) {
            editor.putBoolean("key_privacy_authorization", ok);
            return this;
        }

        public PrefsEditor putSelectAllImageConfirmed(boolean ok) {
            editor.putBoolean("key_confirm_select_all_image_in_group", ok);
            return this;
        }
        /**
         * Writes synchronously on the calling thread and returns whether the write succeeded.
         */
        public boolean commit() {
            return editor.commit();
        }

        /**
         * Commits on the light TaskExecutor so the caller does not block; the commit result is
         * discarded.
         */
        public void commitAsync() {
            TaskExecutor.getInstance().executeLight(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }
    }
}
