/*
 * Collects residual query hits, keyed by the detail label and split by whether their path was
 * registered through addPaths, and uploads them as statistics about once a day. handleResults
 * fills the two maps. Once setLastSyncTime has set a non-zero time, flush uploads entries not yet
 * recorded in residual_rep, records them and resets all state. Map access locks on this instance,
 * while DbSession locks on itself around one lazily opened database handle.
 */
package com.tordatia.cleancloudhelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tordatia.cleancloud.CleanCloudEnv;
import com.tordatia.cleancloud.CloudSettings;
import com.tordatia.cleancloud.IKResidualCloudQuery;
import com.tordatia.cleancloud.core.CloudSyncTimer;
import com.tordatia.cleancloud.core.residual.ResidualQueryData;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ResidualCacheManager {

    private int mode;
    /**
     * Zero disables flush; reset sets it back to zero, so setLastSyncTime must be called again
     * before the next upload.
     */
    private long lastSyncTime;
    private static final String PATH_COLUMN = "cm_cleancloud_path_col";
    private static final int MODE_CACHE = 0;
    private static final int MODE_LOCAL = 1;

    private String language = "en";

    /**
     * Cap per call to uploadBatch, not per flush: if the cached map sends 12 keys, the local map
     * may still send up to 30.
     */
    private static final int MAX_BATCH = 30;
    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;
    private DbSession dbSession = new DbSession();
    /**
     * Paths registered through addPaths; handleQueryResult uses membership here to choose between
     * cloudResults and localResults.
     */
    private HashSet<String> cloudPaths = new HashSet<String>();
    /**
     * Both maps go from detail label to path; a repeated label keeps the last path seen.
     */
    private HashMap<String, String> cloudResults = new HashMap<String, String>();
    private HashMap<String, String> localResults = new HashMap<String, String>();

    public static class QueryMode {
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
    }

    /**
     * Doubling ^ and * before mapping = to ^ and & to * keeps the path from adding separators, and
     * the order matters: a=b^c becomes a=b^^c, then a^b^^c, giving
     * &mytype=0&uptime2=<time>&path=a^b^^c.
     */
    String buildUrlParams(String str, int mode, long timeStamp) {
        str = str.replace("^", "^^");
        str = str.replace("*", "**");
        str = str.replace('=', '^');
        str = str.replace('&', '*');

        StringBuilder sb = new StringBuilder();
        sb.append("&").append("mytype").append("=").append(mode);
        sb.append("&").append("uptime2").append("=").append(timeStamp);
        sb.append("&").append("path").append("=").append(str);
        return sb.toString();

    }

    private int uploadBatch(int mode, long now, HashMap<String, String> map) {
        CloudSettings stats = CleanCloudEnv.getStats();
        LinkedList<String> keys = new LinkedList<String>();
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        // Walks the map in HashMap order, which is unspecified, and stops after MAX_BATCH reported
        // keys; keys already in the table are passed over without counting.
        while (keys.size() < MAX_BATCH && it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // isUnknown also returns false when the database cannot be opened or the query fails,
            // so such keys are not reported.
            if (dbSession.isUnknown(entry.getKey())) {
                String param = buildUrlParams(entry.getValue(), mode, now);
                stats.report(PATH_COLUMN, param);
                keys.add(entry.getKey());
            }
        }
        if (!keys.isEmpty()) {
            // The upload time and table rows are written only when something was reported, so an
            // all-known batch leaves the daily window unchanged.
            CloudSyncTimer.getInstance().setLastUploadTime(now);
            dbSession.saveAll(keys, mode);
        }
        return keys.size();
    }

    private void handleQueryResult(IKResidualCloudQuery.ResidualQueryResult r) {
        // Only results with error code 0, status 1 and source 1 are kept; the detail's label, not
        // its md5 field, becomes the key.
        if (r.errorCode == 0 && r.result.status == 1 && r.source == 1) {
            String md5 = ((ResidualQueryData.QueryDetail) r.data).label;
            if (cloudPaths.contains(r.path)) {
                cloudResults.put(md5, r.path);
            } else {
                localResults.put(md5, r.path);
            }
        }
    }

    private void uploadIfDue(long now) {
        if (localResults.isEmpty() && cloudResults.isEmpty()) {
            return;
        }
        long prev = CloudSyncTimer.getInstance().getLastUploadTime();
        // Due when more than ONE_DAY_MS has passed, e.g. prev 1000 and now 86,401,001; a clock
        // equal to or earlier than prev also counts as due.
        boolean needUpload = (now > prev) ? (now - prev > ONE_DAY_MS) : true;
        if (needUpload) {
            int c = uploadBatch(MODE_CACHE, now, cloudResults);
            if (c < MAX_BATCH) {
                uploadBatch(MODE_LOCAL, now, localResults);
            }
        }
    }

    public void reset() {
        // Closing the session drops the database handle so the next query reopens it; lastSyncTime
        // returns to zero.
        synchronized (this) {
            lastSyncTime = 0;
            dbSession.close();
            cloudPaths.clear();
            localResults.clear();
            cloudResults.clear();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLastSyncTime(long time) {
        lastSyncTime = time;
    }

    public void setLanguage(String lang) {
        if (!TextUtils.isEmpty(lang)) {
            language = lang;
        }
    }

    public void addPaths(Collection<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            synchronized (this) {
                cloudPaths.addAll(paths);
            }
        }
    }

    public void flush() {
        synchronized (this) {
            long now = System.currentTimeMillis();
            // With no sync time set, collected results are kept; otherwise they are cleared after
            // the attempt, even if a day has not passed.
            if (0 != lastSyncTime) {
                uploadIfDue(now);
                reset();
            }
        }
    }

    public void handleResults(Collection<IKResidualCloudQuery.ResidualQueryResult> results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        synchronized (this) {
            for (IKResidualCloudQuery.ResidualQueryResult r : results) {
                handleQueryResult(r);
            }
        }
    }

    /**
     * Holds at most one database handle, created lazily; on their normal paths isUnknown and
     * saveAll follow each openHandle with releaseReference, and close calls releaseDb once before
     * dropping the handle.
     */
    static class DbSession {
        private static final String[] COLUMNS = new String[]{"type"};

        DbHandle handle = null;

        private void openDatabase() {
            synchronized (this) {
                if (handle == null) {
                    CleanCloudStatisticsDbHelper.init(CleanCloudEnv.getContext());
                    CleanCloudStatisticsDbHelper helper = CleanCloudStatisticsDbHelper.getInstance("cc_statistics.db");
                    SQLiteDatabase db = null;
                    try {
                        db = helper.getWritableDatabase();
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (db != null) {
                        handle = new DbHandle();
                        handle.helper = helper;
                        handle.database = db;
                    }
                }
            }
        }

        private DbHandle openHandle() {
            synchronized (this) {
                openDatabase();
                DbHandle h = null;
                if (handle != null) {
                    handle.helper.acquireDb();
                    h = handle;
                }
                return h;
            }
        }

        public void close() {
            synchronized (this) {
                if (handle != null) {
                    handle.helper.releaseDb();
                    handle = null;
                }
            }
        }

        /**
         * True only when the query ran and found no row for the key; a missing database or an
         * exception gives false.
         */
        public boolean isUnknown(String key) {
            boolean b = false;
            Cursor c = null;
            DbHandle h = openHandle();
            if (h != null) {
                String[] collumns = COLUMNS;
                String[] selections = {key};
                SQLiteDatabase db = h.database;
                try {
                    c = db.query("residual_rep", collumns, "querymd5=?", selections, null, null, null);
                    if (c == null) {
                        b = true;
                    } else {
                        b = !c.moveToFirst();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                h.helper.releaseReference();
            }
            return b;
        }

        /**
         * Writes every key with the given type in one transaction; endTransaction without
         * setTransactionSuccessful rolls all rows back, so true means each row executed.
         */
        public boolean saveAll(Collection<String> keys, int type) {
            boolean b = false;
            DbHandle h = openHandle();
            if (h != null) {
                SQLiteDatabase db = h.database;
                SQLiteStatement s = null;
                try {
                    // If compiling fails the reference is released here, since the later release
                    // line is not reached.
                    s = db.compileStatement("replace into residual_rep(querymd5, type) values(?, ?)");
                } catch (Exception e) {
                    e.printStackTrace();
                    h.helper.releaseReference();
                    return b;
                }
                try {
                    db.beginTransaction();
                    for (String key : keys) {
                        s.bindString(1, key);
                        s.bindLong(2, type);
                        s.execute();
                    }
                    db.setTransactionSuccessful();
                    b = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                } finally {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    s.close();
                }
                h.helper.releaseReference();
            }
            return b;
        }

        private static class DbHandle {
            public CleanCloudStatisticsDbHelper helper;
            public SQLiteDatabase database;
        }
    }
}
