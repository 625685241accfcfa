/*
 * Routes content-provider operations for the residual caches to one of two SQLite-backed handlers,
 * chosen by matching the request URI against two prefix URIs built from the config's authority.
 * Handlers and URIs live in parallel lists, so the URI at index i selects the handler at index i.
 * Each operation returns null when no prefix matches. Otherwise it returns a result marked
 * successful that carries the handler's count, URI, cursor or type.
 */
package com.alterel.cleancloud.core.residual;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alterel.cleancloud.CleanCloudConfig;
import com.alterel.cleancloud.CleanCloudProvider;
import com.alterel.cleancloud.core.base.ProviderDbBase;
import com.alterel.cleancloud.core.base.UriUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ResidualProvider implements CleanCloudProvider {

    /**
     * Parallel lists: index 0 is the directory cache and index 1 the package cache. Adding to one
     * list without the other breaks findHandler's index lookup.
     */
    private ArrayList handlers = new ArrayList(2);
    private ArrayList uris = new ArrayList(2);

    public ResidualProvider(Context context, CleanCloudConfig config) {
        // With a null config the authority stays null, CacheUris returns null, and both URI slots
        // hold null.
        String packageName = null;
        if (config != null) {
            packageName = config.getAuthority();
        }

        handlers.add(new DirCacheHandler(context, config));
        handlers.add(new PkgCacheHandler(context, config));

        uris.add(CacheUris.buildDirCacheUri(packageName));
        uris.add(CacheUris.buildPkgCacheUri(packageName));
    }

    @Override
    public DeleteResult delete(Uri uri, String selection,
                               String[] selectionArgs) {
        int n = 0;

        ProviderDbBase handler = findHandler(uri);
        // An unmatched URI gives null rather than a result with success false.
        if (handler == null)
            return null;

        DeleteResult result = new DeleteResult();
        // There is no exception handling here, so whatever the handler throws propagates to the
        // caller.
        n = handler.delete(uri, selection, selectionArgs);
        result.count = n;
        result.success = true;
        return result;

    }

    @Override
    public TypeResult getType(Uri uri) {
        String type = null;

        ProviderDbBase handler = findHandler(uri);
        if (handler == null)
            return null;

        TypeResult result = new TypeResult();
        type = handler.getType(uri);
        result.typeName = type;
        result.success = true;
        return result;
    }

    @Override
    public InsertResult insert(Uri uri, ContentValues values) {
        Uri resultUri = null;

        ProviderDbBase handler = findHandler(uri);
        if (handler == null)
            return null;

        InsertResult result = new InsertResult();
        resultUri = handler.insert(uri, values);
        result.uri = resultUri;
        result.success = true;
        return result;

    }

    @Override
    public BulkResult bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;

        // exists and findHandler apply the same prefix test over the same list, so once exists
        // passes, the handler found is non-null.
        if (!exists(uri))
            return null;

        ProviderDbBase handler = findHandler(uri);

        BulkResult result = new BulkResult();
        count = handler.bulkInsert(uri, values);
        result.count = count;
        result.success = true;
        return result;

    }

    @Override
    public QueryResult query(Uri uri, String[] projection, String selection,
                             String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        ProviderDbBase handler = findHandler(uri);
        if (handler == null)
            return null;

        QueryResult result = new QueryResult();
        cursor = handler.query(uri, projection, selection, selectionArgs, sortOrder);
        result.cursor = cursor;
        result.success = true;
        return result;

    }

    @Override
    public UpdateResult update(Uri uri, ContentValues values, String selection,
                               String[] selectionArgs) {
        int count = 0;

        ProviderDbBase handler = findHandler(uri);
        if (handler == null)
            return null;

        UpdateResult result = new UpdateResult();
        count = handler.update(uri, values, selection, selectionArgs);
        result.count = count;
        result.success = true;
        return result;

    }

    @Override
    public boolean exists(Uri uri) {
        boolean found = false;
        Iterator it = uris.iterator();
        while (it.hasNext()) {
            Uri curi = (Uri) it.next();
            if (UriUtils.isUriPrefix(curi, uri)) {
                return true;
            }
        }
        return found;
    }

    /**
     * Walks the URIs in order, counting misses in i. The first prefix match returns
     * handlers.get(i), so with overlapping prefixes the earlier entry wins; no match gives null.
     */
    public ProviderDbBase findHandler(Uri uri) {
        ProviderDbBase resultHandler = null;

        int i = 0;
        Iterator it = uris.iterator();
        while (it.hasNext()) {
            Uri curi = (Uri) it.next();
            if (UriUtils.isUriPrefix(curi, uri)) {
                // For example, a URI under the package-cache prefix misses index 0, so i becomes
                // 1, then matches index 1 and returns the PkgCacheHandler.
                resultHandler = (ProviderDbBase) handlers.get(i);
                break;
            } else {
                i++;
            }
        }
        return resultHandler;
    }

    /**
     * Handler over the package-cache database file, with the base class's replace-on-insert
     * switched on. Each request uses the table named by the URI's last path segment, as returned
     * by UriUtils.
     */
    static class PkgCacheHandler extends ProviderDbBase {

        ResidualDbHelperProvider database;

        public PkgCacheHandler(Context context, CleanCloudConfig config) {
            super(context);
            super.setReplaceOnInsert(true);
            // Each handler owns its own helper, so the two caches sit in separate database files.
            database = new ResidualDbHelperProvider(context, config,
                    ResidualConstants.PKGCACHE_DB_NAME);
        }

        @Override
        public SQLiteDatabase getDatabase() {
            return database.getDatabase();
        }

        @Override
        public String getTableName(Uri uri) {
            String tableName = UriUtils.getLastSegment(uri);
            return tableName;
        }

    }

    /**
     * Works like PkgCacheHandler but over the directory-cache database file.
     */
    static class DirCacheHandler extends ProviderDbBase {

        ResidualDbHelperProvider database;

        public DirCacheHandler(Context context, CleanCloudConfig config) {
            super(context);
            super.setReplaceOnInsert(true);
            database = new ResidualDbHelperProvider(context, config,
                    ResidualConstants.DIRCACHE_DB_NAME);
        }

        @Override
        public SQLiteDatabase getDatabase() {
            return database.getDatabase();
        }

        @Override
        public String getTableName(Uri uri) {
            String tableName = UriUtils.getLastSegment(uri);
            return tableName;
        }

    }

}
