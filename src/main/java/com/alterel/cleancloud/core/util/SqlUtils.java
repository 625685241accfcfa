package com.alterel.cleancloud.core.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Collection;

public class SqlUtils {
	public static String getDatabaseFilePath(Context context, String databaseName)
	{
		return context.getDatabasePath(databaseName).getAbsolutePath();
	}
	
	/**
	 * Convenience function to allow quoted string collections to be
	 * placed in SQL queries, e.g. SELECT * FROM somedb WHERE ID IN "(ID1, ID2, ID3)".
	 * 
	 * @param objects Collection of strings to quote.
	 * 
	 * @return The input as a comma-delimited string, enclosed in parentheses. 
	 */
	public static String toSqlInList(Collection objects) {
		// Items are quoted but carry no x prefix, and null or empty strings are skipped. An empty
		// or null collection yields "", not "()".
		return toSqlList(objects, true, false);
	}
	
	private static String quotedArrayToSql(Object[] objects, int fromIndex, int endIndex) {
		if (objects == null || objects.length == 0) {
			return null;
		}
		
		// endIndex is exclusive. An empty or out-of-range span returns null rather than "()".
		if (fromIndex >= endIndex || fromIndex < 0 || endIndex > objects.length) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		// Each item's toString() goes verbatim between single quotes, so a null element appears as
		// 'null'.
		sb.append('(').append("'" + objects[fromIndex] + "'");
		if (fromIndex + 1 < endIndex) {
			for (int i = fromIndex + 1; i < endIndex; i++) {
				sb.append(",").append("'" + objects[i] + "'");
			}
		}

		sb.append(')');
		return sb.toString();
	}
	
	public static String toQuotedList(Collection objects) {
		if (objects == null || objects.size() == 0) {
			return null;
		}

		Object[] objects_array = objects.toArray();
		return quotedArrayToSql(objects_array, 0, objects.size());
	}
	
	public static String blobArrayToSqlList(Object[] objects, int fromIndex,
			int endIndex) {
		if (objects == null || objects.length == 0) {
			return null;
		}

		if (fromIndex >= endIndex || fromIndex < 0 || endIndex > objects.length) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		// Each item's toString() becomes an x'...' blob literal, so the items are expected to be
		// hex digit strings.
		sb.append('(').append("x'" + objects[fromIndex] + "'");
		if (fromIndex + 1 < endIndex) {
			for (int i = fromIndex + 1; i < endIndex; i++) {
				//use comma here
				sb.append(",").append("x'" + objects[i] + "'");
			}
		}

		sb.append(')');
		return sb.toString();
	}
	
	public static String toSqlInListPage(Collection col, int pageSize, int pageNumber){
		return toSqlInListPage(col, pageSize, pageNumber, false);
	}
	
	public static String toSqlInListPage(Collection col, int pageSize, int pageNumber, boolean isBlob)
	{
		// With 25 items and pageSize 10, page 2 covers indices 20..24 (5 items). Page 3 returns
		// null.
		int fromIndex = pageNumber * pageSize;
		if (!isNullOrEmpty(col) && pageSize >= 0 && pageNumber >= 0 && fromIndex < col.size()) {
			int endIndex = fromIndex + pageSize > col.size() ? col.size() : fromIndex + pageSize;
			String sql = toSqlInListPage2(col, fromIndex, endIndex, isBlob);
			return sql;
		} else {
			return null;
		}
	}
	
	private static String toSqlInListPage2(Collection col, int fromIndex, int endIndex, boolean isBlob) {
		if (col == null || col.size() == 0) {
			return null;
		}

		if (fromIndex >= endIndex || fromIndex < 0 || endIndex > col.size()) {
			return null;
		}
		
		if(isBlob){
			// toArray follows the collection's iteration order, so pages are consistent only for
			// collections with a fixed order.
			Object[] arrays = col.toArray();
			return blobArrayToSqlList(arrays, fromIndex, endIndex);
		}
		else{
		Object[] arrays = col.toArray();
		return quotedArrayToSql(arrays, fromIndex, endIndex);
		}
	}

