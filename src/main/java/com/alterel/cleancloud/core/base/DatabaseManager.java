/*
 * Describes access to one SQLite database: its open state, name, version, file location, and read
 * or write connections paired with a provider.
 */
package com.alterel.cleancloud.core.base;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseManager {
    void close();

    SQLiteDatabase getDatabase();

    boolean isOpen();

    DatabaseProvider getHelper(String name);

    String getName();

    String getVersion();

    DatabasePair getReadConnection();

    DatabasePair getWriteConnection();

    String getFileName();

    String getDirectory();

    /**
     * Holds a SQLiteDatabase together with a DatabaseProvider, as returned by getReadConnection
     * and getWriteConnection.
     */
    public static class DatabasePair {
        public SQLiteDatabase database;
        public DatabaseProvider helper;
    }
}
