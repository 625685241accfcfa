package com.alterel.cleancloud;

import com.alterel.cleancloud.core.residual.ResidualHolder;

import java.util.Collection;

/**
 * The cleaning cloud's residual query: which app a folder under the storage root belongs to
 * (group queries, answered as ResidualItem) and which folders a path key names (item queries,
 * answered as ItemResult). Local databases answer first and the cloud the rest.
 */
public interface CloudQuery {

    int isCacheHit(long timeout, boolean wait);

    ItemResult queryItem(String relPath, boolean network, long timeout);

    ResidualInfo2 getResidualInfo(int transId, String path);

    Collection queryItems(Collection paths, boolean network, long timeout);

    void setIgnoredPrefixes(String[] prefixes);

    /** The storage root that queried folders are relative to. */
    void setRootPath(String rootPath);

    boolean start();

    boolean setCallback(WhitelistProvider cb);

    boolean setLanguage(String language);

    boolean queryGroup(Collection paths, GroupCallback cb, boolean wait, boolean network);

    boolean queryItemsAsync(Collection paths, DirQueryPayload cb, boolean network, boolean sync);

    ResidualItem[] findResiduals(String path, boolean cont, boolean wait, String language);

    void stop();

    boolean isWhitelisted(String localPath);

    String getDataVersion();

    String getCacheKey();

    void resetCache();

    void flushTasks();

    CloudStats getStatistics();

    void onReady();

    String getRegion();

    /** Answer for one folder of a group query. */
    class ResidualItem {
        /** 0 when answered. */
        public int errorCode = -1;
        /** 1 cloud, 2 local database, 3 cache. */
        public int source;
        public ResidualInfo info;
        public boolean hasCache;
        public String language;
        public ResidualHolder.PathPairHolder pathHolder;
        /** The folder relative to the storage root. */
        public String path;
        public boolean finished;
    }

    class ResidualInfo {
        /** 0 unknown; 2 the folder belongs to an app; 3 listed folders; 5 folders to scan. */
        public int type;
        public int cleanType;
        public int contentType;
        public int cmType;
        public int dirId;
        public ResidualInfo2 child;
        /** Folder names the answer lists (types 3 and 5). */
        public Collection paths;
        public Collection pkgs;
        public Collection repkgs;
    }

    /** The owning app of a folder: its label and the folder. */
    class ResidualInfo2 {
        public String name;
        public String path;
        public String alert;
        public String desc;
        /** The folder may be cleaned without asking. */
        public boolean deletable;
    }

    /** Answer for one path key of an item query. */
    class ItemResult {
        public int errorCode = -1;
        public int source;
        public ResidualPayload payload;
        public boolean hasCache;
        public boolean fromCloud;
        public String language;
        public ResidualHolder.PathHolder pathHolder;
        public String path;
        public boolean finished;
    }

    class ResidualPayload {
        public int id;
        public int type;
        public Collection details;
    }

    class ItemDetail {
        public String pathKey;
        public String path;
        public boolean exists;
        public ResidualItem residualItem;
    }

    class CloudStats {
        public long netTotalTime;
        public int netRequestCount;
        public int netSuccessCount;
        public int netFailCount;
        public int netTimeoutCount;
        public int queryFailCount;
        public int queryRequestCount;
        public int queryCount;
        public int localHitCount;
        public int cloudHitCount;
        public long localQueryTime;
        public long endTime;
        public boolean userBreak;
        public int postSize;
        public int responseSize;
        /** Answers already held when the statistics were taken. */
        public Collection hashCollection;
    }

    interface GroupCallback {
        void onStart(int transId);

        void onProgress(int transId, Collection paths, int nextId);

        void onResult(int transId, Collection results, boolean finished);

        boolean isStopped();
    }

    interface DirQueryPayload {
        void onStart(int transId);

        void onResult(int transId, Collection results, boolean finished);

        boolean getStopped();
    }

    /** Whether a folder's answer names a rule that can be used. */
    class RuleCheck {
        public static boolean check(ResidualInfo info) {
            return info != null && info.type != 0;
        }
    }

    /** Decides for the junk engine whether a package's leftovers may be cleaned. */
    interface IPackageChecker {
    }

    /** The installed packages whose Android/data folders are never residual. */
    interface WhitelistProvider {
        Collection getPackageNames();
    }
}
