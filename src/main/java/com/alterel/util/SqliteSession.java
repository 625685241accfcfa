/*
 * Holds one SQLiteDatabase opened through DatabaseOpener and hands out CursorQuery objects that
 * offer a prepared-statement style interface on top of rawQuery. A query collects string bindings
 * by 1-based position, execute runs the SQL and moves to the first row, step advances, and getInt
 * and getString read the current row; execute and step report 1 for a row and 0 for none. Only
 * string binding is supported, and the other bind methods throw. Read failures other than database
 * corruption sleep half a second and are rethrown as RuntimeException; corruption errors are
 * rethrown directly.
 */
package com.alterel.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqliteSession {
	private SQLiteDatabase database = null;
	private String path = null;
	private boolean opened = false;
	
	private void deleteDatabaseFile() {
		if (!TextUtils.isEmpty(this.path)) {
			try {
				close();
				File f = new File(this.path);
				f.delete();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns the text after the last path separator, the whole string when there is none, and ""
	 * for null or empty input.
	 */
	private String baseName(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		
		int i = str.lastIndexOf(File.separatorChar);
		if (i >= 0)
			return str.substring(i + 1);
		else
			return str;
	}

	/**
	 * Returns -2 for an empty path, -1 when opening throws and 0 otherwise. A call made while
	 * already open returns 0 without reopening, even for a different path.
	 */
	public int open(String database_path) {
		int r = 0;
		if (TextUtils.isEmpty(database_path)) {
			r = -2;
		} else if (!this.opened) {
			try {
				this.database = DatabaseOpener.openDatabase(database_path);
				this.path = database_path;
			} catch (Exception ex) {
				ex.printStackTrace();
				r = -1;
			}
			if (r == 0) {
				this.opened = true;
			}
		}
		return r;
	}

	/**
	 * Acts only when a database is open, and resets the path and the flag so the session can be
	 * opened again.
	 */
	public void close() {
		if (opened) {
			if (database != null)
				database.close();
			database = null;
			opened = false;
			path = null;
		}
	}
	
	/**
	 * Returns null when no database is open; the query reads the outer database field each time it
	 * executes.
	 */
	public CursorQuery createQuery(String szSQL) {
		if (this.database == null)
			return null;
		return new CursorQuery(szSQL);
	}
	
	public class CursorQuery {
		public static final int RESULT_NO_ROW = 0;
		public static final int RESULT_ROW = 1;
		
		private String sql;
		private Cursor cursor = null;
		private boolean corrupted = false;
		/**
		 * Maps a 1-based position to its string; binding the same position again replaces the
		 * earlier value.
		 */
		private Map bindings = new HashMap();
		
		public CursorQuery(String sql) {
			this.sql = sql;
		}

		private void markCorrupted() {
			try {
				this.corrupted = true;
				closeCursor();
				deleteDatabaseFile();
			} catch (Exception ex) {
			}
		}
		
		/**
		 * Also nulls the SQL, after which bindString throws and execute returns -1, so the query
		 * cannot be reused; use resetCursor to keep it usable.
		 */
		public void closeCursor() {
			Cursor cursor = this.cursor;
			this.cursor = null;
			if (cursor != null)
				cursor.close();
			this.sql = null;
		}

		@Deprecated
		public void bindNull(int param) {
			throw new RuntimeException("@Deprecated function.");
		}

		@Deprecated
		public void bindDouble(int param, double value) {
			throw new RuntimeException("@Deprecated function.");
		}

		@Deprecated
		public void bindLong(int param, long value) {
			throw new RuntimeException("@Deprecated function.");
		}

		public void bindString(int param, String str) {
			if (this.sql == null) {
				throw new NullPointerException("BadDatebase: " + this.corrupted);
			}
			this.bindings.put(param, str);
		}

		@Deprecated
		public void bindBlob(int param, byte[] blob) {
			throw new RuntimeException("@Deprecated function.");
		}

		public int getInt(int idx) {
			Cursor cursor = this.cursor;
			// Throws when there is no current cursor, whereas getString returns null in the same
			// case.
			if (cursor == null)
				throw new NullPointerException("kcm null stmt.");
			try {
				int r = cursor.getInt(idx);
				return r;
			} catch (Exception ex) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex2) {
				}
				throw new RuntimeException(ex);
			}
		}

		public void clearBindings() {
			this.bindings.clear();
		}

		public int execute() {
			int r = 0;
			// Returns -1 when the session is closed or the query's cursor has been closed for
			// good.
			if (database == null || this.sql == null) {
				return -1;
			}
			// Any previous cursor is closed first. Bindings persist across executions until
			// clearBindings is called.
			resetCursor();
			if (bindings.isEmpty()) {
				try {
					this.cursor = database.rawQuery(this.sql, null);
				} catch (SQLiteDatabaseCorruptException ex) {
					throw ex;
				} catch (Exception ex) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex2) {
					}
					throw new RuntimeException(ex);
				}
			} else {
				// Bindings are 1-based; missing positions are passed as null.
				List entries = new ArrayList();
				entries.addAll(this.bindings.entrySet());
				Collections.sort(entries, new EntryKeyComparator(this));
				// The array is as long as the highest bound position. Example: bindings {1:"a",
				// 3:"c"} give {"a", null, "c"}, because position 2 has no entry and is left null
				// while free stays on the entry for 3.
				String[] args = new String[((Integer)((Map.Entry)entries.get(entries.size() - 1)).getKey()).intValue()];
				for (int i = 0, free = 0; i < args.length; ++i) {
					Map.Entry entry;
					if (free < entries.size()) {
						entry = (Map.Entry)entries.get(free);
					} else {
						entry = null;
					}
					args[i] = null;
					if (entry != null) {
						if (((Integer)entry.getKey()).intValue() == i + 1) {
							args[i] = (String)entry.getValue();
							++free;
						}
					}
				}
				try {
					this.cursor = database.rawQuery(this.sql, args);
				} catch (SQLiteDatabaseCorruptException ex) {
					throw ex;
				} catch (Exception ex) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex2) {
					}
					throw new RuntimeException(ex);
				}
			}
			// Returns 1 only when the cursor moves to a first row that is not past the end; an
			// empty result gives 0.
			if (this.cursor != null) {
				boolean moveToFirst;
				try {
					moveToFirst = this.cursor.moveToFirst();
				} catch (SQLiteDatabaseCorruptException ex) {
					throw ex;
				} catch (Exception ex) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex2) {
					}
					throw new RuntimeException(ex);
				}
				if (moveToFirst) {
					boolean afterLast;
					try {
						afterLast = this.cursor.isAfterLast();
					} catch (Exception ex) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException ex2) {
						}
						throw new RuntimeException(ex);
					}
					if (!afterLast)
						r = 1;
				}
			}
			return r;
		}

		public String getString(int idx) {
			Cursor cursor = this.cursor;
			if (cursor == null)
				return null;
			try {
				String str = cursor.getString(idx);
				return str;
			} catch (Exception ex) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex2) {
				}
				throw new RuntimeException(ex);
			}
		}

		public int step() {
			int r = 0;
			Cursor cursor = this.cursor;
			// Returns -1 when execute has not produced a cursor, 1 after moving onto a row and 0
			// at the end.
			if (cursor == null) {
				return -1;
			}
			boolean moveToNext;
			try {
				moveToNext = cursor.moveToNext();
			} catch (SQLiteDatabaseCorruptException ex) {
				throw ex;
			} catch (Exception ex) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex2) {
				} 
				throw new RuntimeException(ex);
			} 
			if (moveToNext) {
				boolean afterLast;
				try {
					afterLast = cursor.isAfterLast();
				} catch (Exception ex) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex2) {
					}
					throw new RuntimeException(ex);
				}
				if (!afterLast)
					r = 1;
			}

			return r;
		}

		/**
		 * Closes and drops the cursor but keeps the SQL and the bindings, so execute can run the
		 * query again.
		 */
		public int resetCursor() {
			Cursor cursor = this.cursor;
			this.cursor = null;
			if (cursor != null)
				cursor.close();  
			return 0;
		}
	}
	
}
