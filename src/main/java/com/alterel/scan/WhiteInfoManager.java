/*
 * Loads ignore-list rules from a rule database once and answers whether a storage path is covered
 * by one of them. load() collects the storage volume roots, reads every ignorelist row into
 * per-type lists and marks the manager loaded even when reading fails, so it never retries.
 * matchPath() takes one type's rules, longest fixed path first, joins each rule's fixed path to
 * each storage root and tests the rest of the path against the rule's regex or, without one, by
 * exact or subtree prefix. The first rule that matches wins and is copied into the caller's
 * IgnoreItem.
 */
package com.alterel.scan;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.alterel.util.RegexCache;
import com.alterel.util.SqliteSession;
import com.tordatia.junk.util.StorageVolumeFinder;
import com.alterel.util2.common.cache.IconCache;
import com.dralafen.storage.CacheFileUtils;
import com.alterel.sysutil.KcmHelper;
import com.cynorix.data.ServiceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class WhiteInfoManager {

    public static final String TAG = "WhiteInfoManager";
    /**
     * volatile so the double-checked getInstance() never sees a partly constructed instance.
     */
    private static volatile WhiteInfoManager instance = null;

    /**
     * Rule types as stored in the ignorelist type column and used as keys of itemsByType;
     * TYPE_EXACT changes how a directory regex is anchored in matchPath().
     */
    public static final int TYPE_ROOT = 0;
    public static final int TYPE_DIR = 1;
    public static final int TYPE_PREFIX = 2;
    public static final int TYPE_PACKAGE = 3;
    public static final int TYPE_TREE = 4;
    public static final int TYPE_EXACT = 5;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_RAW = 5;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private SqliteSession database = null;
    /**
     * Guards load() and reset(); matchPath() and isLoaded() read the shared state without it.
     */
    private final Object lock = new Object();
    /**
     * Maps a type number to an ArrayList of IgnoreItem; filled only by addItem() during load().
     */
    private Map itemsByType = new IconCache();
    /**
     * Set true in load()'s finally block even when nothing could be read; reset() runs only inside
     * load() before loading, so once true the rules are never reloaded.
     */
    private boolean loaded = false;
    /**
     * Supplies the compiled case-insensitive patterns matchPath() tests against.
     */
    private RegexCache patternCache = new RegexCache();

    /**
     * Storage volume roots; each rule's fixed path is appended to every one of them, and with none
     * matchPath() returns false.
     */
    ArrayList pathPrefixes = null;

    private WhiteInfoManager() {
    }

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists.
     */
    public static WhiteInfoManager getInstance() {
        if (instance == null) {
            synchronized (WhiteInfoManager.class) {
                if (instance == null) {
                    instance = new WhiteInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a sorted copy of the type's list, longest fixed path first, so a more specific entry
     * is tried before a shorter one. Returns null when no row of that type was loaded.
     */
    private ArrayList getSortedItems(int type) {
        ArrayList l = (ArrayList) itemsByType.get(type);
        if (l != null && !l.isEmpty()) {
            l = new ArrayList(l);
            Collections.sort(l, new PathLengthComparator(this));
        }
        return l;
    }

    /**
     * Creates the type's list on its first rule; called only from load() while it holds lock.
     */
    private void addItem(int type, IgnoreItem item) {
        ArrayList l = (ArrayList) itemsByType.get(type);
        if (l == null) {
            l = new ArrayList();
            itemsByType.put(type, l);
        }
        l.add(item);
    }

    /**
     * load() calls this while already holding lock; Java monitors are reentrant, so this does not
     * block. pathPrefixes is left as it is.
     */
    private void reset() {
        synchronized (lock) {
            itemsByType.clear();
            loaded = false;
        }
    }

    /**
     * Tests path against every rule of one type and returns false before load() has run, when no
     * storage roots were found, or when the type has no rules. path must be non-null. When outItem
     * is given and a rule matches, that rule's fields are copied into it.
     */
    boolean matchPath(int type, String path, IgnoreItem outItem) {
        if (!isLoaded() || pathPrefixes == null || pathPrefixes.isEmpty()) {
            return false;
        }
        ArrayList l = getSortedItems(type);
        if (l == null || l.isEmpty()) {
            return false;
        }
        Iterator iter = l.iterator();
        while (iter.hasNext()) {
            IgnoreItem item = (IgnoreItem) iter.next();
            String fixpath = item.getPath();
            String regpath = item.getRegPath();
            boolean isFile = item.isFile();
            int checktype = item.getCheckType();
            int displaytype = item.getDisplayType();
            boolean matched = false;
            Iterator iters = pathPrefixes.iterator();
            while (iters.hasNext()) {
                String prefix = (String) iters.next();
                // An empty fixed path leaves the bare storage root as prefix; otherwise root
                // "/storage/emulated/0" and fixpath "/Download" give
                // "/storage/emulated/0/Download".
                if (!TextUtils.isEmpty(fixpath)) {
                    prefix = prefix + fixpath;
                }
                // The prefix comparison ignores case; a path shorter than the prefix or starting
                // differently moves on to the next root.
                if (path.length() < prefix.length() ||
                        !path.substring(0, prefix.length()).equalsIgnoreCase(prefix)) {
                    continue;
                }
                if (!TextUtils.isEmpty(regpath)) {
                    try {
                        // The regex sees only what follows the prefix: with prefix
                        // "/storage/emulated/0/Download", path
                        // "/storage/emulated/0/Download/a.tmp" leaves "/a.tmp".
                        String fixedPath = path.substring(prefix.length());
                        String pattern = null;
                        // A file rule must match the remainder completely. A directory rule
                        // without a closing $ gets "\/.*$" appended, so it covers only entries
                        // below the match: regpath "/cache" yields "^/cache\/.*$", which accepts
                        // "/cache/x" but not "/cache" itself.
                        if (isFile) // must be exact match
                            pattern = '^' + regpath + '$';
                        else {
                            if (type == TYPE_EXACT)
                                pattern = regpath;
                            else
                                pattern = '^' + regpath;
                            if (!regpath.endsWith("$")) // no end anchor: must be sub tree only
                                pattern += "\\/.*$";
                        }
                        // matches() requires the entire remainder to fit; a regex that does not
                        // compile is printed and skipped for this root only, and the next root is
                        // tried.
                        if (patternCache.getPattern(pattern, Pattern.CASE_INSENSITIVE)
                                .matcher(fixedPath).matches()) {
                            matched = true;
                            break;
                        }
                    } catch (PatternSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a regex, a file rule needs the path to equal the prefix; the prefix
                    // check already matched, so only the lengths remain to compare.
                    if (isFile) {
                        if (path.length() != prefix.length())
                            continue;
                    } else if (path.length() <= prefix.length() ||
                            !CacheFileUtils.removeTrailingSeparator(path)
                                    .regionMatches(true, 0,
                                            CacheFileUtils.removeTrailingSeparator(prefix) + '/', 0,
                                            CacheFileUtils.removeTrailingSeparator(prefix).length() + 1))
                        continue;
                    // Reached for a file rule of equal length, or a directory rule whose path
                    // continues below the prefix after a '/': prefix "/sd/a" accepts "/sd/a/b" but
                    // not "/sd/ab" or "/sd/a" itself.
                    matched = true;
                    break;
                }
            }
            // The rule stored in the list keeps enabled false, because only outItem's fields
            // change.
            if (matched && outItem != null) {
                outItem.setType(type);
                outItem.setPath(fixpath);
                outItem.setRegPath(regpath);
                outItem.setIsFile(isFile);
                outItem.setCheckType(checktype);
                outItem.setDisplayType(displaytype);
                outItem.setEnabled(true);
            }

            // Rules were sorted longest fixed path first, so the most specific matching fixed path
            // is the one reported.
            if (matched) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the rules once: storage roots first, then every ignorelist row. If KcmHelper cannot be
     * initialised or the database cannot be acquired, no rules are added but the manager is still
     * marked loaded, so matchPath() returns false for every path.
     */
    public void load() {
        synchronized (lock) {
            if (!isLoaded()) {
                reset();
                StorageVolumeFinder loader2 = new StorageVolumeFinder();
                pathPrefixes = loader2.getStoragePaths();

                String path = CacheFileUtils.getOtherDbPath();
                DbHelper db = new DbHelper(path);
                if (KcmHelper.initKcmUtil(false)) {
                    database = db.acquire();
                    if (database == null) {
                        db = null;
                    }
                } else {
                    database = null;
                    db = null;
                }
                try {
                    if (database != null) {
                        SqliteSession.CursorQuery stmt = database.createQuery((" SELECT "
                                + "type"
                                + ", fixpath, regpath, isFile, checktype, displaytype"
                                + " FROM "
                                + "ignorelist").trim());
                        // execute() returning 1 leaves the first row current, so it is read before
                        // the step() loop, which reads each further row.
                        if (stmt != null && 1 == stmt.execute()) {
                            String tmp = null;
                            IgnoreItem item = null;
                            int type = 0;
                            String fixpath = null, regpath = null;
                            boolean isFile = false;
                            int checktype = 0;
                            int displaytype = 0;
                            try {
                                type = stmt.getInt(0);
                                fixpath = stmt.getString(1);
                                regpath = stmt.getString(2);
                                // Only an isFile value of exactly 1 marks a file rule.
                                isFile = stmt.getInt(3) == 1;
                                checktype = stmt.getInt(4);
                                displaytype = stmt.getInt(5);
                                tmp = fixpath;
                                // A null or empty fixed path is stored as "", which
                                // PathLengthComparator ranks last and matchPath() treats as the
                                // bare storage root.
                                if (tmp == null || TextUtils.isEmpty(tmp)) {
                                    tmp = "";
                                }
                                addItem(type, new IgnoreItem(type, tmp, regpath, isFile,
                                        checktype, displaytype, false));
                                while (1 == stmt.step()) {
                                    type = stmt.getInt(0);
                                    fixpath = stmt.getString(1);
                                    regpath = stmt.getString(2);
                                    isFile = stmt.getInt(3) == 1;
                                    checktype = stmt.getInt(4);
                                    displaytype = stmt.getInt(5);
                                    tmp = fixpath;
                                    if (tmp == null || TextUtils.isEmpty(tmp)) {
                                        tmp = "";
                                    }
                                    addItem(type, new IgnoreItem(type, tmp, regpath, isFile,
                                            checktype, displaytype, false));
                                }

                            } catch (Exception e) {
                                // An error mid-read keeps the rows added so far; the cursor is
                                // closed either way.
                                e.printStackTrace();
                            } finally {
                                if (stmt != null) {
                                    stmt.closeCursor();
                                }
                            }

                        }
                    }
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                } catch (RuntimeException rte) {
                    // Only a RuntimeException whose cause's class has exactly SQLiteException's
                    // canonical name is swallowed; a subclass cause, no cause, or any other cause
                    // is rethrown, though the finally block still releases the database and marks
                    // the manager loaded.
                    Throwable c = rte.getCause();
                    if (c == null) {
                        throw rte;
                    } else {
                        if (SQLiteException.class.getCanonicalName().equals(c.getClass().
                                getCanonicalName())) {
                            c.printStackTrace();
                        } else {
                            throw rte;
                        }
                    }
                } finally {
                    // db is nulled on every path that did not acquire a database, so release runs
                    // only for an acquired one.
                    if (db != null) {
                        db.release(database);
                        database = null;
                    }
                    loaded = true;
                }
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Holder for the database at the given path.
     */
    public class DbHelper extends ServiceHolder {

        public DbHelper(String name) {
            super(name);
        }

    }

}
