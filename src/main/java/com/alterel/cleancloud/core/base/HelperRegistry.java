/*
 * Lazily builds and caches one SQLiteOpenHelper per database name, creating each one by reflection
 * through the (Context, String) constructor of the class given at construction. initialize must
 * set the context before the first getHelper for a new name, or that call throws
 * IllegalStateException. closeAll and closeHelper close cached helpers but leave them in the map.
 * The map and the context are guarded by the instance lock.
 */
package com.alterel.cleancloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HelperRegistry {

    /**
     * Maps database name to helper; a name is added only after its helper was built.
     */
    private HashMap helpers = new HashMap();
    private Constructor helperConstructor = null;
    private Context context;

    public HelperRegistry(Class sqlOpenHHelperType) {

        try {
            helperConstructor = sqlOpenHHelperType.getConstructor(new Class[] {
                    Context.class, String.class
            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {

        return context;
    }

    public SQLiteOpenHelper getHelper(String databaseName) {

        synchronized (this) {

            if (databaseName == null) {
                return null;
            } else {
                // A failed reflective construction is logged and returns null without caching, so
                // the next call for that name tries again.
                SQLiteOpenHelper helper = (SQLiteOpenHelper) helpers.get(databaseName);
                if (helper == null) {
                    if (context == null) {
                        throw new IllegalStateException("SQLiteOpenHelperHolder." + "initialize()" + " needs to be called"
                                + "before SQLiteOpenHelperHolder.getSQLiteOpenHelper()");
                    }
                    try {
                        helper = (SQLiteOpenHelper) helperConstructor.newInstance(context, databaseName);
                        helpers.put(databaseName, helper);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }

                return helper;
            }
        }
    }

    public boolean initialize(Context context) {

        synchronized (this) {

            // The first context wins; later calls leave it unchanged, and the method returns true
            // in every case.
            if (this.context == null) {
                this.context = context.getApplicationContext();
            }
        }

        return true;

    }

    public void closeAll() {

        synchronized (this) {

            // Helpers stay in the map after closing, so getHelper later returns the same closed
            // instance, which the platform reopens on its next database request.
            Iterator iter = helpers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                SQLiteOpenHelper helper = (SQLiteOpenHelper) entry.getValue();
                helper.close();
            }
        }
    }

    public void closeHelper(String databaseName) {

        SQLiteOpenHelper helper;

        synchronized (this) {

            if (!helpers.containsKey(databaseName)) {
                return;
            }

            helper = (SQLiteOpenHelper) helpers.get(databaseName);
            if (helper == null) return;
        }

        // Closing happens outside the lock, so a slow close does not hold up other lookups.
        helper.close();
    }

    public String getDatabasePath(String fileName) {

        return getDatabaseFile(fileName).getAbsolutePath();
    }

    public File getDatabaseFile(String fileName) {

        // Resolves the file through the context stored by initialize.
        return context.getDatabasePath(fileName);
    }
}
