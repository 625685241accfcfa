/*
 * Residual queries are answered from two SQLite sources: the shipped high-frequency database,
 * opened through ResidualDbHelperProvider, and the dir and pkg caches, reached through the shared
 * CleanCloudProvider under the host's authority. A folder item (ResidualItem) is looked up in the
 * dir table by the hash in pathHolder.pathName, and its label in the lang table by dirId and
 * language. A package item (ItemResult) is looked up in the pkg table by pathHolder.path.
 * updateResidualCache and updateDirCache write cloud answers back so that later lookups find them
 * as source 3. Until setDbProvider is called, cache reads miss and cache writes are skipped.
 */
package com.alterel.cleancloud.core.residual;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.alterel.cleancloud.CleanCloudConfig;
import com.alterel.cleancloud.CleanCloudProvider;
import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.core.base.UriUtils;
import com.alterel.cleancloud.core.util.Hasher;
import com.alterel.cleancloud.core.util.JsonListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The local half of the residual query. The high-frequency database that ships with the data
 * answers first (source 2); earlier cloud answers kept in the dir and pkg caches come next, marked
 * hasCache so the cloud is still asked and the cache stands in when it cannot answer.
 */
class LocalQuery {
    /**
     * Read by position in readDir, index 0 dirid through 7 repkgs, so this order must match the
     * getInt and getString indices there.
     */
    private static final String[] DIR_COLUMNS = {"dirid", "queryresult", "cleantype", "contenttype",
            "cmtype", "dirs", "pkgs", "repkgs"};
    /**
     * Read by position in readLabel as name, alert, desc.
     */
    private static final String[] LANG_COLUMNS = {"name", "alert", "desc"};

    private final CleanCloudConfig config;
    private final ResidualDbHelperProvider highFreqDb;
    private CleanCloudProvider dbProvider;
    /**
     * The language used by queryLocalResiduals and queryResidualInfo, and for cached labels whose
     * item carries none.
     */
    private volatile String language = "en";

    /**
     * Each instance has its own helper for the shipped database; the caches arrive separately
     * through setDbProvider.
     */
    LocalQuery(Context context, CleanCloudConfig config) {
        this.config = config;
        this.highFreqDb = new ResidualDbHelperProvider(context, config, ResidualConstants.PKGQUERY_HF_DB_NAME);
    }

    void setDbProvider(CleanCloudProvider provider) {
        this.dbProvider = provider;
    }

    void setLanguage(String language) {
        this.language = language;
    }

    /**
     * A null base from CacheUris gives a null URI, which turns both cache reads and cache writes
     * for that table into no-ops.
     */
    private Uri cacheUri(boolean dirCache, String table) {
        String authority = config.getAuthority();
        Uri base = dirCache ? CacheUris.buildDirCacheUri(authority) : CacheUris.buildPkgCacheUri(authority);
        return base != null ? UriUtils.appendPath2(base, table) : null;
    }

    private Cursor queryCache(boolean dirCache, String table, String[] columns, String selection, String[] args) {
        Uri uri = cacheUri(dirCache, table);
        // No provider yet or no URI is treated as a cache miss, not an error.
        if (dbProvider == null || uri == null) {
            return null;
        }
        // A null result from the provider is treated the same as no cursor.
        CleanCloudProvider.QueryResult result = dbProvider.query(uri, columns, selection, args, null);
        return result != null ? result.cursor : null;
    }

    private Cursor queryHighFreq(String table, String[] columns, String selection, String[] args) {
        SQLiteDatabase db = highFreqDb.getDatabase();
        // Null when the shipped database could not be opened; callers then treat the lookup as a
        // miss.
        return db != null ? db.query(table, columns, selection, args, null, null, null) : null;
    }

    boolean queryLocalResiduals(Collection items) {
        return findResiduals(items, false, language);
    }

