/*
 * Looks up where an installed package keeps cache files on external storage, using rule rows from
 * a database, and turns each existing match into an AppCacheItem. open() must run first: it
 * records the storage root and controller, acquires the database and prepares the parameterised
 * queries. scanPackage() then binds one package, runs the cache1 rules and then the cache2 rules
 * into one list, and release() closes the queries and returns the database. The prepared queries
 * are shared fields, so each query method resets and clears its bindings before returning. Every
 * stage polls the controller and stops early once it reports cancellation.
 */
package com.alterel.scan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.dralafen.core.AppEnvironment;
import com.alterel.filter.FilterManager;
import com.alterel.sysutil.KcmHelper;
import com.alterel.util.ArchiveReader;
import com.alterel.util.CanonicalFileResolver;
import com.alterel.util.HashUtil;
import com.alterel.util.INameFilter;
import com.alterel.util.PathResolver;
import com.alterel.util.SqliteSession;
import com.cynorix.data.PrimaryHolder;
import com.cynorix.bean.AppCacheItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CacheScanner {
    /**
     * Obtained from PrimaryHolder in open() and handed back to it in release(); null whenever
     * open() failed or has not run.
     */
    private SqliteSession database = null;
    /**
     * Joined to database paths by plain string concatenation, so stored paths are expected to
     * begin with a separator: root "/storage/emulated/0" plus "/Android/data" gives
     * "/storage/emulated/0/Android/data".
     */
    private String externalStorageRoot = null;
    private Context context = null;
    /**
     * May be null; every cancellation check tests for null first, so a scan without a controller
     * never stops early.
     */
    private ScanController2 controller = null;
    private PrimaryHolder dbConnector = null;
    /**
     * These prepared queries are built in open() and reused for every package, each taking the
     * lookup key as its only bound parameter; while one is null its query method returns the input
     * list unchanged.
     */
    private SqliteSession.CursorQuery cache1Statement = null;
    private SqliteSession.CursorQuery cache2Statement = null;
    private SqliteSession.CursorQuery pkgStatement = null;
    /**
     * Rewrites cache1 file paths before they are joined to the storage root; an empty result makes
     * the row be skipped.
     */
    private PathResolver pathResolver = PathResolver.getInstance();

    private List excludedIds = null;

    private boolean stopped = false;

    /**
     * Maps a cache type name to its code: 1 for cache1, 2 for cache2, 0 otherwise.
     *
     * @param mode - name of the cache type.
     * @return code of the cache type
     */
    private byte toCacheType(String mode) {
        int c;
        if (mode == null) {
            c = 0;
        } else if (mode.equals("cache1")) {
            c = 1;
        } else if (mode.equals("cache2")) {
            c = 2;
        } else {
            c = 0;
        }

        return (byte) c;
    }

    /**
     * Build a new AppCacheItem instance from one database row.
     *
     * @param cacheTypeCode - "cache1" or "cache2"
     * @return AppCacheItem instance
     */
    private AppCacheItem buildItem(File cachePath, PackageInfo pkgInfo,
                                   String itemName, String alertInfo,
                                   String cacheTypeCode,
                                   int position,
                                   int showLevel,
                                   String desc,
                                   int spermType, int conType) {
        AppCacheItem item = new AppCacheItem();
        item.setAppInfo(pkgInfo.applicationInfo);
        item.setItemName(itemName);
        // Rows carrying alert text start unselected; rows with null or empty alert info start
        // selected.
        item.setSelected(TextUtils.isEmpty(alertInfo));
        item.setLabel(cachePath.getPath());
        item.setCacheLevel(2); // both cache1 and cache2 are level2
        item.setAlertInfo(alertInfo);
        item.setDesc(desc);

        // Stores the numeric cache type (1 for cache1, 2 for cache2) together with the row's show
        // level.
        item.setLevelAndCount(toCacheType(cacheTypeCode), showLevel);
        // In both callers position receives the row's srsid, showLevel the row's _id, and
        // spermType the isdeletedir column.
        item.setPosition(position);

        item.setSelectedIndex(spermType);

        return item;
    }

    private ArrayList findFiles(File basePath, String path) {
        ArrayList l = null;

        if (!TextUtils.isEmpty(path)) {
            String[] parts = path.split("/");
            if (parts != null && parts.length > 1) {
                int depth = 1;
                l = findFilesRecursive(basePath, parts, depth);
            }
        }

        return l;

    }

    /**
     * Matches parts[depth] against the entries of parent; when more segments follow it recurses
     * into each matching entry, otherwise each matching entry becomes a result File. Returns null
     * rather than an empty list when nothing matches or the scan was cancelled, which callers
     * treat as no files.
     */
    private ArrayList findFilesRecursive(File parent, String[] parts, int depth) {

        assert parts != null;
        assert depth < parts.length;

        ArrayList searched = null;
        ArrayList result = new ArrayList();
        // The returned entry list must be released via release(), which the finally block does on
        // every exit, including the early return below.
        ArchiveReader.ArchiveEntries dirs = ArchiveReader.listEntries(parent.getPath(), new RegexNameFilter(parts[depth]));
        try {
            if (dirs == null || dirs.size() == 0 || controller != null && controller.isCancelled()) {
                return null;
            }
            // Example: parts {"", "a", "b"} at depth 1 has a later segment, so each entry matching
            // "a" is searched at depth 2 for "b"; at depth 2 no segment follows and the matches
            // are collected.
            if (parts.length > depth + 1) {
                // continue scan subdir
                for (int i = 0, SIZE = dirs.size(); i < SIZE; ++i) {
                    File subDir = new File(parent, dirs.get(i));
                    searched = findFilesRecursive(subDir, parts, depth + 1);

                    if (searched != null && !searched.isEmpty()) {
                        result.addAll(searched);
                    }
                    dirs.set(i, null); // dealloc immediately
                }
            } else {
                // terminated.
                for (int i = 0, SIZE = dirs.size(); i < SIZE; ++i) {
                    result.add(new File(parent, dirs.get(i)));
                    dirs.set(i, null); // dealloc immediately
                }
            }
        } finally {
            if (dirs != null) {
                dirs.release();
            }
        }

        return result.isEmpty() ? null : result;
    }

    /**
     * Accepts a name only when the whole name matches the segment's regex, since matches() is used
     * rather than find(): "cache" does not accept "cache_old". An empty or invalid pattern leaves
     * pattern null so every name is rejected, and once the controller reports cancellation every
     * name is rejected too, which makes a listing come back empty.
     */
    private class RegexNameFilter implements INameFilter {

        private Pattern pattern = null;

        public RegexNameFilter(String pattern) {
            super();
            if (!TextUtils.isEmpty(pattern)) {
                Pattern patt = null;
                try {
                    patt = Pattern.compile(pattern);
                } catch (PatternSyntaxException pse) {
                    // invalid pattern: the filter accepts nothing
                }
                if (patt != null) {
                    this.pattern = patt;
                }
            }
        }

        @Override
        public boolean accept(String dir, String name) {
            boolean result = false;
            if ((controller == null || !controller.isCancelled()) && pattern != null) {
                assert !TextUtils.isEmpty(name);
                Matcher m = pattern.matcher(name);
                result = (m != null && m.matches());
            }

            return result;
        }
    }

    /**
     * Query cache data from Cache2 table by package name.
     */
    private ArrayList queryCache2(ArrayList cacheList, PackageInfo info) {
        // Returns the given list untouched, possibly null, when the package has no usable name,
        // open() did not complete, or the scan is cancelled; otherwise hits are appended to
        // cacheList, which is created on the first hit.
        if (info == null || cache2Statement == null || externalStorageRoot == null ||
                (controller != null && controller.isCancelled()) ||
                info.applicationInfo == null ||
                info.applicationInfo.packageName == null ||
                TextUtils.isEmpty(info.applicationInfo.packageName)) {
            return cacheList;
        }

        try {
            if (controller != null && controller.isCancelled()) {
                return cacheList;
            }

            String searchName = info.applicationInfo.packageName;

            // cache2 is keyed by the plain package name, unlike cache1, which uses a salted hash.
            cache2Statement.bindString(1, searchName);

            // execute() returning 1 means a first row is current, and step() returning 1 means
            // another row was loaded, so the do-while visits the rows in turn.
            if (1 == cache2Statement.execute()) {
                do {
                    if (controller != null && controller.isCancelled()) {
                        break;
                    }

                    // filtering
                    String cacheName = cache2Statement.getString(5);
                    // The value in column 5 is checked against the "cache2" filter; continue
                    // inside a do-while jumps to the step() condition, so a skipped row still
                    // advances to the next one.
                    if (FilterManager.getInstance().matches("cache2",
                            cacheName)) {
                        continue;
                    }

                    String filePath = cache2Statement.getString(1);
                    if (!TextUtils.isEmpty(filePath)) {
                        // filepath names the base directory under the storage root and subpath the
                        // pattern list expanded from it; a base directory that does not exist
                        // yields nothing.
                        File basePath = new File(externalStorageRoot + filePath);
                        if (basePath.exists()) {
                            try {
                                // Canonicalizing the base before expansion means every found File,
                                // and so each item label, is built on the resolved path.
                                basePath = CanonicalFileResolver.canonicalize(basePath);
                            } catch (IOException ioe) {
                                // keep the non-canonical path
                            }

                            ArrayList filesnodes = findFiles(basePath, cache2Statement.getString(2));
                            if (filesnodes == null) {
                                continue;
                            }

                            if (controller != null && controller.isCancelled()) {
                                break;
                            }

                            // One item per matched file, all sharing this row's name, alert info,
                            // srsid, _id, description, isdeletedir and contenttype.
                            for (int i = 0; i < filesnodes.size(); i++) {
                                AppCacheItem node = (AppCacheItem) buildItem((File) filesnodes.get(i), info,
                                        cache2Statement.getString(0), cache2Statement.getString(3),
                                        "cache2", cache2Statement.getInt(4),
                                        cache2Statement.getInt(5), cache2Statement.getString(6),
                                        cache2Statement.getInt(7), cache2Statement.getInt(8));
                                if (node != null) {
                                    if (cacheList == null) {
                                        cacheList = new ArrayList();
                                    }
                                    cacheList.add(node);
                                }
                                // This break leaves only the file loop; after step() the check at
                                // the top of the row loop ends the row loop as well.
                                if (controller != null && controller.isCancelled()) {
                                    break;
                                }
                            }
                        }
                    }
                } while (1 == cache2Statement.step());
            }
        } finally {
            // just ensure any exception thrown don't
            // affect its following step calls.
            try {
                // Exception and Error are both caught and printed here, so a failing reset cannot
                // replace the method's result or an exception already in flight, and the shared
                // statement is left ready for the next package.
                cache2Statement.resetCursor();
                cache2Statement.clearBindings();
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return cacheList;
    }

    /**
     * Query cache data from Cache1 table by package key.
     */
    private ArrayList queryCache1(ArrayList cacheList, PackageInfo info, String salt) {
        // cache1 is keyed by the salted hash passed in as salt, so a null or empty salt returns
        // the list unchanged; info is used only when items are built.
        if (info == null || cache1Statement == null ||
                externalStorageRoot == null ||
                (controller != null && controller.isCancelled()) ||
                salt == null ||
                TextUtils.isEmpty(salt)) {
            return cacheList;
        }

        try {
            if (controller != null && controller.isCancelled()) {
                return cacheList;
            }

            String searchName = salt;

            // The query maps this key through the cache1_t_pkgname table, and item name, file
            // path, alert info and description come from joined value tables.
            cache1Statement.bindString(1, searchName);

            if (1 == cache1Statement.execute()) {
                do {
                    if (controller != null && controller.isCancelled()) {
                        break;
                    }

                    // filtering
                    String cacheName = cache1Statement.getString(4);
                    if (FilterManager.getInstance().matches("cache1",
                            cacheName)) {
                        continue;
                    }

                    String filePath = cache1Statement.getString(1);
                    String path = pathResolver.resolve(filePath);
                    if (!TextUtils.isEmpty(path)) {
                        // Unlike cache2, the stored path names one file or directory directly, so
                        // each existing row yields one item with no pattern expansion.
                        File file = new File(externalStorageRoot + path);
                        if (file.exists()) {
                            try {
                                file = CanonicalFileResolver.canonicalize(file);
                            } catch (IOException ioe) {
                                // keep the non-canonical path
                            }

                            AppCacheItem node = (AppCacheItem) buildItem(file, info,
                                    cache1Statement.getString(0), cache1Statement.getString(2),
                                    "cache1", cache1Statement.getInt(3),
                                    cache1Statement.getInt(4),
                                    cache1Statement.getString(5),
                                    cache1Statement.getInt(6), cache1Statement.getInt(7));
                            if (node != null) {
                                if (cacheList == null) {
                                    cacheList = new ArrayList();
                                }
                                cacheList.add(node);
                            }
                        }
                    }
                } while (1 == cache1Statement.step());
            }
        } finally {
            // just ensure any exception thrown don't
            // affect its following step calls.
            try {
                cache1Statement.resetCursor();
                cache1Statement.clearBindings();
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return cacheList;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so later add or remove calls on
     * excludedIds throw UnsupportedOperationException.
     */
    private void initExcludedIds() {
        Integer[] beinglinked = new Integer[]{
                355,
                3,
                4,
                1860,
                305,
                308,
                307,
                819,
                1619,
                297,
                296,
                1718,
                1676,
                1677,
                1886,
                987,
                312,
                1716,
                295,
                815,
                29,
                398,
                322,
                31,
                1077,
                1678,
                372,
                12,
                363,
                489,
                1702,
                439,
                1560,
                1814,
                934,
                548,
                544,
                304,
                441,
                290,
                291,
                938,
                1866,
                817,
                1527,
                1547,
                770,
                501,
                293,
                259,
                1735,
                1464,
                1469,
                409,
                1692,
                1691,
                1356,
                213,
                1463,
                1537,
                2,
                6,
                9,
                10,
                11,
                12,
                16,
                21,
        };
        excludedIds = Arrays.asList(beinglinked);
    }

    /**
     * Returns null when neither rule set finds an existing path. info and info.applicationInfo
     * must be non-null, because the package name is read here before either query method checks
     * them. synchronized keeps two callers from binding and stepping the shared statements at once
     * and from interleaving with release().
     */
    public synchronized ArrayList scanPackage(PackageInfo info) {
        ArrayList searched = null;
        // cache1 rows are keyed by a salted MD5 of the package name, cache2 rows by the plain
        // name.
        String salt = HashUtil.saltedMd5(info.applicationInfo.packageName);
        searched = queryCache1(searched, info, salt);
        searched = queryCache2(searched, info);

        return searched;
    }

    /**
     * After this both query methods see null statements and return their input unchanged, so
     * scanPackage yields null until open() runs again. A second call does nothing, since each
     * field is checked before it is closed and then nulled.
     */
    public synchronized void release() {
        controller = null;
        if (pkgStatement != null) {
            pkgStatement.closeCursor();
            pkgStatement = null;
        }
        if (cache2Statement != null) {
            cache2Statement.closeCursor();
            cache2Statement = null;
        }
        if (cache1Statement != null) {
            cache1Statement.closeCursor();
            cache1Statement = null;
        }
        if (dbConnector != null) {
            dbConnector.release(database);
            dbConnector = null;
        }
        database = null;
    }

    /**
     * Not synchronized, so it has to finish before scans start. Any failure along the way
     * (KcmHelper init, no database, a query that cannot be created) returns early with no
     * statements set and releases whatever was already acquired, leaving scans to return null.
     */
    public void open(ScanController2 controller, int mode) {

        initExcludedIds();

        this.externalStorageRoot = Environment.getExternalStorageDirectory().toString();
        context = AppEnvironment.getInstance().getContext();
        this.controller = controller;
        // The storage root and controller are set before this check, so they stay set even when it
        // fails.
        if (!KcmHelper.initKcmUtil(false)) {
            return;
        }

        dbConnector = PrimaryHolder.getInstance();
        if (dbConnector != null) {
            database = dbConnector.acquire();
            if (database == null) {
                dbConnector = null;
                return;
            }
        } else {
            return;
        }

        String cache1AlertClause = "", cache2AlertClause = "";
        // Bit 0x10 clear keeps only rows with alert info; 0x10 set but 0x20 clear keeps only rows
        // without it; both set applies no alert filter. Mode 0x10 gives the "=0" and "=''"
        // clauses, mode 0x30 none. cache1 compares its alertinfo reference with 0, cache2 its text
        // column with the empty string.
        if ((mode & 0x10) == 0) {
            cache1AlertClause = new StringBuilder(" AND ").append("alertinfo").append("!=0").toString();
            cache2AlertClause = new StringBuilder(" AND ").append("alertinfo").append("!=''").toString();
        } else if ((mode & 0x20) == 0) {
            cache1AlertClause = new StringBuilder(" AND ").append("alertinfo").append("=0").toString();
            cache2AlertClause = new StringBuilder(" AND ").append("alertinfo").append("=''").toString();
        }

        // Columns 0 to 7 are item name, file path, alert info, srsid, cache1._id, description,
        // isdeletedir and contenttype; queryCache1 reads them by position, so reordering the
        // SELECT means changing every index there.
        SqliteSession.CursorQuery cursor1 = database.createQuery(
                (" SELECT cache1_t_itemname.val" +
                        ", cache1_t_filepath.val" +
                        ", cache1_t_alertinfo.val" +
                        ", srsid" +
                        ", cache1._id" +
                        ", cache1_t_desc.val" +
                        ", isdeletedir" +
                        ", contenttype" +
                        " FROM cache1" +
                        " LEFT  JOIN cache1_t_itemname" +
                        " ON cache1.itemname=cache1_t_itemname._id" +
                        " LEFT  JOIN cache1_t_alertinfo" +
                        " ON cache1.alertinfo=cache1_t_alertinfo._id" +
                        " LEFT  JOIN cache1_t_desc" +
                        " ON cache1.desc=cache1_t_desc._id" +
                        " LEFT  JOIN cache1_t_filepath" +
                        " ON cache1.filepath=cache1_t_filepath._id" +
                        " WHERE pkgname" +
                        " IN" +
                        " ( SELECT cache1_t_pkgname._id" +
                        " FROM cache1_t_pkgname" +
                        " WHERE cache1_t_pkgname.val=?)" + cache1AlertClause).trim()
        );
        // Each failure path closes the queries already created and releases the database, so a
        // half-opened scanner holds nothing.
        if (cursor1 == null) {
            dbConnector.release(database);
            dbConnector = null;
            database = null;
            return;
        }
        // Columns 0 to 8 are itemname, filepath, subpath, alertinfo, srsid, _id, desc, isdeletedir
        // and contenttype, read by position in queryCache2.
        SqliteSession.CursorQuery cursor2 = database.createQuery(
                (" SELECT itemname" +
                        ", filepath" +
                        ", subpath" +
                        ", alertinfo" +
                        ", srsid" +
                        ", _id" +
                        ", desc" +
                        ", isdeletedir" +
                        ", contenttype" +
                        " FROM cache2" +
                        " WHERE pkgname=?" + cache2AlertClause).trim()
        );
        if (cursor2 == null) {
            cursor1.closeCursor();
            dbConnector.release(database);
            dbConnector = null;
            database = null;
            return;
        }

        // Selects the package-name value equal to the bound parameter whose id also appears in the
        // cachew table; it is kept in pkgStatement and closed by release().
        SqliteSession.CursorQuery cursor4 = database.createQuery(
                (" SELECT " + "cache1_t_pkgname" + '.' + "val" +
                        " FROM " + "cache1_t_pkgname" +
                        " WHERE " + "cache1_t_pkgname" + '.' + "_id" +
                        " IN " +
                        "(" +
                        " SELECT " + "pkgname" +
                        " FROM " + "cachew" +
                        ")" +
                        " AND " + "cache1_t_pkgname" + '.' + "val" + "=?").
                        trim()
        );
        if (cursor4 == null) {
            cursor2.closeCursor();
            cursor1.closeCursor();
            dbConnector.release(database);
            dbConnector = null;
            database = null;
            return;
        }

        // This method assigns the fields only once all three queries exist.
        cache2Statement = cursor2;
        cache1Statement = cursor1;
        this.pkgStatement = cursor4;
    }
}
