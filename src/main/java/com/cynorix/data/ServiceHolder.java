/*
 * Reference-counted access to a SqliteSession opened at a fixed path, with three singleton
 * subclasses chosen by forType. acquire opens the session on first use and counts the caller. Each
 * successful acquire must be paired with release, which decrements the count and reschedules a
 * ReleaseTask on the main looper. That task closes the session once the count is zero.
 */
package com.cynorix.data;

import android.os.Handler;
import android.os.Looper;

import com.alterel.util.SqliteSession;

public class ServiceHolder {
    public static final int TYPE_SECONDARY = 2;
    public static final int TYPE_TERTIARY = 3;
    public static final int TYPE_PRIMARY = 1;
    static final Object lock;
    /**
     * Static, so the lock and count are shared by all three holders: one holder's session stays
     * open while another holder still has references.
     */
    static int refCount = 0;
    private SqliteSession session;
    private String dataPath = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable releaseTask = new ReleaseTask(this);

    static {
        lock = new Object();
    }

    protected ServiceHolder(String path) {
        this.dataPath = path;
    }


    public static ServiceHolder forType(int type) {
        if (type == TYPE_PRIMARY)
            return PrimaryHolder.getInstance();
        else if (type == TYPE_SECONDARY)
            return SecondaryHolder.getInstance();
        else if (type == TYPE_TERTIARY)
            return TertiaryHolder.getInstance();

        // Any type other than 1, 2 or 3 gives null.
        return null;
    }

    private SqliteSession open(String path) {
        try {
            SqliteSession session = new SqliteSession();
            // SqliteSession.open returning 0 counts as success; any other result, or an exception,
            // gives null and leaves the field as it was.
            if (session.open(path) == 0) {
                this.session = session;
                return this.session;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    void closeSession() {
        try {
            if (this.session != null) {
                this.session.close();
                this.session = null;
            }
        } catch (Exception e) {
        }
    }

    public SqliteSession acquire() {
        SqliteSession sqliteSession = null;
        synchronized (lock) {
            refCount = refCount + 1;
            if (session == null)
                session = this.open(dataPath);
            sqliteSession = session;
            // A failed open undoes the increment, which matches release ignoring a null session.
            if (sqliteSession == null)
                refCount = refCount - 1;
            return sqliteSession;
        }
    }

    /**
     * Drops a reference; the session is closed 8 seconds after the last one is released.
     */
    public void release(SqliteSession session) {
        if (session != null) {
            synchronized (lock) {
                refCount = refCount - 1;
            }

            // Removing the pending task first restarts the delay, so a burst of releases closes
            // the session only once, after the last one.
            handler.removeCallbacks(releaseTask);
            handler.postDelayed(releaseTask, 8000);
        }
    }

}