    /** Fills each folder item from the local databases. False when there was nothing to fill. */
    boolean findResiduals(Collection items, boolean wait, String language) {
        if (items == null) {
            return false;
        }
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            CloudQuery.ResidualItem item = (CloudQuery.ResidualItem) it.next();
            // The lookup key is the hashed folder name, matched against the dir column.
            String[] key = {item.pathHolder.pathName};
            Cursor cursor = queryHighFreq(ResidualConstants.DIRQUERY_TABLE, DIR_COLUMNS, "dir=?", key);
            // The shipped database is read first; because || short-circuits, the cache is queried
            // only when it has no row.
            boolean local = readDir(cursor, item, language, false);
            if (local || readDir(queryCache(true, ResidualConstants.DIRQUERY_TABLE, DIR_COLUMNS, "dir=?", key),
                    item, language, true)) {
                item.errorCode = 0;
                // Example: a folder found in both sources gets source 2 and hasCache false; one
                // found in the cache only gets source 3 and hasCache true; one found in neither
                // keeps its errorCode, -1 by default.
                item.source = local ? 2 : 3;
            }
        }
        // True for any non-empty collection, whether or not any item was found.
        return !items.isEmpty();
    }

    private boolean readDir(Cursor cursor, CloudQuery.ResidualItem item, String language, boolean cache) {
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            // item.info must be set by the caller; readDir writes into it rather than creating
            // one.
            CloudQuery.ResidualInfo info = item.info;
            info.dirId = cursor.getInt(0);
            info.type = cursor.getInt(1);
            info.cleanType = cursor.getInt(2);
            info.contentType = cursor.getInt(3);
            info.cmType = cursor.getInt(4);
            // The lists are stored as JSON string arrays and parsed back here.
            info.paths = JsonListUtils.parseJsonStringList(cursor.getString(5));
            info.pkgs = JsonListUtils.parseJsonStringList(cursor.getString(6));
            info.repkgs = JsonListUtils.parseJsonStringList(cursor.getString(7));
            // The label comes from the same source as the row, so a cache row reads the cache's
            // lang table.
            info.child = readLabel(info.dirId, language, cache);
            if (info.child != null) {
                // The label's path is set to the queried folder rather than read from storage.
                info.child.path = item.path;
            }
            item.hasCache = cache;
            return true;
        } finally {
            // Closed in finally so the cursor is released on both the miss and the hit path.
            cursor.close();
        }
    }

    private CloudQuery.ResidualInfo2 readLabel(int dirId, String language, boolean cache) {
        String[] args = {String.valueOf(dirId), language};
        Cursor cursor = cache
                ? queryCache(true, ResidualConstants.LANGQUERY_TABLE, LANG_COLUMNS, "dirid=? AND lang=?", args)
                : queryHighFreq(ResidualConstants.LANGQUERY_TABLE, LANG_COLUMNS, "dirid=? AND lang=?", args);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                // With no label row in this language, readDir leaves info.child null, so the item
                // keeps its type and lists but has no name.
                return null;
            }
            CloudQuery.ResidualInfo2 label = new CloudQuery.ResidualInfo2();
            label.name = cursor.getString(0);
            label.alert = cursor.getString(1);
            label.desc = cursor.getString(2);
            return label;
        } finally {
            cursor.close();
        }
    }

    /**
     * Looks up one folder as a single-item query and returns only its label, or null when neither
     * source knows the folder or it has no label in the current language.
     */
    CloudQuery.ResidualInfo2 queryResidualInfo(int transId, String path) {
        CloudQuery.ResidualItem item = new CloudQuery.ResidualItem();
        item.info = new CloudQuery.ResidualInfo();
        item.pathHolder = new ResidualHolder.PathPairHolder();
        // The raw path is hashed here, so callers pass the folder path itself, not its key.
        item.pathHolder.pathName = Hasher.hash(path);
        item.path = path;
        ArrayList items = new ArrayList(1);
        items.add(item);
        findResiduals(items, false, language);
        return item.info.child;
    }

    /** Keeps the cloud's folder answers in the dir cache, with the label in the item's language. */
    void updateResidualCache(Collection items) {
        Uri dirs = cacheUri(true, ResidualConstants.DIRQUERY_TABLE);
        Uri labels = cacheUri(true, ResidualConstants.LANGQUERY_TABLE);
        // Nothing is written without a collection, a provider and a dir cache URI.
        if (items == null || dbProvider == null || dirs == null) {
            return;
        }
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            CloudQuery.ResidualItem item = (CloudQuery.ResidualItem) it.next();
            CloudQuery.ResidualInfo info = item.info;
            // One row per item, keyed by the hashed folder name and stamped with the write time.
            ContentValues values = new ContentValues();
            values.put("dir", item.pathHolder.pathName);
            values.put("dirid", info.dirId);
            values.put("queryresult", info.type);
            values.put("cleantype", info.cleanType);
            values.put("contenttype", info.contentType);
            values.put("cmtype", info.cmType);
            values.put("time", System.currentTimeMillis());
            values.put("dirs", toJson(info.paths));
            values.put("pkgs", toJson(info.pkgs));
            values.put("repkgs", toJson(info.repkgs));
            dbProvider.insert(dirs, values);
            // A label row is written only when the answer carried a label.
            if (info.child != null) {
                ContentValues label = new ContentValues();
                label.put("dirid", info.dirId);
                // The item's own language wins, so a label fetched in another language is cached
                // under that language and readLabel finds it only for that language.
                label.put("lang", TextUtils.isEmpty(item.language) ? language : item.language);
                label.put("name", info.child.name);
                label.put("alert", info.child.alert);
                label.put("desc", info.child.desc);
                dbProvider.insert(labels, label);
            }
        }
    }

    private static String toJson(Collection list) {
        return list != null ? JsonListUtils.toJsonArray(list) : null;
    }

    /** Fills each package item with the folders the local databases list for it. */
    boolean queryLocalDirs(Collection items) {
        if (items == null) {
            return false;
        }
        // Package items need only the folder list.
        String[] columns = {"dirs"};
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            CloudQuery.ItemResult item = (CloudQuery.ItemResult) it.next();
            // Package rows are keyed by pathHolder.path as given, unhashed, unlike folder rows.
            String[] key = {item.pathHolder.path};
            // A hit in the shipped database skips the cache, and hasCache is set only for cache
            // hits.
            if (readPkg(queryHighFreq(ResidualConstants.PKGQUERY_TABLE, columns, "pkg=?", key), item)) {
                item.errorCode = 0;
                item.source = 2;
            } else if (readPkg(queryCache(false, ResidualConstants.PKGQUERY_TABLE, columns, "pkg=?", key), item)) {
                item.errorCode = 0;
                item.source = 3;
                item.hasCache = true;
            }
        }
        return !items.isEmpty();
    }

    private boolean readPkg(Cursor cursor, CloudQuery.ItemResult item) {
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            // item.payload must already exist; readPkg fills it in place.
            ArrayList dirs = JsonListUtils.parseJsonStringList(cursor.getString(0));
            // Type 3 when at least one folder key is listed, else 1; a row whose list is empty or
            // null still counts as a hit, and a null list leaves details as they were.
            item.payload.type = dirs != null && !dirs.isEmpty() ? 3 : 1;
            if (dirs != null) {
                item.payload.details = new ArrayList(dirs.size());
                for (Object dir : dirs) {
                    CloudQuery.ItemDetail detail = new CloudQuery.ItemDetail();
                    // Only pathKey is filled; path, exists and residualItem stay unset.
                    detail.pathKey = (String) dir;
                    item.payload.details.add(detail);
                }
            }
            return true;
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps the cloud's package answers in the pkg cache. The cloud's folders were added to the
     * cached ones, so a folder listed twice is dropped from the item and kept once.
     */
    void updateDirCache(Collection items) {
        Uri uri = cacheUri(false, ResidualConstants.PKGQUERY_TABLE);
        if (items == null || dbProvider == null || uri == null) {
            return;
        }
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            CloudQuery.ItemResult item = (CloudQuery.ItemResult) it.next();
            // keys collects each distinct pathKey in first-seen order and serves both as the
            // duplicate check and as the list stored. Example: details a, b, a become a, b, and
            // [a, b] is stored.
            ArrayList keys = new ArrayList();
            if (item.payload.details != null) {
                for (Iterator details = item.payload.details.iterator(); details.hasNext(); ) {
                    String key = ((CloudQuery.ItemDetail) details.next()).pathKey;
                    if (keys.contains(key)) {
                        // Removing through the iterator keeps the iteration valid; the item's own
                        // details change, not only the cached row.
                        details.remove();
                    } else {
                        keys.add(key);
                    }
                }
            }
            ContentValues values = new ContentValues();
            values.put("pkg", item.pathHolder.path);
            values.put("pkgid", item.payload.id);
            values.put("time", System.currentTimeMillis());
            // A row is written for every package item, including those with no details.
            values.put("dirs", toJson(keys));
            dbProvider.insert(uri, values);
        }
    }

    /** The version of the shipped folder data, empty when none is installed. */
    String getDataVersion() {
        // Reads the version row named after the dir query data from the shipped database's version
        // table.
        Cursor cursor = queryHighFreq(ResidualConstants.DATA_VERSIONS_TABLE,
                new String[] {ResidualConstants.VERSION_COLUMN}, "name=?",
                new String[] {ResidualConstants.DIRQUERY_NAME});
        if (cursor == null) {
            // A missing database and a missing row both give an empty string.
            return "";
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    String getRegion() {
        // Chosen by build type alone, not by the language set on this object.
        return config.isInternational() ? "en" : "cn";
    }

    /** Closes the shipped database while no query runs; it opens again on the next query. */
    boolean releaseIfIdle() {
        // Returns true whatever state the database was in.
        highFreqDb.close();
        return true;
    }

    void close() {
        highFreqDb.close();
    }
}
