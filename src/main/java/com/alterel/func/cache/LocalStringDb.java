/*
 * Serves localized strings from per-action SQLite databases through one shared instance. Each
 * lookup derives a database path from the action name, reuses the handle cached for that path or
 * opens a new one, and queries the table named after the lowercased action and asset directory for
 * rows whose lang column equals the user's language code. loadStrings reads a whole table into a
 * map of records, while getString fetches a single id and can report through a callback whether
 * that id exists at all. Traditional Chinese also draws on Simplified Chinese rows. The lookups
 * and the two close methods hold one shared lock, so handles are never used and closed at the same
 * moment.
 */
package com.alterel.func.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import common.collection.CacheRecordMap;
import com.alterel.prefs.AppPreferences;
import com.alterel.locale.LocaleInfo;
import com.alterel.util.DatabaseOpener;
import com.dralafen.core.AppEnvironment;
import com.dralafen.storage.CacheFileUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LocalStringDb {
    private static LocalStringDb INSTANCE = new LocalStringDb();
    /**
     * Languages not in this list, matched case-insensitively, fall back to English.
     */
    private static String[] SUPPORTED_LANGUAGES = {"ar", "de", "el", "es", "fr", "hu", "in", "it", "iw", "ja", "ko", "nb", "nl", "pl", "pt", "ru", "sk", "en", "th", "tr", "uk", "vi"};
    private static String TAG = "LocalStringDBUtil";
    public static final String[] COLUMNS = {"value"};
    /**
     * Open handles keyed by database file path; entries are never removed, so a closed handle
     * stays here until the next access reopens it.
     */
    private Map databases = new HashMap();
    private Object lock = new Object();

    private LocalStringDb() {
    }

    public static LocalStringDb getInstance() {
        return INSTANCE;
    }

    /**
     * Chinese keeps its country as a suffix for Taiwan and China and otherwise stays plain "zh",
     * which bypasses the supported list; every other language goes through matchLanguage.
     * Examples: zh/TW gives "zh_TW", zh/HK gives "zh", DE gives "de", sv gives "en".
     */
    private static String getLanguageCode(Context ctx) {
        LocaleInfo li = AppPreferences.getInstance(ctx).getLocaleInfo(ctx);
        String language = li.getLanguage();
        if ("zh".equals(language)) {
            if (li.getCountry().equals("TW")) {
                return language + "_TW";
            }
            if (li.getCountry().equals("CN")) {
                return language + "_CN";
            }
            return language;
        }
        return matchLanguage(language);
    }

    /**
     * Tells whether the table has any row with this id, whatever its language; a failed query is
     * printed and reported as false.
     */
    private boolean hasRow(SQLiteDatabase db, String table, int id) {
        Cursor curso = null;
        boolean hasRow = false;
        assert db != null;
        assert !TextUtils.isEmpty(table);
        try {
            try {
                curso = db.query(table, new String[]{"_id"}, "id=?", new String[]{String.valueOf(id)}, null, null, null);
                if (curso != null && curso.getCount() > 0) {
                    hasRow = true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (curso != null) {
                    curso.close();
                }
            }
            return hasRow;
        } finally {
            if (curso != null) {
                curso.close();
            }
        }
    }

    private static String matchLanguage(String language) {
        for (String support : SUPPORTED_LANGUAGES) {
            if (support.equalsIgnoreCase(language)) {
                return support;
            }
        }
        // Default for every unmatched language, including null.
        return "en";
    }

    /**
     * Returns a map from id text to CacheRecord for the current language. It returns null when the
     * path is empty, the database cannot be opened, the query fails before any row is read or no
     * usable rows exist. The table name is the lowercased action and asset directory, e.g. "Home"
     * and "Main" give "home_main".
     */
    public CacheRecordMap loadStrings(String actionName, String assetDir) {
        String key = (actionName + "_" + assetDir).toLowerCase();
        CacheRecordMap cacheRecord = null;
        Context context = AppEnvironment.getInstance().getContext();
        String language = getLanguageCode(context);
        String dbFile = CacheFileUtils.getDbPathForKey(actionName);
        Cursor curso = null;
        // The same lock guards every method here, so the shared databases map and its handles are
        // used by one thread at a time.
        synchronized (TAG) {
            SQLiteDatabase db = (SQLiteDatabase) this.databases.get(dbFile);
            // A missing or closed handle, such as one shut by closeDatabase, is reopened and
            // stored under its path.
            if (db == null || !db.isOpen()) {
                try {
                    if (TextUtils.isEmpty(dbFile)) {
                        return null;
                    }
                    db = DatabaseOpener.openDatabase(dbFile);
                    this.databases.put(dbFile, db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db == null) {
                return null;
            }
            try {
                try {
                    curso = db.query(key, new String[]{"id", "value"}, "lang=?", new String[]{language}, null, null, null);
                    if (curso != null && curso.getCount() > 0) {
                        cacheRecord = new CacheRecordMap();
                        if (curso.moveToFirst()) {
                            while (!curso.isAfterLast()) {
                                String value = curso.getString(curso.getColumnIndex("value"));
                                // Ids are read as integers and turned into text, so id 7 is keyed
                                // "7"; rows with an empty value are skipped.
                                String id = Integer.valueOf(curso.getInt(curso.getColumnIndex("id"))).toString();
                                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(id)) {
                                    CacheRecord r = new CacheRecord();
                                    r.m_value = value;
                                    cacheRecord.put(id, r);
                                }
                                curso.moveToNext();
                            }
                        }
                    }
                    // Traditional Chinese also loads the Simplified Chinese rows, kept as alternates.
                    if (language.equals("zh_TW")) {
                        if (curso != null) {
                            curso.close();
                            curso = null;
                        }
                        curso = db.query(key, new String[]{"id", "value"}, "lang=?", new String[]{"zh_CN"}, null, null, null);
                        if (curso != null && curso.getCount() > 0) {
                            if (cacheRecord == null) {
                                cacheRecord = new CacheRecordMap();
                            }
                            if (curso.moveToFirst()) {
                                while (!curso.isAfterLast()) {
                                    String value2 = curso.getString(curso.getColumnIndex("value"));
                                    String id2 = Integer.valueOf(curso.getInt(curso.getColumnIndex("id"))).toString();
                                    if (!TextUtils.isEmpty(value2) && !TextUtils.isEmpty(id2)) {
                                        // For ids found in both languages, the zh_TW text stays as
                                        // m_value and the zh_CN text becomes m_alternate. Ids
                                        // found only in zh_CN get the zh_CN text as m_value, with
                                        // no alternate.
                                        CacheRecord r2 = (CacheRecord) cacheRecord.get(id2);
                                        if (r2 != null) {
                                            r2.m_alternate = value2;
                                        } else {
                                            r2 = new CacheRecord();
                                            r2.m_value = value2;
                                            cacheRecord.put(id2, r2);
                                        }
                                    }
                                    curso.moveToNext();
                                }
                            }
                        }
                    }
                    if (curso != null) {
                        curso.close();
                    }
                } finally {
                    if (curso != null) {
                        curso.close();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (curso != null) {
                    curso.close();
                }
            }
            // An empty map is turned into null, so callers only need a null check.
            if (cacheRecord == null || cacheRecord.size() <= 0) {
                return null;
            }
            return cacheRecord;
        }
    }

    /**
     * Returns the value for one id in the current language, or defaultValue when the database is
     * unavailable, the query fails or the value is missing or empty. When the default is returned
     * and a callback is given, the callback receives whether the id exists in any language, or
     * false if the database was unavailable. Example: id 12 stored only in "de" for a "fr" user
     * returns the default and reports true.
     */
    public String getString(String actionName, String assetDir, int id, String defaultValue, ResultCallback callback) {
        String key = (actionName + "_" + assetDir).toLowerCase();
        Context context = AppEnvironment.getInstance().getContext();
        String language = getLanguageCode(context);
        String dbFile = CacheFileUtils.getDbPathForKey(actionName);
        String value = null;
        Cursor curso = null;
        boolean hasId = false;
        synchronized (TAG) {
            SQLiteDatabase db = (SQLiteDatabase) this.databases.get(dbFile);
            if (db == null || !db.isOpen()) {
                try {
                    if (!TextUtils.isEmpty(dbFile)) {
                        db = DatabaseOpener.openDatabase(dbFile);
                        this.databases.put(dbFile, db);
                    } else if (callback != null) {
                        callback.onResult(false);
                        return defaultValue;
                    } else {
                        return defaultValue;
                    }
                } catch (Exception e) {
                }
            }
            if (db == null) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return defaultValue;
            }
            try {
                try {
                    curso = db.query(key, COLUMNS, "id=? AND lang=?", new String[]{String.valueOf(id), language}, null, null, null);
                    if (curso == null || curso.getCount() <= 0) {
                        // Traditional Chinese falls back to the Simplified Chinese row.
                        if (language.equals("zh_TW")) {
                            if (curso != null) {
                                curso.close();
                                curso = null;
                            }
                            curso = db.query(key, COLUMNS, "id=? AND lang=?", new String[]{String.valueOf(id), "zh_CN"}, null, null, null);
                            value = null;
                            if (curso != null && curso.getCount() > 0 && curso.moveToFirst()) {
                                value = curso.getString(curso.getColumnIndex("value"));
                            }
                        }
                    } else if (curso.moveToFirst()) {
                        value = curso.getString(curso.getColumnIndex("value"));
                    }
                    if (curso != null) {
                        curso.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (curso != null) {
                        curso.close();
                        curso = null;
                    }
                    // A failed query clears the value so the default is returned.
                    value = null;
                }
                // The extra existence query runs only when a callback will consume its answer.
                if (TextUtils.isEmpty(value) && callback != null) {
                    hasId = hasRow(db, key, id);
                }
            } finally {
                if (curso != null) {
                    curso.close();
                }
            }
        }
        // For a missing value, the callback runs after the lock is released, unlike the early
        // failure paths above.
        if (TextUtils.isEmpty(value)) {
            if (callback != null) {
                callback.onResult(hasId);
                return defaultValue;
            }
            return defaultValue;
        }
        return value;
    }

    /**
     * Receives a string value; StringHolder stores it, starting from the value given to its
     * constructor.
     */
    public interface ValueSink {
        void setValue(String str);

        public static class StringHolder implements ValueSink {
            protected String value;

            public StringHolder(String oldValue) {
                this.value = oldValue;
            }

            public String getValue() {
                return this.value;
            }

            @Override // com.alterel.func.cache.LocalStringDb.ValueSink
            public void setValue(String newValue) {
                this.value = newValue;
            }
        }
    }

    public interface ResultCallback {
        void onResult(boolean z);

        /**
         * Records the most recent result, so a caller can pass it to getString and read getFound
         * afterwards.
         */
        public static class FlagCallback implements ResultCallback {
            private boolean found = false;

            public boolean getFound() {
                return this.found;
            }

            @Override // com.alterel.func.cache.LocalStringDb.ResultCallback
            public void onResult(boolean result) {
                this.found = result;
            }
        }
    }

    /**
     * Holds the text for one id: m_value is the main text and m_alternate the Simplified Chinese
     * text loaded alongside Traditional Chinese. As an inner class, each instance is tied to a
     * LocalStringDb.
     */
    public class CacheRecord {
        public String m_alternate = null;
        public String m_value = null;

        public CacheRecord() {
        }
    }

    /**
     * Closes the handle for an action's database without removing it from the map, so a later
     * lookup reopens it; an empty path does nothing.
     */
    public void closeDatabase(String actionName) {
        synchronized (TAG) {
            String dbFile = CacheFileUtils.getDbPathForKey(actionName);
            if (!TextUtils.isEmpty(dbFile)) {
                SQLiteDatabase db = (SQLiteDatabase) this.databases.get(dbFile);
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Closes every open handle while keeping the map entries for later reopening.
     */
    public void closeAll() {
        synchronized (TAG) {
            for (SQLiteDatabase db : (Collection<SQLiteDatabase>) this.databases.values()) {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }
}
