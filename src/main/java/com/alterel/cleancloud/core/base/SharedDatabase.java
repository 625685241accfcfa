/*
 * Reference-counts one SQLiteDatabase per instance. acquireWritable opens it through the given
 * helper and acquireFromFile opens the file read-only; both reuse a database that is already open.
 * retain adds a count, and release or releaseHelper drops one. At zero the database is closed and
 * forgotten, so the next acquire opens it again. Every state change happens under the instance
 * lock.
 */
package com.alterel.cleancloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * A reference-counted wrapper for a SQLiteDatabase object, so that only one
 * SQLiteDatabase object is shared for the same database file.
 */

public class SharedDatabase {

    private final Context context;
    private final String databaseName;

    /**
     * Set only when openFile opened the database itself; closeDatabase closes only in that case,
     * since a helper-opened database is closed by helper.close in release.
     */
    private boolean opened = false;
    private SQLiteDatabase database = null;
    /**
     * Counts successful acquires and retains, not distinct callers, and only changes while
     * database is non-null.
     */
    private int refCount = 0;

    /**
     * The constructor of SharedDatabase
     */
    public SharedDatabase(Context ctx, String dbName) {

        context = ctx;
        databaseName = dbName;
    }

    public Context getContext() {

        return context;
    }

    // Acquire the shared SQLiteDatabase object, opening it through the
    // helper's getWritableDatabase() if it is not open yet.
    // Returns the SQLiteDatabase object or null.

    public SQLiteDatabase acquireWritable(SQLiteOpenHelper helper) {

        synchronized (this) {

            SQLiteDatabase db = null;
            if (database != null) {

                db = database;
            } else {

                db = helper.getWritableDatabase();
                if (db != null) database = db;
            }

            // No count is taken when the open failed, so a null result needs no matching release.
            // Example: two acquires give 2, one release leaves it open at 1, and a second release
            // closes it.
            if (database != null) {

                refCount++;
            }

            return db;
        }
    }

    public SQLiteDatabase acquireFromFile(SQLiteOpenHelper helper) {

        synchronized (this) {

            SQLiteDatabase db = null;
            if (database != null) {

                db = database;
            } else {

                db = openFile();
                if (db != null) database = db;
            }

            if (database != null) {

                refCount++;
            }

            return db;
        }
    }

    public String getDatabaseName() {

        return databaseName;
    }

    public void closeDatabase() {

        synchronized (SharedDatabase.this) {

            if (opened) {

                if (database != null) {
                    database.close();
                    database = null;
                }
                opened = false;
            }
        }
    }

    // Release/deRef the databse object, if no others reference it, close it
    // explicitly.
    public void release(SQLiteOpenHelper helper) {

        synchronized (this) {

            // Releases after the database is gone are ignored.
            if (database == null) {
                return;
            }

            refCount--;
            if (refCount == 0) {
                closeDatabase();
                // Both closes run: closeDatabase covers a read-only file open and helper.close
                // covers a helper open.
                helper.close();
                database = null;
            }
        }
    }

    public void retain(SQLiteOpenHelper helper) {

        synchronized (this) {

            // A retain while nothing is open is ignored.
            if (database != null) {

                refCount++;
            }

        }
    }

    public void releaseHelper(SQLiteOpenHelper helper) {

        release(helper);
    }

    private SQLiteDatabase openFile() {

        SQLiteDatabase openedDb = null;

        File file = context.getDatabasePath(databaseName);
        String _errDbPath = file.getPath();

        try {

            // Opens the file at the context's database path for the stored name, read-only and
            // without localized collators; an SQLiteException is logged and gives null.
            openedDb = SQLiteDatabase.openDatabase(_errDbPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
            if (openedDb != null) {

                opened = true;
            }
        } catch (SQLiteException e) {

            e.printStackTrace();
        }

        return openedDb;
    }
}
