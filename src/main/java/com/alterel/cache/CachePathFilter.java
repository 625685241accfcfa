/*
 * Decides whether a path on external storage belongs to a known cache location by checking it
 * against two database tables. isCachedPath first cuts the storage root off the path, keeping its
 * leading separator. It then asks isInCache1Table for a prefix match on the hashed form of that
 * path. If that fails, it matches the rest of the path against the cache2 entries, which are
 * directory prefixes, each with a list of regular expressions for the part after the prefix. The
 * storage root, the cache2 rows and the compiled patterns are all held through soft references, so
 * the garbage collector may drop them and they are rebuilt on the next call.
 */
package com.alterel.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.cynorix.data.PrimaryHolder;
import com.cynorix.data.ServiceHolder;
import com.dralafen.storage.CacheFileUtils;
import com.alterel.filter.FilterManager;
import com.alterel.sysutil.KcmHelper;
import com.alterel.util.HashUtil;
import com.tordatia.util.IProgressCtrl;
import com.alterel.util.SqliteSession;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 
 * Helper class used to detect whether a path is a known cache path
 */
public class CachePathFilter {

    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static CachePathFilter instance = new CachePathFilter();
    
    /**
     * Guards entryCache, so that concurrent callers share a single load of the cache2 table.
     */
    private Object          lock = new Object(); 
    
    /**
     * Holds the cache2 rows as an array of Map.Entry objects, keyed by file path, with each value
     * a List of subpath patterns; it is filled by loadCache2Entries.
     */
    private SoftReference   entryCache   = null;
    private SoftReference   patternCacheRef  = null;
    private SoftReference   externalRootRef  = null;
    
    private CachePathFilter() {
    }

    public static CachePathFilter getInstance() {
        return instance;
    }

    /**
     * Cuts the string at the first '+' found after index 0; a leading '+' is kept. For example,
     * "x+y+z" becomes "x", and a string with no later '+' is returned unchanged.
     */
    private String stripPlusSuffix(String path) {
        if (!TextUtils.isEmpty(path)) {
            int pos = path.indexOf("+", 1);
            if (pos >= 0) {
                return path.substring(0, pos);
            }
        }

        return path;
    }

    /**
     * The cached root ends with a separator, which isCachedPath relies on when it strips the root
     * and keeps the leading slash.
     */
    private synchronized  String getExternalRootPath() {
    	String result = null;
        if (externalRootRef != null) {
            result = (String) externalRootRef.get();
            if (null != result) {
                return result;
            }
        }

        externalRootRef = new SoftReference(CacheFileUtils.ensureTrailingSeparator(Environment.getExternalStorageDirectory().toString()));
        return (String) externalRootRef.get();
    }

