/*
 * SQLite helper for a statistics database with one table, residual_rep, holding query keys and
 * types under a unique index on querymd5. Helpers are kept per database name in a static holder,
 * and ResidualCacheManager calls init before getInstance.
 */
package com.tordatia.cleancloudhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tordatia.cleancloud.core.base.CleanCloudDbOpenHelper;
import com.tordatia.cleancloud.core.base.OpenHelperHolder;

public class CleanCloudStatisticsDbHelper extends CleanCloudDbOpenHelper {

    static OpenHelperHolder<CleanCloudStatisticsDbHelper> holder = new OpenHelperHolder<CleanCloudStatisticsDbHelper>(CleanCloudStatisticsDbHelper.class);
    static final int VERSION = 1;

    public CleanCloudStatisticsDbHelper(Context context, String dbname) {
        super(context, dbname, VERSION);
    }

    public static boolean init(Context context) {
        // Hands the holder the application context rather than the caller's own.
        return holder.initialize(context.getApplicationContext());
    }

    public static CleanCloudStatisticsDbHelper getInstance(String name) {
        return holder.getHelper(name);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if not exists residual_rep (_id  INTEGER PRIMARY KEY AUTOINCREMENT, querymd5 CHAR(32), type INTEGER DEFAULT 0 );");
        createTablesIfNeeded(db);
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        // The unique index lets a replace into statement overwrite the row for a repeated key
        // instead of adding a second one.
        db.execSQL("CREATE UNIQUE INDEX if not exists queryindex on residual_rep(querymd5);");
    }
}