	/**
	 * Convenience function to allow numeric array results to be
	 * placed in SQL queries, e.g. SELECT * FROM somedb WHERE ID IN "(ID1, ID2, ID3)".
	 * 
	 * @param integers Array to join.
	 * 
	 * @return The input as a comma-delimited string, enclosed in parentheses. 
	 */
	public static String intArrayToSqlList(int[] integers, int first, int last) {
		if (integers == null || integers.length == 0 || first >= last || first < 0 || last > integers.length) {
			return null;
		}
		
		// This is a capacity estimate of about 7 characters per element of the whole array, not
		// just the requested range.
		int size = integers.length * 7;
		StringBuilder ret = new StringBuilder(size);
		ret.append('(');
		ret.append(integers[first]);
		if (first + 1 < last) {
			for (int i = first + 1; i < last; i++) {
				ret.append(", ");
				ret.append(integers[i]);
			}
		}
		ret.append(')');
		
		return ret.toString();
	}
	
	public static String intArrayPageToSql(int[] integers, int pageSize, int pageNumber) {
		// A pageSize of 0 gives fromIndex equal to endIndex, which makes intArrayToSqlList return
		// null.
		if (integers == null || integers.length <= 0 || pageSize < 0 || pageNumber < 0 || pageNumber * pageSize >= integers.length) {
			return null;
		}
		
		int fromIndex = pageNumber * pageSize;
		int endIndex = pageNumber * pageSize + pageSize > integers.length ? integers.length : pageNumber * pageSize + pageSize;
		return intArrayToSqlList(integers, fromIndex, endIndex);
	}

	/**
	 * Convenience function to allow string collections to be
	 * placed in SQL queries, e.g. SELECT * FROM somedb WHERE ID IN "(ID1, ID2, ID3)".
	 * 
	 * @param objects Collection of strings to join.
	 * 
	 * @param quote Whether each item is wrapped in single quotes.
	 * 
	 * @return The input as a comma-delimited string, enclosed in parentheses. 
	 */
	public static String toSqlList(Collection objects, boolean quote, boolean blob){
		StringBuilder ret = new StringBuilder();
		appendSqlList(ret, objects, quote, blob);
		return ret.toString();
	}
		
	/**
	 * Appends the collection as a comma-delimited list enclosed in parentheses.
	 * Null or empty strings are skipped.
	 * 
	 * @param destination The StringBuilder to append to.
	 * @param objects     Collection of strings to join.
	 * @param quote       Whether each item is wrapped in single quotes.
	 * @param blob        Whether quoted items get an "x" prefix as blob literals.
	 * 
	 * @return true if the collection was not empty
	 */
	public static boolean appendSqlList(StringBuilder destination, Collection objects, boolean quote, boolean blob) {
		if (objects == null || objects.isEmpty()) {
			return false;
		}
		destination.append('(');
		boolean isFirst = true;
		// This is an unchecked cast: a non-String element throws ClassCastException while
		// iterating.
		for (String next : (Collection<String>) objects) {
			// Skipped entries leave isFirst unchanged, so no leading comma appears. If every entry
			// is skipped, the result is "()" and the method still returns true.
			if(TextUtils.isEmpty(next))
				continue;

			if(isFirst) {
				isFirst = false;
			}
			else {
				destination.append(',');
			}
			if (quote) {
				if (blob)
					destination.append('x');
				destination.append("'");
			}
			destination.append(next);
			if (quote) {
				destination.append("'");
			}
		}
		destination.append(')');
		return true;
	}
	
	public static boolean isNullOrEmpty(Collection col) {
		if (col == null || col.size() == 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Drops every schema object except Android's metadata and SQLite's sequence table.
	 * @param db
	 */
	public static void dropAllTables(SQLiteDatabase db) {
		Cursor c = null;
		try {
			// The query returns every schema object (tables, indexes, views, triggers), and its
			// type is substituted into the drop statement.
			c = db.query("sqlite_master", new String[] { "name", "type" }, null, null, null, null, null);			
			while (c.moveToNext()) {
				String tabname = c.getString(0);
				// These two are maintained by SQLite and Android and are kept.
				if ("android_metadata".equals(tabname)
						|| "sqlite_sequence".equals(tabname)) {
					continue;
				}
				// "if exists" covers indexes and triggers that were already removed when their
				// table was dropped earlier in the loop.
				db.execSQL(String.format("drop %s if exists %s;", c.getString(1),
						tabname));
			}			
		} finally {
			if (c != null)
				c.close();
		}
	}
	
	public static boolean tableExists(SQLiteDatabase db, String tablename){
		if (tablename != null && db != null) {
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			Cursor cursor = null;
			try {
				// The name is trimmed, then compared with '=', which is case-sensitive under
				// SQLite's default collation.
				cursor = db.rawQuery(sql, new String[] { tablename.trim() });
				if(cursor.moveToNext()){
					return cursor.getInt(0) > 0;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}
}