    /**
     * Uses SQL LIKE to narrow the cache1 rows to those that share the first '+'-delimited segment
     * of the hashed path, then keeps a row only if it is a whole-segment prefix. Given a hashed
     * path "x+y+z", the query binds "x%". A row "x+y" matches because the next character is '+',
     * while a row "x+" fails because the next character is 'y'.
     */
    private boolean isInCache1Table(String path, IProgressCtrl progress) {
        boolean result = false;
        if (TextUtils.isEmpty(path)) {
            return result;
        }

        // Without the helper initialised the database is not queried, and the path is reported as
        // not cached.
        if (!KcmHelper.initKcmUtil(false)) {
            return result;
        }

        ServiceHolder h = PrimaryHolder.getInstance();
        if (h == null) {
            return result;
        }

        // The session must go back to the holder, so every exit after this point, including the
        // early stop returns inside the loop, passes through the finally block that calls release.
        SqliteSession db = h.acquire();
        if (db != null) {
            String shortPath = HashUtil.hashPathSegments(path);
            List<String> listPaths = new ArrayList<String>();
            SqliteSession.CursorQuery cursor = null;
            try {
                StringBuilder sql = new StringBuilder(" SELECT ");

                sql.append("cache1_t_filepath" + '.' + "val");
                sql.append(", ");
                sql.append("cache1" + '.' + "_id");
                sql.append(" FROM ").append("cache1");
                sql.append(" LEFT ");
                sql.append(" JOIN ").append("cache1_t_filepath");
                sql.append(" ON ");
                sql.append("cache1" + '.' + "filepath");
                sql.append('=');
                sql.append("cache1_t_filepath").append('.').append("_id");
                sql.append(" WHERE ");
                sql.append("cache1_t_filepath").append('.').append("val");
                sql.append(" LIKE ");
                sql.append("?");

                cursor = db.createQuery(sql.toString().trim());

                if (cursor != null) {
                    // The LIKE argument is only a coarse prefix; the exact '+' boundary check
                    // happens after the cursor is closed.
                    String strPathArg = stripPlusSuffix(shortPath);
                    strPathArg += "%";
                    cursor.bindString(1, strPathArg);
                } else {
                    return result;
                }

                // A return value of 1 from execute and step means that a row is available.
                if (1 == cursor.execute()) {
                    do {
                        if (progress != null && progress.isStop()) {
                            return result;
                        }
                        String pathName = cursor.getString(0);
                        if (!TextUtils.isEmpty(pathName)) {
                            String signId = cursor.getString(1);
                            // Rows whose id is matched by FilterManager under the "cache1" key are
                            // left out of the candidate list.
                            if (!FilterManager.getInstance().matches("cache1", signId)) {
                                listPaths.add(pathName);
                            }
                        }
                    } while (1 == cursor.step());
                }
            } finally {
                if (cursor != null) {
                    cursor.closeCursor();
                }
                h.release(db);
            }

            // Candidates are compared only after the database has been released, so the session is
            // not held during string work.
            if (!listPaths.isEmpty()) {
                for (String item : listPaths) {
                    if (progress != null && progress.isStop()) {
                        return result;
                    }
                    if (shortPath.startsWith(item)) {
                        if (item.length() == shortPath.length()) {
                            result = true;
                            return result;
                        }
                        // This is safe to index, because the length-equality case has already
                        // returned, so shortPath is strictly longer than item.
                        char sep = shortPath.charAt(item.length());
                        if ('+' == sep) {
                            result = true;
                            return result;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Synchronised on the instance so that two threads do not each build a separate PatternCache
     * when the reference is empty or has been cleared.
     */
    private synchronized PatternCache getPatternCache() {
        if (patternCacheRef != null) {
        	PatternCache cache = (PatternCache) patternCacheRef.get();
            if (null != cache) {
                return cache;
            }
        }

        patternCacheRef = new SoftReference(new PatternCache());
        return (PatternCache) patternCacheRef.get();
    }

    /**
     * Loads the whole cache2 table once and groups the subpath patterns by file path. Rows with an
     * empty filepath or subpath, or with an id that FilterManager matches under "cache2", are
     * skipped. When no rows are left, nothing is stored, so the next call runs the query again.
     */
    private Object[] loadCache2Entries() {
        Object[] result = null;
        synchronized (lock) {
            if (entryCache != null) {
            	result = (Object[]) entryCache.get();
                if (null != result) {
                    return result;
                }
            }

            // Returns null, as result is still null, when the helper or the holder is not
            // available.
            if (!KcmHelper.initKcmUtil(false)) {
                return result;
            }

            PrimaryHolder h = PrimaryHolder.getInstance();
            if (h == null) {
                return result;
            }

            SqliteSession db = h.acquire();
            if (db != null) {
            	SqliteSession.CursorQuery cursor = null;
            	Map  entries = null;
                try {
                    StringBuilder sql = new StringBuilder(" SELECT ");
                    sql.append("filepath");
                    sql.append(", ");
                    sql.append("subpath");
                    sql.append(", ");
                    sql.append("_id");
                    sql.append(" FROM ");
                    sql.append("cache2");

                    cursor = db.createQuery(sql.toString().trim());
                    if (null == cursor) {
                        return result;
                    }

                    entries = new HashMap();

                    if (1 == cursor.execute()) {
                        do {
                            String filepath = cursor.getString(0);
                            String subpath = cursor.getString(1);
                            if (!TextUtils.isEmpty(filepath) && !TextUtils.isEmpty(subpath)) {
                                String signId = cursor.getString(2);
                                if (!FilterManager.getInstance().matches("cache2", signId)) {
                                    List subPathList = (List) entries.get(filepath);
                                    if (subPathList != null) {
                                        subPathList.add(subpath);
                                    } else {
                                        subPathList = new ArrayList();
                                        subPathList.add(subpath);
                                        entries.put(filepath, subPathList);
                                    }
                                }
                            }
                        } while (1 == cursor.step());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.closeCursor();
                    }

                    h.release(db);
                }

                // Only the entry set is kept, as an array, because callers only iterate it and
                // never look up by key.
                if (entries != null && !entries.isEmpty()) {
                    if (null != entries.entrySet()) {
                        entryCache = new SoftReference(entries.entrySet().toArray());
                    }
                }

                return entryCache != null ? (Object[]) entryCache.get() : null;
            }
        }

        return result;
    }
    
    /**
     * Returns false for an empty path, for a path outside external storage, or when progress
     * reports a stop. The progress flag is checked between each stage and inside each loop, so a
     * long scan can be interrupted.
     */
    public boolean isCachedPath(String path, IProgressCtrl progress) {
    	boolean result = false;
    	
        if (TextUtils.isEmpty(path)) {
            return result;
        }

        String rootPath = getExternalRootPath();
        if(null == rootPath){
            return result;
        }

        if (!path.startsWith(rootPath)) {
            return result;
        }

        if (progress != null && progress.isStop()) {
            return result;
        }

        // Keeps the separator that ends the root. With the root "/sdcard/" (length 8), the path
        // "/sdcard/a/b" becomes "/a/b".
        String shortPath = path.substring(rootPath.length() - 1);
        if (isInCache1Table(shortPath, progress)) {
            result = true;
            return result;
        }

        if (progress != null && progress.isStop()) {
            return result;
        }

        Object[] entries = loadCache2Entries();
        if (null != entries && 0 < entries.length) {
        	
            for (Object entryObj : entries) {
                if (progress != null && progress.isStop()) {
                    return result;
                }
                Map.Entry entry = (Map.Entry) entryObj;

                if (null == entry) {
                    continue;
                }

                // Each cache2 key is a plain string prefix; the remainder after it is matched
                // against that key's patterns.
                if (shortPath.startsWith((String) entry.getKey())) {
                    String subpath = shortPath.substring(((String) entry.getKey()).length());
                    // A path equal to the key itself has no remainder and is never reported
                    // through cache2.
                    if (TextUtils.isEmpty(subpath)) {
                        continue;
                    }

                    List patterns = (List) entry.getValue();
                    if (null == patterns) {
                        continue;
                    }

                    Iterator patternIter = patterns.iterator();
                    while (patternIter.hasNext()) {
                        if (progress != null && progress.isStop()) {
                            return result;
                        }
                        // The cache is fetched again for each pattern, because the soft reference
                        // may have been cleared between iterations.
                        PatternCache pcache = getPatternCache();
                        if (null == pcache) {
                            continue;
                        }

                        Pattern pt = pcache.getPattern((String) patternIter.next());
                        if (null == pt) {
                            continue;
                        }

                        // The compiled Pattern is shared by all callers through PatternCache, and
                        // this lock keeps matcher creation serialised per pattern.
                        synchronized (pt) {
                            Matcher matcher = pt.matcher(subpath);
                            if (null == matcher || !matcher.find()) {
                                continue;
                            }

                            // Only the first match found is considered, and it must start at index
                            // 0 and end either at the end of the remainder or just before a
                            // separator. With the pattern "cache", the remainder "cache/x" matches
                            // (end 5, next character '/'), while "cachex" is rejected.
                            if (matcher.start() == 0) {
                                int len = matcher.end();
                                if (len < subpath.length() && subpath.charAt(len) != File.separatorChar) {
                                    continue;
                                }

                                result = true;
                                return result;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Keeps compiled Patterns keyed by their source string so that each cache2 pattern string is
     * not compiled again on every call; a string with invalid syntax yields null.
     */
    private class PatternCache {
        private Map patterns = null;

        public PatternCache() {
            patterns = new HashMap();
        }

        public synchronized Pattern getPattern(String patternStr) {
            if (TextUtils.isEmpty(patternStr)) {
                return null;
            }

            Pattern pt = null;
            if (!patterns.isEmpty()) {
                pt = (Pattern) patterns.get(patternStr);
            }

            if (null == pt) {
                try {
                    pt = Pattern.compile(patternStr);
                } catch (PatternSyntaxException e) {
                    pt = null;
                }

                patterns.put(patternStr, pt);
            }

            return pt;
        }
    }
}
