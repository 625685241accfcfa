package com.base.junk.db;

import com.alterel.util.SqliteSession;
import com.dralafen.storage.CacheFileUtils;

/**
 * Opens sessions on the local residual data (the soft-detail database), which the residual scan
 * reads when the cloud cache is off.
 */
public class SessionFactory {
    private static final SessionFactory instance = new SessionFactory();

    public static SessionFactory getInstance() {
        return instance;
    }

    /** Null when the database cannot be opened. */
    public SqliteSession openSession() {
        SqliteSession session = new SqliteSession();
        return session.open(CacheFileUtils.getSoftDetailDbPath()) == 0 ? session : null;
    }
}
