/*
 * Provides content-provider style insert, query, update, delete and bulk insert over a
 * SQLiteDatabase; the subclass supplies the database and maps each URI to a table name. Every
 * operation first checks both, and a null database or empty table name gives a neutral result (0
 * rows or null) instead of an exception. Inserts go through insertRow, which uses replace or plain
 * insert according to setReplaceOnInsert.
 */
package com.alterel.cleancloud.core.base;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public abstract  class ProviderDbBase {

    public abstract SQLiteDatabase getDatabase();

    public abstract String getTableName(Uri uri);

    /**
     * False by default: a plain insert leaves an existing row with a clashing key in place, while
     * replace overwrites it.
     */
    private boolean replaceOnInsert = false;
    private Context context;

    public ProviderDbBase (Context context) {
        this.context = context;
    }

    private long insertRow(SQLiteDatabase db, String table, ContentValues values) {

        // Both return the new row id, or -1 when the row could not be written.
        return this.replaceOnInsert ? db.replace(table, null, values)
            : db.insert(table, null, values);
    }

    public int update(Uri uri, ContentValues values, String selection,
                  String[] selectionArgs) {

        int rowCount = 0;

        SQLiteDatabase database = getDatabase();
        if (null != database) {
            String table = getTableName(uri);
            if (!TextUtils.isEmpty(table)) {
                rowCount = database.update(table, values, selection, selectionArgs);
            }
        }

        return rowCount;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int rowCount = 0;

        SQLiteDatabase database = getDatabase();
        if (null != database) {
            String table = getTableName(uri);
            if (!TextUtils.isEmpty(table)) {
                rowCount = database.delete(table, selection, selectionArgs);
            }
        }

        return rowCount;
    }

    public int bulkInsert(Uri uri, ContentValues[] rows) {

        int rowCount = 0;

        SQLiteDatabase database = getDatabase();
        if (null == database) {
            return rowCount;
        }

        String table = getTableName(uri);
        if (TextUtils.isEmpty(table)) {
            return rowCount;
        }

        // The count is set before inserting and is cleared only by a failure inside the loop.
        // Example: with 5 rows where the third throws, the result is 0 and endTransaction rolls
        // back the first two as well; 5 clean rows give 5 in one commit.
        rowCount = rows.length;
        try {
            try {
                database.beginTransaction();
                for (int n = 0; n < rowCount; n++) {
                    insertRow(database, table, rows[n]);
                }
            } catch (Exception e) {
                // only a failure while inserting resets the count
                rowCount = 0;
                // Rethrowing skips setTransactionSuccessful; the outer catches only log.
                throw e;
            } catch (Error e) {
                rowCount = 0;
                throw e;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return rowCount;
    }

    public String getType(Uri uri) {

        return null;
    }

    public Uri insert(Uri uri, ContentValues initialValues) {

        Uri resultUri = null;

        SQLiteDatabase database = getDatabase();
        if (null == database) {
            return resultUri;
        }

        String table = getTableName(uri);
        if (TextUtils.isEmpty(table)) {
            return resultUri;
        }

        long rowID = insertRow(database, table, initialValues);
        // A row id of -1 gives null; otherwise the id is appended, so a URI ending in /items with
        // id 42 becomes one ending in /items/42.
        if (rowID > -1) {
            resultUri = ContentUris.withAppendedId(uri, rowID);
        }

        return resultUri;
    }

    public Cursor query(Uri uri, String[] projection, String selection,
                    String[] selectionArgs, String sortOrder) {

        Cursor ret = null;

        SQLiteDatabase database = getDatabase();
        if (null == database) {
            return ret;
        }

        String table = getTableName(uri);
        if (TextUtils.isEmpty(table)) {
            return ret;
        }

        // No grouping or having clauses; selection, arguments and sort order pass through
        // unchanged.
        ret = database.query(table, projection, selection, selectionArgs, null, null, sortOrder);

        return ret;

    }

    /**
     * Takes effect for every later single and bulk insert.
     */
    public void setReplaceOnInsert(boolean value) {
        this.replaceOnInsert = value;
    }

}
