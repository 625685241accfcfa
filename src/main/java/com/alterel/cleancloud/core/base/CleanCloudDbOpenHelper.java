/*
 * SQLiteOpenHelper base whose databases are handed out through a per-helper SharedDatabase
 * reference count rather than opened directly. getReadableDatabase2 goes through this class's
 * getWritableDatabase override, which also runs createSchema inside a transaction on every open,
 * while getWritableDatabase2 opens the file read-only. closeDatabase and releaseDatabase each drop
 * one count. Version changes reported by the platform go to onVersionChanged, which picks
 * downgradeSchema or upgradeSchema.
 */
package com.alterel.cleancloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alterel.cleancloud.core.util.SqlUtils;

public abstract class CleanCloudDbOpenHelper extends SQLiteOpenHelper implements DatabaseProvider {

    /**
     * When true, createSchema is skipped by both createSchemaIfNeeded and
     * createSchemaInTransaction.
     */
    private boolean suppressCallbacks = false;
    protected SharedDatabase sharedDb;

    public CleanCloudDbOpenHelper(Context context, String name, int version) {

        super(context, name, null, version);
        // Built with the same name the platform helper uses, so both resolve the database file
        // through one name.
        sharedDb = new SharedDatabase(context, name);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.alterel.cleancloud.core.base.DatabaseProvider#getReadableDatabase2
     * ()
     */
    @Override
    public SQLiteDatabase getReadableDatabase2() {

        // Passes this helper, so the database comes from the getWritableDatabase override below
        // and is counted once on success.
        return sharedDb.acquireWritable(this);
    }

    protected void createSchema(SQLiteDatabase db) {};

    protected void onVersionChanged(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Equal versions change nothing; the platform only calls onUpgrade or onDowngrade when the
        // versions differ.
        if (oldVersion > newVersion) {
            //down grade db
            downgradeSchema(db, oldVersion, newVersion);
        } else if (oldVersion < newVersion) {
            // up grade db
            upgradeSchema(db, oldVersion, newVersion);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.alterel.cleancloud.core.base.DatabaseProvider#getWritableDatabase2
     * ()
     */
    @Override
    public SQLiteDatabase getWritableDatabase2() {

        return sharedDb.acquireFromFile(this);
    }

    protected void createSchemaIfNeeded(SQLiteDatabase db) {

        if (!suppressCallbacks) {
            createSchema(db);
        }
    }

    /**
     * The default upgradeSchema method: Just drop all tables and reset db
     */
    protected void upgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion) {

        // No data is migrated: every table is dropped and onCreate rebuilds the schema.
        SqlUtils.dropAllTables(db);
        onCreate(db);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.alterel.cleancloud.core.base.DatabaseProvider#closeDatabase()
     */
    @Override
    public void closeDatabase() {

        sharedDb.release(this);
    }

    protected void createSchemaInTransaction(SQLiteDatabase db) {

        // Runs on every open, not just the first, so after the first open createSchema meets an
        // existing schema. A failure is logged, and because setTransactionSuccessful was not
        // reached, endTransaction rolls back whatever createSchema had written.
        if (suppressCallbacks) return;

        if (db != null) {
            try {
                db.beginTransaction();
                createSchema(db);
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
        }
    }

    protected void downgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion) {};

    /*
     * (non-Javadoc)
     * @see
     * com.alterel.cleancloud.core.base.DatabaseProvider#retainDatabase()
     */
    @Override
    public void retainDatabase() {

        sharedDb.retain(this);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.alterel.cleancloud.core.base.DatabaseProvider#releaseDatabase()
     */
    @Override
    public void releaseDatabase() {

        sharedDb.releaseHelper(this);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {

        // An exception from the platform open gives null; SharedDatabase then stores nothing and
        // takes no count.
        SQLiteDatabase db = null;

        try {
            db = super.getWritableDatabase();
            createSchemaInTransaction(db);
        } catch (Exception ex) {
        }
        return db;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onDowngrade(android.database
     * .sqlite.SQLiteDatabase, int, int)
     */

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding replaces the platform default, which throws on a downgrade; here a downgrade
        // goes to downgradeSchema, a no-op unless overridden.
        onVersionChanged(db, oldVersion, newVersion);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
     * .SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onVersionChanged(db, oldVersion, newVersion);
    }
}
