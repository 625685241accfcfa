/*
 * Runs insert, query, update, delete and bulk insert by table name. By default they go straight to
 * the subclass's SQLiteDatabase; once setUri supplies a base URI, they go through the
 * ContentResolver, using a per-table URI from UriCache. setUri switches between the two modes, and
 * setReplaceOnInsert picks replace or plain insert for the direct path. releaseResources drops the
 * cached resolver, which ensureResolver fetches again on the next provider call. When a call
 * cannot run, the result is -1 for update, delete and insert, 0 for bulk insert and null for
 * query.
 */
package com.alterel.cleancloud.core.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class ResolverDbGateway {

    /**
     * True only after setUri has been given a non-null URI and until it is given null.
     */
    private boolean useProvider = false;

    /**
     * Fetched lazily by ensureResolver; volatile so the unlocked first check sees a value set by
     * another thread.
     */
    private volatile ContentResolver resolver = null;

    /**
     * True by default, unlike ProviderDbBase, so a clashing key replaces the existing row; this
     * applies only on the direct database path.
     */
    private boolean replaceOnInsert = true;

    private UriUtils.UriCache uriMapper = null;

    protected Context context = null;

    public abstract SQLiteDatabase getDatabase();

    public ResolverDbGateway(Context context) {

        this.context = context;
    }

    /**
     * Returns rows.length if the loop completes and 0 if any insert throws, in which case
     * setTransactionSuccessful is skipped and endTransaction rolls back every row.
     */
    private int bulkInsertRows(SQLiteDatabase db, String table, ContentValues[] rows) {

        int rowCount = rows.length;
        try {
            try {
                db.beginTransaction();
                for (int n = 0; n < rowCount; n++) {
                    insertRow(db, table, rows[n]);
                }
            } catch (Exception e) {
                // only a failure while inserting resets the count
                rowCount = 0;
                throw e;
            } catch (Error e) {
                rowCount = 0;
                throw e;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return rowCount;
    }

    private long insertRow(SQLiteDatabase db, String table, ContentValues values) {

        return this.replaceOnInsert ? db.replace(table, null, values) : db.insert(table, null,
                values);
    }

    /**
     * Double-checked so the resolver is looked up once under the lock and read without it
     * afterwards.
     */
    private void ensureResolver() {

        if (resolver == null) {
            synchronized (this) {
                if (resolver == null) {
                    resolver = context.getContentResolver();
                }
            }
        }
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {

        // -1 marks that no update ran (no URI, no database or the provider threw), as distinct
        // from 0 matching rows.
        int rowCount = -1;

        if (useProvider) {
            ensureResolver();
            Uri uri = toUri(table);
            if ((uri != null) && (resolver != null)) {
                try {
                    rowCount = resolver.update(uri, values, selection, selectionArgs);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else {
            SQLiteDatabase database = getDatabase();
            if (null != database) {
                rowCount = database.update(table, values, selection, selectionArgs);
            }
        }

        return rowCount;
    }

    public int delete(String table, String selection, String[] selectionArgs) {

        int rowCount = -1;

        if (useProvider) {
            ensureResolver();
            Uri uri = toUri(table);
            if ((uri != null) && (resolver != null)) {
                try {
                    rowCount = resolver.delete(uri, selection, selectionArgs);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else {
            SQLiteDatabase database = getDatabase();
            if (null != database) {
                rowCount = database.delete(table, selection, selectionArgs);
            }
        }
        return rowCount;
    }

    public int bulkInsert(String table, ContentValues[] rows) {

        int rowCount = 0;

        if (useProvider) {
            ensureResolver();
            Uri uri = toUri(table);
            if ((uri != null) && (resolver != null)) {
                try {
                    // A provider failure leaves the count at 0.
                    rowCount = resolver.bulkInsert(uri, rows);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else {

            SQLiteDatabase database = getDatabase();
            if (null != database) {
                rowCount = bulkInsertRows(database, table, rows);
            }
        }

        return rowCount;
    }

    public long insert(String table, ContentValues initialValues) {

        long rowID = -1;

        if (useProvider) {
            ensureResolver();
            Uri uri = toUri(table);
            if ((uri != null) && (resolver != null)) {
                try {
                    resolver.insert(uri, initialValues);
                    // ContentResolver.insert returns a URI, not a row id, so success in provider
                    // mode is reported as 1 rather than the new row's id.
                    rowID = 1;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else {
            SQLiteDatabase database = getDatabase();
            if (null != database) {
                rowID = insertRow(database, table, initialValues);
            }
        }

        return rowID;
    }

    public Cursor query(String table, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        if (useProvider) {
            ensureResolver();
            Uri uri = toUri(table);
            if ((uri != null) && (resolver != null)) {
                try {
                    return resolver.query(uri, projection, selection, selectionArgs,
                            sortOrder);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else {
            SQLiteDatabase database = getDatabase();
            if (null != database) {
                return database.query(table, projection, selection, selectionArgs, null, null,
                        sortOrder);
            }
        }

        // Reached when there is no URI, no database, or the provider threw.
        return null;
    }

    public Uri toUri(String table) {

        // Null when no base URI has been set.
        return this.uriMapper != null ? this.uriMapper.getUri(table) : null;
    }

    public void setUri(Uri baseUri) {

        synchronized (this) {

            // A new base URI reuses an existing mapper after clearing its cache, then switches
            // every operation to provider mode.
            if (baseUri != null) {
                if (uriMapper == null) {
                    uriMapper = new UriUtils.UriCache();
                } else {
                    uriMapper.clearCache();
                }
                uriMapper.setBaseUri(baseUri);
                this.useProvider = true;
            } else {
                // Clearing the URI sends every operation back to the direct database path and
                // drops the mapper and the resolver.
                if (this.useProvider) {
                    this.useProvider = false;
                }

                if (uriMapper != null) {
                    uriMapper.clearCache();
                    uriMapper = null;
                }

                if (resolver != null) {
                    resolver = null;
                }
            }
        }
    }

    public void setReplaceOnInsert(boolean value) {

        this.replaceOnInsert = value;
    }

    public boolean isUsingProvider() {

        return this.useProvider;
    }

    public void releaseResources() {

        synchronized (this) {

            // Provider mode and the mapper stay in place; the next provider call fetches the
            // resolver again through ensureResolver.
            if (resolver != null) {
                resolver = null;
            }

            if (uriMapper != null) {
                uriMapper.clearCache();
            }
        }
    }
}
