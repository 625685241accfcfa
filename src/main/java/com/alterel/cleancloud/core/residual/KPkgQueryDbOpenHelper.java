/*
 * Defines the SQLite schema behind residual queries: the dirquery, pkgquery and repkgquery tables,
 * a language table, a data_versions table and a version table. Indexes on these tables live in
 * createSchema. onCreate creates the tables first and then calls the base class's
 * createSchemaIfNeeded. Helpers come from a static HelperRegistry: initialize gives it the
 * application context, and getHelper fetches the helper registered for a file path.
 */
package com.alterel.cleancloud.core.residual;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alterel.cleancloud.core.base.CleanCloudDbOpenHelper;
import com.alterel.cleancloud.core.base.HelperRegistry;

public class KPkgQueryDbOpenHelper extends CleanCloudDbOpenHelper {
    /**
     * Schema version passed to the base open helper.
     */
    static final int VERSION = 2;

    static HelperRegistry registry = new HelperRegistry(KPkgQueryDbOpenHelper.class);

    public KPkgQueryDbOpenHelper(Context context, String dbName) {
        super(context, dbName, VERSION);
    }

    /**
     * Unique indexes make a second row with the same dir, pkg, (dirid, lang) pair or data_versions
     * name fail on insert. "if not exists" lets these statements run again on an existing database
     * without error.
     */
    @Override
    protected void createSchema(SQLiteDatabase db) {

        String sql;

        //dir
        sql = "CREATE UNIQUE INDEX if not exists dirindex on dirquery(dir);";
        db.execSQL(sql);

        //dirid
        sql = "CREATE INDEX if not exists diridindex on dirquery(dirid);";
        db.execSQL(sql);

        //pkg
        sql = "CREATE UNIQUE INDEX if not exists pkgindex on pkgquery(pkg);";
        db.execSQL(sql);
        //pkgid
        sql = "CREATE INDEX if not exists pkgidindex on pkgquery(pkgid);";
        db.execSQL(sql);

        sql = "CREATE UNIQUE INDEX if not exists repkgindex on repkgquery(pkg);";
        db.execSQL(sql);
        sql = "CREATE INDEX if not exists repkgidindex on repkgquery(pkgid);";
        db.execSQL(sql);

        //dirid, lang
        sql = "CREATE UNIQUE INDEX if not exists langindex on langquery(dirid, lang);";
        db.execSQL(sql);

        //name
        sql = "CREATE UNIQUE INDEX if not exists data_verindex on data_versions(name);";
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = null;

        // time is a LONG column defaulting to 0; dirs, pkgs and repkgs are plain TEXT columns.
        sql = ("CREATE TABLE if not exists dirquery ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
         + "dirid INTEGER DEFAULT (0), dir TEXT, "
        + "queryresult INTEGER DEFAULT (0), cleantype INTEGER DEFAULT (0), "
        + "contenttype INTEGER DEFAULT (0), cmtype INTEGER DEFAULT (0), "
        + "time LONG DEFAULT (0), "
        + "dirs TEXT, pkgs TEXT, repkgs TEXT);");
        db.execSQL(sql);

        sql = ("CREATE TABLE if not exists pkgquery (_id "
        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "pkgid INTEGER DEFAULT (0), pkg TEXT, "
        + "time LONG DEFAULT (0), dirs TEXT);");
        db.execSQL(sql);

        sql = ("CREATE TABLE if not exists repkgquery (_id "
         + " INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "pkgid INTEGER DEFAULT (0), pkg TEXT, "
        + "time LONG DEFAULT (0), dirs TEXT);");
        db.execSQL(sql);

        sql = ("CREATE TABLE if not exists langquery (_id "
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "dirid INTEGER DEFAULT (0), lang CHAR(8), "
            + "name TEXT, alert TEXT, desc TEXT );");
        db.execSQL(sql);

        sql = ("CREATE TABLE if not exists data_versions"
             + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "name TEXT, version TEXT );");
        db.execSQL(sql);

        // major is the primary key, so the table holds at most one row per major number.
        sql = "CREATE TABLE if not exists version (major INTEGER PRIMARY KEY, minor INTEGER, build INTEGER, subcnt INTEGER )";
        db.execSQL(sql);

        // Comes after every CREATE TABLE above, so anything it builds on these tables finds them
        // present.
        createSchemaIfNeeded(db);
    }

    public static KPkgQueryDbOpenHelper getHelper(String filepath) {

        return (KPkgQueryDbOpenHelper) registry.getHelper(filepath);
    }

    /**
     * Hands the registry the application context, which lives for the whole process, instead of
     * the caller's context.
     */
    public static boolean initialize(Context context) {
        Context appContext = context.getApplicationContext();

        return registry.initialize(appContext);
    }
}
