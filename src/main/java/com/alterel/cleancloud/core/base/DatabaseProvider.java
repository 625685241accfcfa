/*
 * Declares how a database holder opens readable or writable databases, retains and releases them,
 * and closes them.
 */
package com.alterel.cleancloud.core.base;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseProvider {
    void closeDatabase() ;

    void retainDatabase();

    void releaseDatabase();

    SQLiteDatabase getReadableDatabase2();

    SQLiteDatabase getWritableDatabase2();
}
