/*
 * SQLite helper for the statistics database, whose residual_rep table stores query md5 values with
 * a type. Instances are fetched per database name from a HelperRegistry, which init must first
 * give the application context. onCreate builds the table, and createSchema adds the unique index
 * on querymd5 that lets insertHashes' replace into overwrite duplicates.
 */
package com.alterel.cleancloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alterel.cleancloud.core.base.CleanCloudDbOpenHelper;
import com.alterel.cleancloud.core.base.HelperRegistry;

public class CleanCloudStatisticsDbHelper extends CleanCloudDbOpenHelper {
	static final int VERSION = 1;
	static HelperRegistry helperLoader = new HelperRegistry(CleanCloudStatisticsDbHelper.class);

	public CleanCloudStatisticsDbHelper(Context context, String dbName) {
		super(context, dbName, VERSION);

	}

	public static CleanCloudStatisticsDbHelper getHelper(String dbName) {
		return (CleanCloudStatisticsDbHelper) helperLoader.getHelper(dbName);
	}

	public static boolean init(Context ctx) {
		return helperLoader.initialize(ctx.getApplicationContext());
	}

	@Override
	protected void createSchema(SQLiteDatabase db) {
		String queryTableUniqIndex = "CREATE UNIQUE INDEX if not exists queryindex on residual_rep(querymd5);";
		db.execSQL(queryTableUniqIndex);
	}

	/*
	 * 创建数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String queryTableSql = "CREATE TABLE if not exists residual_rep (_id  INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "querymd5 CHAR(32), type INTEGER DEFAULT 0 );";
		db.execSQL(queryTableSql);
		createSchemaIfNeeded(db);
	}

}
