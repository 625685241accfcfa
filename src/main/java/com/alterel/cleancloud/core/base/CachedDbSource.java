/*
 * Keeps one cached database connection from a subclass-supplied helper, opening it lazily and
 * retrying a failed open at most once per two-minute window. isOpen, getReadConnection and
 * getDatabase all lead to openIfStale. openIfStale calls reopen, which tries openOrRecover with
 * getName/getDirectory and then with getFileName/getVersion; openOrRecover uses createHolder to
 * ask the helper for a database. A successful pair gets an extra SQLiteDatabase reference and
 * stays in cachedHolder until close releases that reference, closes the helper and resets the
 * retry clock. Every write to cachedHolder happens under the instance lock.
 */
package com.alterel.cleancloud.core.base;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.FileUtils;
import android.text.TextUtils;

import java.io.File;

public abstract class CachedDbSource implements DatabaseManager {
    
	/**
	 * Two minutes (1000 * 60 * 2 = 120,000 ms), the least time between open attempts while nothing
	 * is cached.
	 */
	public static final long REOPEN_INTERVAL_MS = 1000 * 60 * 2;
    private volatile DatabasePair cachedHolder = null;
	/**
	 * Time of the last open attempt, whether it worked or not; 0 means no attempt since
	 * construction or the last close, which forces an immediate attempt.
	 */
	private long lastOpenTime = 0;
	
	@Override
	public abstract DatabaseProvider getHelper(String databaseName);
	
	@Override
	public boolean isOpen() {
		
		// Double-checked: the unlocked read lets an already open source skip the lock, and the
		// second check under the lock stops two threads from opening at once.
		if (cachedHolder == null) {
        	synchronized (this) {
                if (cachedHolder == null) {
                    return openIfStale();
                }
            }        	
        }
        
        return true;
	}

    /**
     * Returns null for an empty name or path; otherwise it always returns a pair whose database
     * may be null. A missing file gets its parent directory created with mode 0771 so the open can
     * create the file there. If a file exists but yields no database, it is deleted and the open
     * is tried once more on a fresh file.
     */
    private DatabasePair openOrRecover(String name, String path) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path)) {
			return null;
		}
		
		File dbFile = new File(path);
		if (!dbFile.exists()) {
			File dbDir = dbFile.getParentFile();
			if (dbDir != null && !dbDir.exists()) {
				try {
					if (dbDir.mkdirs()) {
						FileUtils.setPermissions(dbDir.getPath(), 0771, -1, -1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		DatabasePair pair = createHolder(name);
		if (pair.database == null && dbFile.exists()) {
			dbFile.delete();
			pair = createHolder(name);
		}
		
		return pair;
	}
	
	/*
     * (non-Javadoc)
     * @see com.alterel.cleancloud.core.base.DatabaseManager#close()
     */
    @Override
    public void close() {
    	
    	synchronized (this) {
            if (cachedHolder != null) {
                DatabasePair holderToClose = cachedHolder;
                // Cleared first so no later reader is handed the holder; releaseReference balances
                // the acquireReference taken in reopen, and closeDatabase drops the helper's own
                // count.
                cachedHolder = null;
                if (holderToClose.database != null) {
                    holderToClose.database.releaseReference();
                }
                if (holderToClose.helper != null) {
                    holderToClose.helper.closeDatabase();
                }
            }
            
            // Resetting the clock makes the next access retry at once instead of waiting out the
            // interval.
            lastOpenTime = 0;
        }
    }
    
    @Override
    public SQLiteDatabase getDatabase() {
    	
    	DatabasePair pair = getReadConnection();
        return (pair != null ? pair.database : null);
    }  
    
    /*
     * (non-Javadoc)
     * @see
     * com.alterel.cleancloud.core.base.DatabaseManager#getReadConnection()
     */
    @Override
    public DatabasePair getReadConnection() {
        
        // Opens or retries as needed; the result stays null while no open has succeeded, including
        // within two minutes of a failed attempt.
        isOpen();
        return cachedHolder;
    }
    
	/*
     * (non-Javadoc)
     * @see
     * com.alterel.cleancloud.core.base.DatabaseManager#getWriteConnection()
     */
    @Override
    public DatabasePair getWriteConnection() {
        
        synchronized (this) {         	
            DatabasePair pair = getReadConnection();
            if (pair != null && pair.helper != null) {
                // Adds one more count in the helper's shared database, so a later close of this
                // source alone does not bring that count to zero.
                pair.helper.retainDatabase();
            }
            
            return pair;
        }
    }

    @Override
    public abstract String getName();
	
    @Override
    public abstract String getDirectory();

    @Override
    public String getFileName() {

        return null;
    }

    @Override
    public String getVersion() {

        return null;
    }

    /**
     * Always returns a holder; its database stays null when the name is empty, the helper is null
     * or opening throws SQLiteException, so callers test that field.
     */
    DatabaseManager.DatabasePair createHolder(String name) {

        DatabaseManager.DatabasePair holder = new DatabaseManager.DatabasePair();   
        if (!TextUtils.isEmpty(name)) {
            holder.helper = getHelper(name);
            if (holder.helper != null) {
                try {
                    holder.database = holder.helper.getReadableDatabase2();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }

        }
        
        return holder;
    }
	
	private boolean openIfStale() {
		
		if (cachedHolder == null) {
            long now = System.currentTimeMillis();
            boolean needReopen = false;
            // Reopen when never tried, when the clock went backwards, or when more than the
            // interval has passed. Example: a failed attempt at 1,000,000 ms blocks a retry at
            // 1,060,000 (60,000 elapsed) but allows one at 1,130,000 (130,000 elapsed).
            if (0 == lastOpenTime) {
                needReopen = true;
            } else {
                if (now >= lastOpenTime) {
                    if (now - lastOpenTime > REOPEN_INTERVAL_MS) {
                        needReopen = true;
                    }
                } else {
                    needReopen = true;
                }
            }
            
            if (needReopen) {
                this.reopen(now);
            }            
        }
        
        return cachedHolder != null;
	}
	
	private void reopen(long now) {
		DatabasePair pair = null;
		// The fallback uses getFileName and getVersion, which return null here, so unless a
		// subclass overrides them openOrRecover returns null for it.
		pair = openOrRecover(getName(), getDirectory());
		if (pair == null || pair.database == null) {
			pair = openOrRecover(getFileName(), getVersion());
		}
		
		if (pair != null && pair.database != null) {
			// The extra reference keeps the database from being fully closed while it is cached;
			// close releases it.
			pair.database.acquireReference();
			cachedHolder = pair;
		}
		
		// Stamped even after a failed open, which is what throttles the retries.
		lastOpenTime = now;
	}
}
