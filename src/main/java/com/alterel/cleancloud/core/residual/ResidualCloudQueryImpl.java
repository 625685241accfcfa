/*
 * Answers whether storage paths are leftover app data by hashing each path and asking a local
 * database first and then a cloud service. Two BaseQueryLogic tasks do the work: one looks up path
 * groups keyed by hashed segments, the other looks up whole-path items. Their batches come back
 * through dispatchGroupResults and dispatchItemResults. These count hits by source into
 * statistics, write cloud answers into the local cache and can chain a follow-up group query.
 * start() must run before any query is accepted. Every query entry calls ensureStarted, which
 * stamps lastTime and arms two PeriodicTasks posted on one static scheduler: a slow one that
 * flushes statistics and a fast one that tries to release the local database.
 */
package com.alterel.cleancloud.core.residual;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.cleancloud.CleanCloudConfig;
import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.core.base.BackgroundHandler;
import com.alterel.cleancloud.core.CleanCloudContext;
import com.alterel.cleancloud.core.base.BaseQueryLogic;
import com.alterel.cleancloud.core.base.DataStore;
import com.alterel.cleancloud.core.base.PathCache;
import com.alterel.cleancloud.core.base.PeriodicTask;
import com.alterel.cleancloud.core.common.NetStatistics;
import com.alterel.cleancloud.core.common.QueryStatistics;
import com.alterel.cleancloud.core.util.Hasher;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queries return null or false until start() has set the shared DataStore as dispatcher on both
 * tasks. stop() reverses that and tears down the local database and caches.
 */
public class ResidualCloudQueryImpl implements CloudQuery {
   /**
    * These values match the literals returned by FastFlushCallback and SlowFlushCallback: 900000
    * ms and 180000 ms idle timeouts and a 120000 ms period.
    */
   private static final long FAST_INTERVAL_MS = 900000L;
   public static final String TAG = "KResidualCloudQueryImpl";
   private static final long SLOW_INTERVAL_MS = 180000L;
   private static final long TIMEOUT_MS = 120000L;
   /** Runs the delayed query batches of every instance. */
   private static final BackgroundHandler SCHEDULER = new BackgroundHandler("cleancloud_scheduler");
   /**
    * Set by start() and cleared by stop(). queryItems, queryGroup, queryItemsAsync and
    * scheduleTask all check it, so after stop() no new queries or timer posts are accepted.
    */
   private boolean initialized = false;
   private CleanCloudConfig config;
   /**
    * Copied into every item built by toResidualItems, toFullItems and toItemBatch, and sent to
    * both cloud requests. Items already built keep the value they were given.
    */
   private String language = "en";
   /**
    * Supplies the package names for the android/data whitelist. stop() nulls it, so a new provider
    * must be set after a restart.
    */
   private CloudQuery.WhitelistProvider callback = null;
   /**
    * Filled lazily on the first group batch after it was cleared, and emptied by stop() and by
    * tryClearCache.
    */
   private AndroidDataWhitelist whitelist = new ResidualCloudQueryImpl.AndroidDataWhitelist();
   /**
    * Maps detail path keys back to relative directories and turns those into absolute paths.
    * stop(), resetCache() and an idle release empty it.
    */
   private PathCache cache = new PathCache();
   private DataStore dataStore;
   private LocalQuery localQuery;
   private ResidualQueryTask residualTask;
   private BinaryQueryTask binaryTask;
   private PkgQueryRequest residualCloud;
   private DirQueryRequest binaryCloud;
   /**
    * Shared source of transaction ids and follow-up request ids. incrementAndGet makes the first
    * id 1 and keeps concurrent callers distinct.
    */
   private AtomicInteger requestCounter = new AtomicInteger();
   /**
    * Substrings, not prefixes. Only group queries filter on them; whole-path item batches do not.
    */
   private String[] ignoredPrefixes;
   private PeriodicTask fastScheduler;
   private PeriodicTask slowScheduler;
   /**
    * Both flags are read without a lock and set under the matching scheduler's lock, so concurrent
    * queries arm each timer once.
    */
   private volatile boolean slowTaskStarted = false;
   private volatile boolean fastTaskStarted = false;
   /**
    * Last activity time, stamped by ensureStarted and reported to both PeriodicTasks through
    * getLastActiveTime.
    */
   private volatile long lastTime = 0L;
   private FastFlushCallback fastCallback = new FastFlushCallback();
   private SlowFlushCallback slowCallback = new SlowFlushCallback();
   /**
    * flushPending synchronizes on this object and on residualStats, which serializes a flush from
    * the timer with a flush from stop().
    */
   private volatile ResidualQuery binaryStats;
   private volatile ResidualQuery residualStats;

   /**
    * Builds both tasks, both cloud requests and both timers, but schedules nothing. Dispatchers
    * are attached only in start().
    */
   public ResidualCloudQueryImpl(Context context, CleanCloudConfig config) {
      this.config = config;
      this.dataStore = new DataStore();
      this.localQuery = new LocalQuery(context, config);
      // Depends on the CleanCloudContext singleton already holding a database provider when this
      // runs.
      this.localQuery.setDbProvider(CleanCloudContext.getInstance().getDbProvider());
      this.residualTask = new ResidualQueryTask(context);
      this.binaryTask = new BinaryQueryTask(context);
      this.residualCloud = new PkgQueryRequest(context, config);
      this.residualCloud.setAuthInfo((short)3001, "YOUR_CLOUD_KEY", "YOUR_CLOUD_SECRET");
      this.residualCloud.setLanguage(this.language);
      this.binaryCloud = new DirQueryRequest(context, config);
      this.binaryCloud.setAuthInfo((short)3001, "YOUR_CLOUD_KEY", "YOUR_CLOUD_SECRET");
      this.binaryCloud.setLanguage(this.language);
      this.fastScheduler = new PeriodicTask(this.fastCallback);
      this.slowScheduler = new PeriodicTask(this.slowCallback);
      this.binaryStats = new ResidualQuery(config, 3);
      this.residualStats = new ResidualQuery(config, 1);
   }

   // Builds the "hash(first)+hash(second)+rest" key from the first two path segments.
   private ResidualHolder.PathPairHolder hashPath(MessageDigest digest, String path) {
      // Worked trace for "a/b/c/d": sepIndex 1 and sepIndex2 3 give hash(a)+hash(b)+c/d, with the
      // tail left unhashed, and pathName is the hash of the whole string. "a" yields packageName
      // equal to pathName. "a/" yields hash(a). "a/b/" yields hash(a)+hash(b). An empty path or
      // null digest returns a holder with both fields null.
      String tail = null;
      ResidualHolder.PathPairHolder holder = new ResidualHolder.PathPairHolder();
      if (!TextUtils.isEmpty(path) && digest != null) {
         holder.pathName = Hasher.hash(digest, path);
         int lastIndex = path.length() - 1;
         int sepIndex = path.indexOf(File.separatorChar);
         if (-1 == sepIndex) {
            holder.packageName = holder.pathName;
         } else {
            StringBuilder builder = new StringBuilder();
            String prefix = path.substring(0, sepIndex);
            String suffix;
            if (sepIndex != lastIndex) {
               int sepIndex2 = path.indexOf(File.separatorChar, sepIndex + 1);
               if (-1 == sepIndex2) {
                  suffix = path.substring(sepIndex + 1);
               } else {
                  suffix = path.substring(sepIndex + 1, sepIndex2);
                  if (sepIndex2 != lastIndex) {
                     tail = path.substring(sepIndex2 + 1);
                  }
               }
            } else {
               suffix = null;
            }

            if (prefix != null) {
               builder.append(Hasher.hash(digest, prefix));
            }

            if (suffix != null) {
               String hashedSuffix = Hasher.hash(digest, suffix);
               builder.append('+').append(hashedSuffix);
            }

            if (tail != null) {
               builder.append('+').append(tail);
            }

            holder.packageName = builder.toString();
         }
      }

      return holder;
   }

   /**
    * Returns null when Hasher supplies no digest. Otherwise it returns one item per path that
    * isIgnored rejects not, so the result can be shorter than the input.
    */
   private Collection toResidualItems(Collection paths) {
      MessageDigest digest = Hasher.getDigest();
      ArrayList items = null;
      if (digest != null) {
         items = new ArrayList(paths.size());
         Iterator iter = paths.iterator();

         while(iter.hasNext()) {
            String path = (String)iter.next();
            if (!this.isIgnored(path)) {
               ResidualHolder.PathPairHolder pair = this.hashPath(digest, path);
               CloudQuery.ResidualItem detail = new CloudQuery.ResidualItem();
               // Each item gets a fresh ResidualInfo so later reads of info.type do not meet a
               // null.
               detail.info = new CloudQuery.ResidualInfo();
               detail.language = this.language;
               detail.pathHolder = pair;
               detail.path = path;
               items.add(detail);
            }
         }
      }

      return items;
   }

   /**
    * Runs for each group batch that ResidualQueryTask hands back. It fixes up and counts the
    * items, records statistics, writes cloud answers to the local cache, and resubmits any
    * leftover paths that ResidualScanner finds as a new query under the same transId. It then
    * reports the batch to the callback.
    */
   private void dispatchGroupResults(Collection coll, CloudQuery.GroupCallback query, boolean finished, int transId, int pass, int prev) {
      int clean = 0;
      int adq = 0;
      int rtq = 0;
      int total = 0;
      LinkedList remote = null;
      Iterator iter = coll.iterator();

      while(iter.hasNext()) {
         CloudQuery.ResidualItem item = (CloudQuery.ResidualItem)iter.next();
         // Only items answered by source 1 with a non-zero type are written back to the local
         // cache. This check runs before the cache fallback below, so promoted items are never
         // written back.
         if (0 == item.errorCode && item.source == 1 && null != item.info && item.info.type != 0) {
            if (null == remote) {
               remote = new LinkedList();
            }

            remote.add(item);
         }

         // A failed lookup that still has cached info with a non-zero type is treated as a success
         // from source 3.
         if (item.errorCode != 0 && item.hasCache) {
            if (null != item.info && item.info.type != 0) {
               item.errorCode = 0;
               item.source = 3;
            }
         }

         // Counts successes by source: 1 goes to adq, 2 to rtq, 3 to clean. For example, sources
         // 1, 1 and 3 give recordResults(0, 1, 2, 3).
         if (0 == item.errorCode && item.info.type != 0) {
            ++total;
            switch(item.source) {
            case 1:
               ++adq;
               break;
            case 2:
               ++rtq;
               break;
            case 3:
               ++clean;
            }
         }
      }

      this.residualStats.recordResults(rtq, clean, adq, total);
      // remote is null when no item came from source 1, and it is passed through as null.
      this.localQuery.updateResidualCache(remote);
      // load only asks the provider while the package set is null, so normally this reads it once
      // after each clear.
      this.whitelist.load(this.callback);
      Collection unmatchedPaths = ResidualScanner.collectResidues(coll, this.cache, this.whitelist);
      if (null != query) {
         if (null != unmatchedPaths && !unmatchedPaths.isEmpty()) {
            // Progress carries a fresh request id, while the resubmission reuses transId and
            // therefore calls cb.onStart(transId) again.
            query.onProgress(transId, unmatchedPaths, this.nextRequestId());
            this.submitGroupQuery(transId, unmatchedPaths, query, false, false);
         }

         // The whole batch is always reported, after any follow-up has been submitted.
         query.onResult(transId, coll, finished);
      }

   }

   /**
    * Runs for each whole-path batch that BinaryQueryTask hands back. Each item is sorted one of
    * two ways. If its detail directories still exist on disk, it goes to localPath and waits for a
    * follow-up group query on those directories. Otherwise it goes to tempDetails and is reported
    * at once.
    */
   private void dispatchItemResults(Collection coll, CloudQuery.DirQueryPayload query, boolean finished, int transId, int pass, int prev) {
      int adq = 0;
      int rtq = 0;
      int clean = 0;
      int total = 0;
      Collection remainder = null;
      LinkedList tempDetails = null;
      LinkedList localPath = null;
      LinkedList existingDetails = null;
      LinkedList sourceItems = null;
      Iterator iter = coll.iterator();

      while(iter.hasNext()) {
         CloudQuery.ItemResult item = (CloudQuery.ItemResult)iter.next();
         // Same write-back rule as for groups: only clean source-1 answers with a non-zero type
         // reach the directory cache.
         if (0 == item.errorCode && item.source == 1 && null != item.payload && item.payload.type != 0) {
            if (null == sourceItems) {
               sourceItems = new LinkedList();
            }

            sourceItems.add(item);
         }

         if (item.errorCode != 0 && item.hasCache) {
            if (null != item.payload && item.payload.type != 0) {
               item.errorCode = 0;
               item.source = 3;
            }
         }

         // A payload carrying details is forced to type 3 and treated as a success. If it came
         // from the cloud it is labelled source 2, overriding any cache promotion just above.
         if (null != item.payload && null != item.payload.details && !item.payload.details.isEmpty() && item.payload.type != 3) {
            item.payload.type = 3;
            if (item.errorCode != 0) {
               item.errorCode = 0;
            }

            if (item.fromCloud && item.source != 2) {
               item.source = 2;
            }
         }

         if (0 == item.errorCode && null != item.payload) {
            if (null != item.payload.details && !item.payload.details.isEmpty()) {
               boolean residual = false;
               Iterator itemDetail = item.payload.details.iterator();

               while(itemDetail.hasNext()) {
                  CloudQuery.ItemDetail detail = (CloudQuery.ItemDetail)itemDetail.next();
                  // A detail counts only if its pathKey resolves through the path cache to a
                  // directory that exists under the root. The resolved relative dir is stored back
                  // on the detail either way.
                  if (!TextUtils.isEmpty(detail.pathKey)) {
                     String dir = this.cache.getPathByKey(detail.pathKey);
                     if (!TextUtils.isEmpty(dir)) {
                        detail.path = dir;
                        String path = this.cache.toAbsolutePath(dir);
                        detail.exists = (new File(path)).exists();
                        if (detail.exists) {
                           if (null == existingDetails) {
                              existingDetails = new LinkedList();
                           }

                           existingDetails.add(detail);
                           residual = true;
                        }
                     }
                  }
               }

               // An item joins localPath when at least one of its details exists. Successful items
               // without details, and failed items, go to tempDetails.
               if (residual) {
                  if (null == localPath) {
                     localPath = new LinkedList();
                  }

                  localPath.add(item);
               } else {
                  if (null == tempDetails) {
                     tempDetails = new LinkedList();
                  }

                  tempDetails.add(item);
               }
            } else {
               if (null == tempDetails) {
                  tempDetails = new LinkedList();
               }

               tempDetails.add(item);
            }
         } else {
            if (null == tempDetails) {
               tempDetails = new LinkedList();
            }

            tempDetails.add(item);
         }

         // The local names differ from dispatchGroupResults, but both pass counts in the same
         // order: source 2, source 3, source 1, then total.
         if (0 == item.errorCode && item.payload.type != 0) {
            ++total;
            switch(item.source) {
            case 1:
               ++rtq;
               break;
            case 2:
               ++clean;
               break;
            case 3:
               ++adq;
            }
         }
      }

      this.binaryStats.recordResults(clean, adq, rtq, total);
      this.localQuery.updateDirCache(sourceItems);
      // localPath is only non-null when existingDetails is. The existing directories become group
      // items linked back through detail.residualItem, and ResidualCallback later delivers the
      // localPath items to the same listener.
      if (null != localPath && null != existingDetails) {
         int requestId = this.nextRequestId();
         remainder = this.toFullItems(existingDetails);
         ResidualCallback residualCallback = new ResidualCallback(transId, finished, query, localPath);
         this.residualTask.queryItems(remainder, residualCallback, false, false, true, requestId);
      }

      // When a follow-up was started, finished is withheld here. This leaves ResidualCallback to
      // report the final state with the original flag.
      if (null != tempDetails && null != query) {
         query.onResult(transId, tempDetails, finished && null == localPath);
      }

   }

   /**
    * ensureStarted runs before the callback's onStart and before the items are built, so even a
    * query that yields no items counts as activity.
    */
   private boolean submitGroupQuery(int transId, Collection paths, CloudQuery.GroupCallback cb, boolean wait, boolean network) {
      this.ensureStarted();
      cb.onStart(transId);
      Collection items = this.toResidualItems(paths);
      return this.residualTask.query(items, cb, wait, network, transId);
   }

   /**
    * A group item is settled when its type is 0 or it has cached data. ResidualQueryTask uses this
    * as matchesTarget.
    */
   private boolean isSettled(CloudQuery.ResidualItem item, CloudQuery.GroupCallback cb) {
      return item.info.type == 0 || item.hasCache;
   }

   private boolean isGroupStopped(CloudQuery.GroupCallback cb) {
      return cb.isStopped();
   }

   private boolean isItemStopped(CloudQuery.DirQueryPayload cb) {
      return cb.getStopped();
   }

   private boolean isItemSettled(CloudQuery.ItemResult item, CloudQuery.DirQueryPayload cb) {
      return item.payload.type == 0 || item.hasCache;
   }

   /**
    * Refuses to post before start() or after stop(). Any pending post of the same task is removed
    * before it is posted again.
    */
   private boolean scheduleTask(Runnable task, long delay) {
      if (!this.initialized) {
         return false;
      } else {
         SCHEDULER.removeCallbacks(task);
         return SCHEDULER.postDelayed(task, delay);
      }
   }

   /**
    * Local database lookup for group items. The callback is not passed on.
    */
   private boolean queryLocalGroups(Collection list, CloudQuery.GroupCallback cb) {
      return this.localQuery.queryLocalResiduals(list);
   }

   private boolean queryLocalItems(Collection list, CloudQuery.DirQueryPayload cb) {
      return this.localQuery.queryLocalDirs(list);
   }

   /**
    * Whole-path keys use Hasher.hashFull on the entire string, unlike the segment keys built by
    * hashPath.
    */
   private ResidualHolder.PathHolder hashWholePath(MessageDigest digest, String path) {
      ResidualHolder.PathHolder holder = new ResidualHolder.PathHolder();
      holder.path = Hasher.hashFull(digest, path);
      return holder;
   }

   /**
    * Turns matched details, whose path already holds the resolved relative dir, into group items.
    * Each item is stored on its detail, so group results are reachable from the item result that
    * the listener finally receives. Returns null if no digest is available.
    */
   private Collection toFullItems(Collection details) {
      MessageDigest digest = Hasher.getDigest();
      ArrayList localQueryItem = null;
      if (digest != null) {
         localQueryItem = new ArrayList(details.size());
         Iterator iter = details.iterator();

         while(iter.hasNext()) {
            CloudQuery.ItemDetail detail = (CloudQuery.ItemDetail)iter.next();
            ResidualHolder.PathPairHolder pair = this.hashPath(digest, detail.path);
            CloudQuery.ResidualItem item = new CloudQuery.ResidualItem();
            item.info = new CloudQuery.ResidualInfo();
            item.language = this.language;
            item.pathHolder = pair;
            item.path = detail.path;
            detail.residualItem = item;
            localQueryItem.add(item);
         }
      }

      return localQueryItem;
   }

   private boolean queryResidualGroups(Collection list, CloudQuery.GroupCallback cb) {
      return this.residualCloud.query(list, cb);
   }

   private boolean queryBinaryItems(Collection list, CloudQuery.DirQueryPayload cb) {
      return this.binaryCloud.query(list, cb);
   }

   /**
    * One item per input path with no ignore filtering, so the output is the same size as the
    * input. Returns null if no digest is available.
    */
   private Collection toItemBatch(Collection paths) {
      MessageDigest digest = Hasher.getDigest();
      ArrayList items = null;
      if (digest != null) {
         items = new ArrayList(paths.size());
         Iterator iter = paths.iterator();

         while(iter.hasNext()) {
            String path = (String)iter.next();
            ResidualHolder.PathHolder holder = this.hashWholePath(digest, path);
            CloudQuery.ItemResult result = new CloudQuery.ItemResult();
            result.payload = new CloudQuery.ResidualPayload();
            result.language = this.language;
            result.pathHolder = holder;
            result.path = path;
            items.add(result);
         }
      }

      return items;
   }

   /**
    * Matches anywhere in the path. For example, the prefix "cache" ignores "a/cache/b". A null or
    * empty path, or no prefixes set, is never ignored.
    */
   private boolean isIgnored(String path) {
      if (!TextUtils.isEmpty(path) && null != this.ignoredPrefixes) {
         if (path.length() == 0) {
            return false;
         } else {
            String[] prefixes = this.ignoredPrefixes;
            int count = prefixes.length;

            for(int i = 0; i < count; ++i) {
               String prefix = prefixes[i];
               if (path.contains(prefix)) {
                  return true;
               }
            }

            return false;
         }
      } else {
         return false;
      }
   }

   private int nextRequestId() {
      return this.requestCounter.incrementAndGet();
   }

   /**
    * Work done by the fast timer. Only when releaseIfIdle reports that the local database was
    * released are the caches dropped and fastTaskStarted cleared, so the next ensureStarted
    * re-arms the fast timer.
    */
   private boolean tryClearCache() {
      boolean cleared = this.localQuery.releaseIfIdle();
      if (cleared) {
         this.cache.clear();
         this.whitelist.clear();
         this.dataStore.clear();
         this.fastTaskStarted = false;
      }

      return cleared;
   }

   /**
    * Stamps lastTime before arming, so a timer armed now reads the current activity time.
    */
   private void ensureStarted() {
      this.setLastTime(System.currentTimeMillis());
      this.startFastTimer();
      this.startSlowTimer();
   }

   /**
    * Double-checked on a volatile flag: the unlocked read skips the lock once armed, and the
    * locked read stops two threads from both rescheduling.
    */
   private void startFastTimer() {
      if (!this.fastTaskStarted) {
         synchronized(this.fastScheduler) {
            if (!this.fastTaskStarted) {
               this.fastScheduler.reschedule();
               this.fastTaskStarted = true;
            }
         }
      }
   }

   private void startSlowTimer() {
      if (!this.slowTaskStarted) {
         synchronized(this.slowScheduler) {
            if (!this.slowTaskStarted) {
               this.slowScheduler.reschedule();
               this.slowTaskStarted = true;
            }
         }
      }
   }

   /**
    * Clears slowTaskStarted so the next query re-arms the slow timer. For each task that queried
    * anything, it copies network and query statistics into the stats object, resets both sources,
    * and then runs the report. It always returns true.
    */
   private boolean flushPending() {
      synchronized(this.slowScheduler) {
         if (this.slowTaskStarted) {
            this.slowTaskStarted = false;
         }
      }

      synchronized(this.binaryStats) {
         QueryStatistics qs = this.binaryTask.getStatistics();
         // A queriedCount of zero skips both the report and the resets, so idle periods send
         // nothing.
         if (qs.queriedCount > 0) {
            this.binaryStats.setNetStatistics(this.binaryCloud.getStatistics());
            this.binaryCloud.resetStatistics();
            this.binaryStats.setQueryStatistics(qs);
            this.binaryTask.resetCounters();
            this.binaryStats.runQuery();
         }
      }

      synchronized(this.residualStats) {
         QueryStatistics qs = this.residualTask.getStatistics();
         if (qs.queriedCount > 0) {
            this.residualStats.setNetStatistics(this.residualCloud.getStatistics());
            this.residualCloud.resetStatistics();
            this.residualStats.setQueryStatistics(qs);
            this.residualTask.resetCounters();
            this.residualStats.runQuery();
         }
      }

      return true;
   }

   @Override
   public int isCacheHit(long freshness, boolean wait) {
      // Delegates to the shared DataStore.
      return this.dataStore.getStatus(freshness, wait);
   }

   @Override
   public CloudQuery.ItemResult queryItem(String relPath, boolean network, long timeout) {
      ArrayList paths = new ArrayList(1);
      paths.add(relPath);
      Collection items = this.queryItems(paths, network, timeout);
      return null != items && !items.isEmpty() ? (CloudQuery.ItemResult)items.iterator().next() : null;
   }

   @Override
   public CloudQuery.ResidualInfo2 getResidualInfo(int transId, String path) {
      // Counts as activity and only reads the local database.
      this.ensureStarted();
      return this.localQuery.queryResidualInfo(transId, path);
   }

   public void onConfigChanged(String key) {
   }

   @Override
   public Collection queryItems(Collection paths, boolean network, long timeout) {
      if (!this.initialized) {
         return null;
      } else if (null != paths && !paths.isEmpty()) {
         Collection detail = this.toItemBatch(paths);
         if (null == detail) {
            return null;
         } else {
            this.ensureStarted();
            ResidualCloudQueryImpl.SyncWaiter waiter = new ResidualCloudQueryImpl.SyncWaiter(detail);
            int transId = this.nextRequestId();
            waiter.onStart(transId);
            this.binaryTask.query(detail, waiter, false, network, transId);
            // The await result is ignored, so an interrupt or timeout still returns the items. A
            // timeout of 0 makes Object.wait block until notified.
            waiter.await(timeout);
            waiter.onFinish();
            return detail;
         }
      } else {
         return null;
      }
   }

   @Override
   public void setIgnoredPrefixes(String[] prefixes) {
      // The array is stored as given and applies to group queries built after this call.
      this.ignoredPrefixes = prefixes;
   }

   @Override
   public void setRootPath(String rootPath) {
      this.cache.setRootPath(rootPath);
   }

   @Override
   public boolean start() {
      synchronized(this) {
         if (!this.initialized) {
            this.residualTask.setDispatcher(this.dataStore);
            this.binaryTask.setDispatcher(this.dataStore);
            this.initialized = true;
         }

         return true;
      }
   }

   @Override
   public boolean setCallback(CloudQuery.WhitelistProvider cb) {
      if (null == cb) {
         return false;
      } else {
         this.callback = cb;
         return true;
      }
   }

   @Override
   public boolean setLanguage(String language) {
      if (TextUtils.isEmpty(language)) {
         return false;
      } else {
         this.language = language;
         this.localQuery.setLanguage(language);
         this.residualCloud.setLanguage(language);
         this.binaryCloud.setLanguage(language);
         return true;
      }
   }

   public boolean preloadPath(String path, int regionId) {
      // Both requests are preloaded, but only the residual request's result is returned.
      this.binaryCloud.preload(path, regionId);
      return this.residualCloud.preload(path, regionId);
   }

   @Override
   public boolean queryGroup(Collection collection, CloudQuery.GroupCallback cb, boolean wait, boolean network) {
      if (this.initialized && null != collection && null != cb) {
         if (collection.isEmpty()) {
            return false;
         } else {
            int transId = this.nextRequestId();
            return this.submitGroupQuery(transId, collection, cb, wait, network);
         }
      } else {
         return false;
      }
   }

   @Override
   public boolean queryItemsAsync(Collection items, CloudQuery.DirQueryPayload callback, boolean net, boolean sync) {
      if (!this.initialized) {
         return false;
      } else if (null != items && null != callback) {
         if (items.isEmpty()) {
            return false;
         } else {
            this.ensureStarted();
            int transId = this.nextRequestId();
            callback.onStart(transId);
            Collection tasks = this.toItemBatch(items);
            return this.binaryTask.query(tasks, callback, sync, net, transId);
         }
      } else {
         return false;
      }
   }

   @Override
   public CloudQuery.ResidualItem[] findResiduals(String path, boolean cont, boolean wait, String language) {
      if (null != path && path.length() != 0) {
         for(; path.startsWith(File.separator); path = path.substring(1)) {
            ;
         }

         while(path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
         }

         if (path.length() == 0) {
            return null;
         } else {
            // An empty language argument falls back to the instance language for the local lookup.
            // The items themselves always carry the instance language.
            if (TextUtils.isEmpty(language)) {
               language = this.language;
            }

            this.ensureStarted();
            StringBuilder builder = new StringBuilder(path.length());
            ArrayList parentPaths = null;
            if (cont) {
               String[] segments = path.split("/");
               parentPaths = new ArrayList(segments.length);

               for(int index = 0; index < segments.length; ++index) {
                  builder.append(segments[index]);
                  parentPaths.add(builder.toString());
                  builder.append(File.separator);
               }
            } else {
               parentPaths = new ArrayList(1);
               parentPaths.add(path);
            }

            Collection paths = this.toResidualItems(parentPaths);
            this.localQuery.findResiduals(paths, wait, language);
            // Two passes: the first counts the matches to size the array, the second fills it. The
            // pos check keeps the fill within that size.
            int count = 0;
            Iterator detail = paths.iterator();

            while(detail.hasNext()) {
               CloudQuery.ResidualItem ri = (CloudQuery.ResidualItem)detail.next();
               if (0 == ri.errorCode && ri.info.type == 2) {
                  ++count;
               }
            }

            if (count > 0) {
               CloudQuery.ResidualItem[] results = new CloudQuery.ResidualItem[count];
               int pos = 0;
               Iterator iter = paths.iterator();

               while(iter.hasNext()) {
                  CloudQuery.ResidualItem candidate = (CloudQuery.ResidualItem)iter.next();
                  if (0 == candidate.errorCode && 2 == candidate.info.type) {
                     if (pos >= count) {
                        return results;
                     }

                     results[pos++] = candidate;
                  }
               }

               return results;
            } else {
               return null;
            }
         }
      } else {
         return null;
      }
   }

   @Override
   public void stop() {
      synchronized(this) {
         if (this.initialized) {
            this.flushPending();
            this.callback = null;
            this.initialized = false;
            this.dataStore.release();
            this.residualTask.stop();
            this.localQuery.close();
            this.onReady();
            this.cache.clear();
            this.whitelist.clear();
            SCHEDULER.removeCallbacks(this.slowScheduler);
            SCHEDULER.removeCallbacks(this.fastScheduler);
         }

      }
   }

   @Override
   public boolean isWhitelisted(String localPath) {
      return this.cache.contains(localPath);
   }

   @Override
   public String getDataVersion() {
      return this.localQuery.getDataVersion();
   }

   @Override
   public String getCacheKey() {
      return this.cache.getCacheKey();
   }

   @Override
   public void resetCache() {
      this.cache.clear();
   }

   @Override
   public void flushTasks() {
      this.dataStore.refresh();
      if (this.fastTaskStarted) {
         this.fastScheduler.reschedule();
      }

      if (this.slowTaskStarted) {
         this.slowScheduler.reschedule();
      }

   }

   @Override
   public CloudQuery.CloudStats getStatistics() {
      CloudQuery.CloudStats stats = new CloudQuery.CloudStats();
      NetStatistics stat = this.residualCloud.getStatistics();
      stats.netTotalTime = stat.totalQueryTime;
      stats.netRequestCount = stat.requestCount;
      stats.netSuccessCount = stat.queryCount - stat.finalFailedQueryCount;
      stats.netFailCount = stat.failedQueryCount;
      stats.netTimeoutCount = stat.errorCode4Count;
      stats.postSize = (int) stat.sentBytes;
      stats.responseSize = (int) stat.receivedBytes;
      stats.endTime = System.currentTimeMillis();
      QueryStatistics qs = this.residualTask.getStatistics();
      stats.queryFailCount = qs.failCount;
      stats.queryRequestCount = qs.submittedCount;
      stats.queryCount = qs.queriedCount;
      stats.localHitCount = qs.queriedCount - qs.submittedCount;
      stats.cloudHitCount = qs.submittedCount - qs.networkFailCount;
      return stats;
   }

   @Override
   public void onReady() {
   }

   @Override
   public String getRegion() {
      return this.localQuery.getRegion();
   }

   /**
    * Public, so callers can mark activity without issuing a query, which pushes back the idle
    * timeouts.
    */
   public void setLastTime(long last) {
      this.lastTime = last;
   }

   public long getLastTime() {
      return this.lastTime;
   }

   /**
    * Gives the slow PeriodicTask its work, flushPending, which always returns true. It posts
    * through scheduleTask and reports a 120000 ms period and a 180000 ms idle timeout measured
    * against lastTime.
    */
   private class SlowFlushCallback implements PeriodicTask.Scheduler {
      @Override
      public boolean isRunning() {
         return ResidualCloudQueryImpl.this.flushPending();
      }

      @Override
      public boolean postDelayed(Runnable task, long delay) {
         return ResidualCloudQueryImpl.this.scheduleTask(task, delay);
      }

      @Override
      public long getIdleTimeout() {
         return 180000L;
      }

      @Override
      public long getLastActiveTime() {
         return ResidualCloudQueryImpl.this.getLastTime();
      }

      @Override
      public long getPeriod() {
         return 120000L;
      }
   }

   /**
    * Gives the fast PeriodicTask its work, tryClearCache, which returns true only when the local
    * database was released. It reports a 900000 ms idle timeout and the same 120000 ms period.
    */
   private class FastFlushCallback implements PeriodicTask.Scheduler {
      @Override
      public boolean isRunning() {
         return ResidualCloudQueryImpl.this.tryClearCache();
      }

      @Override
      public boolean postDelayed(Runnable task, long delay) {
         return ResidualCloudQueryImpl.this.scheduleTask(task, delay);
      }

      @Override
      public long getIdleTimeout() {
         return 900000L;
      }

      @Override
      public long getLastActiveTime() {
         return ResidualCloudQueryImpl.this.getLastTime();
      }

      @Override
      public long getPeriod() {
         return 120000L;
      }
   }

   /**
    * One-shot latch for queryItems. Only a batch marked finished releases it, and the batch
    * contents are ignored because the caller reads the items it passed in.
    */
   private static class SyncWaiter implements CloudQuery.DirQueryPayload {
      private volatile boolean done = false;
      private volatile boolean stopped = false;
      Collection items = null;

      SyncWaiter(Collection items) {
         this.items = items;
      }

      @Override
      public void onStart(int transId) {
      }

      @Override
      public void onResult(int transId, Collection results, boolean isfinished) {
         if (isfinished) {
            this.notifyDone();
         }

      }

      public void setStopped(boolean flag) {
         this.stopped = flag;
      }

      @Override
      public boolean getStopped() {
         return this.stopped;
      }

      /**
       * done is checked under the same lock that notifyDone takes, so a finish that arrives before
       * waiting is not missed. An interrupt returns false.
       */
      boolean await(long mills) {
         synchronized(this) {
            if (!this.done) {
               try {
                  this.wait(mills);
               } catch (InterruptedException e) {
                  e.printStackTrace();
                  return false;
               }
            }

            return true;
         }
      }

      /**
       * notifyAll and the done flag are set under one lock, so a waiter cannot wake up and still
       * see done as false.
       */
      void notifyDone() {
         synchronized(this) {
            this.notifyAll();
            this.done = true;
         }
      }

      void reset() {
         this.done = false;
      }

      boolean getDone() {
         return this.done;
      }

      void onFinish() {
      }
   }

   /**
    * Path filter for ResidualScanner. It matches paths under android/data/ whose first segment
    * below that is a package name the provider supplied.
    */
   private class AndroidDataWhitelist implements ResidualScanner.PathFilter {
      private static final String ANDROID_DATA_PREFIX = "android/data/";
      private volatile HashSet allowedPackages = null;

      public void clear() {
         // The set is detached under the lock and emptied outside it, so a concurrent load sees
         // null and can rebuild.
         HashSet local = null;
         synchronized(this) {
            if (null != this.allowedPackages) {
               local = this.allowedPackages;
               this.allowedPackages = null;
            }
         }

         if (null != local) {
            local.clear();
         }

      }

      public void load(CloudQuery.WhitelistProvider cb) {
         synchronized(this) {
            // Loads only while the set is null. A null or empty provider result leaves it null, so
            // the next call asks the provider again.
            if (null == this.allowedPackages && null != cb) {
               HashSet target = null;
               Collection items = cb.getPackageNames();
               if (null != items && !items.isEmpty()) {
                  target = new HashSet();
                  target.addAll(items);
               }

               this.allowedPackages = target;
            }

         }
      }

      @Override
      public boolean matches(String path) {
         // The path is lowercased before matching, so provider names with capitals never match.
         // For example, "Android/Data/com.x/files" gives the name "com.x".
         path = path.toLowerCase();
         if (!path.startsWith("android/data/")) {
            return false;
         } else {
            int start = path.indexOf('/', "android/data/".length());
            String name;
            if (-1 != start) {
               name = path.substring("android/data/".length(), start);
            } else {
               name = path.substring("android/data/".length());
            }

            return this.isAllowedPackage(name);
         }
      }

      public boolean isAllowedPackage(String packageName) {
         // An empty name, as with the bare path "android/data/", is never allowed.
         if (TextUtils.isEmpty(packageName)) {
            return false;
         }

         // Reads the volatile field once, so a concurrent clear cannot null it between the check
         // and the lookup.
         HashSet packages = this.allowedPackages;
         return null != packages && packages.contains(packageName);
      }
   }

   /**
    * Adapts BaseQueryLogic's untyped hooks to whole-path items. prepareItems reads the local
    * directory database, processBatch asks the cloud directory request, and handleBatch passes to
    * dispatchItemResults. The handle is cast to DirQueryPayload.
    */
   private class BinaryQueryTask extends BaseQueryLogic {
      public BinaryQueryTask(Context ctx) {
         super(ctx);
      }

      protected void dispatchItemResults(Collection result, CloudQuery.DirQueryPayload cb, boolean finish, int transId, int pass, int prev) {
         ResidualCloudQueryImpl.this.dispatchItemResults(result, cb, finish, transId, pass, prev);
      }

      @Override
      protected boolean isCancelled(Object handle) {
         return this.isItemStopped((CloudQuery.DirQueryPayload)handle);
      }

      @Override
      protected boolean matchesTarget(Object target, Object handle) {
         return this.isItemSettled((CloudQuery.ItemResult)target, (CloudQuery.DirQueryPayload)handle);
      }

      protected boolean queryLocalItems(Collection list, CloudQuery.DirQueryPayload cb) {
         return ResidualCloudQueryImpl.this.queryLocalItems(list, cb);
      }

      protected boolean queryBinaryItems(Collection list, CloudQuery.DirQueryPayload cb) {
         return ResidualCloudQueryImpl.this.queryBinaryItems(list, cb);
      }

      protected boolean isItemStopped(CloudQuery.DirQueryPayload cb) {
         return ResidualCloudQueryImpl.this.isItemStopped(cb);
      }

      protected boolean isItemSettled(CloudQuery.ItemResult item, CloudQuery.DirQueryPayload cb) {
         return ResidualCloudQueryImpl.this.isItemSettled(item, cb);
      }

      @Override
      protected void handleBatch(Collection list, Object arg, boolean finish, int trans, int pass, int prev) {
         this.dispatchItemResults(list, (CloudQuery.DirQueryPayload)arg, finish, trans, pass, prev);
      }

      @Override
      protected boolean prepareItems(Collection list, Object arg) {
         return this.queryLocalItems(list, (CloudQuery.DirQueryPayload)arg);
      }

      @Override
      protected boolean processBatch(Collection list, Object arg) {
         return this.queryBinaryItems(list, (CloudQuery.DirQueryPayload)arg);
      }
   }

   /**
    * Same adapter for group items. prepareItems reads local residuals, processBatch asks the cloud
    * package request, and handleBatch passes to dispatchGroupResults. The handle is cast to
    * GroupCallback.
    */
   private class ResidualQueryTask extends BaseQueryLogic {
      public ResidualQueryTask(Context ctx) {
         super(ctx);
      }

      protected void dispatchGroupResults(Collection result, CloudQuery.GroupCallback cb, boolean finish, int transId, int pass, int prev) {
         ResidualCloudQueryImpl.this.dispatchGroupResults(result, cb, finish, transId, pass, prev);
      }

      @Override
      protected boolean isCancelled(Object handle) {
         return this.isGroupStopped((CloudQuery.GroupCallback)handle);
      }

      @Override
      protected boolean matchesTarget(Object target, Object handle) {
         return this.isSettled((CloudQuery.ResidualItem)target, (CloudQuery.GroupCallback)handle);
      }

      protected boolean queryLocalGroups(Collection list, CloudQuery.GroupCallback cb) {
         return ResidualCloudQueryImpl.this.queryLocalGroups(list, cb);
      }

      protected boolean queryResidualGroups(Collection list, CloudQuery.GroupCallback cb) {
         return ResidualCloudQueryImpl.this.queryResidualGroups(list, cb);
      }

      protected boolean isGroupStopped(CloudQuery.GroupCallback cb) {
         return ResidualCloudQueryImpl.this.isGroupStopped(cb);
      }

      protected boolean isSettled(CloudQuery.ResidualItem item, CloudQuery.GroupCallback cb) {
         return ResidualCloudQueryImpl.this.isSettled(item, cb);
      }

      @Override
      protected void handleBatch(Collection list, Object arg, boolean finish, int trans, int pass, int prev) {
         this.dispatchGroupResults(list, (CloudQuery.GroupCallback)arg, finish, trans, pass, prev);
      }

      @Override
      protected boolean prepareItems(Collection list, Object arg) {
         return this.queryLocalGroups(list, (CloudQuery.GroupCallback)arg);
      }

      @Override
      protected boolean processBatch(Collection list, Object arg) {
         return this.queryResidualGroups(list, (CloudQuery.GroupCallback)arg);
      }
   }

   // Forwards the collected directory items to the original listener once the path query is done.
   private static class ResidualCallback implements CloudQuery.GroupCallback {
      /**
       * The item results waiting on this follow-up, delivered unchanged once it finishes.
       */
      LinkedList items = null;
      int requestId;
      CloudQuery.DirQueryPayload listener;
      boolean isFinal;

      /**
       * The original transaction id and finished flag are kept so the listener sees the follow-up
       * as part of its own query.
       */
      ResidualCallback(int transId, boolean finished, CloudQuery.DirQueryPayload dst, LinkedList list) {
         this.requestId = transId;
         this.listener = dst;
         this.items = list;
         this.isFinal = finished;
      }

      @Override
      public void onStart(int transId) {
      }

      @Override
      public void onProgress(int transId, Collection results, int nextId) {
      }

      @Override
      public void onResult(int transId, Collection results, boolean finished) {
         // The group results are not forwarded directly. They are reachable through each detail's
         // residualItem inside the delivered items.
         if (finished && null != this.listener) {
            this.listener.onResult(this.requestId, this.items, this.isFinal);
         }

      }

      @Override
      public boolean isStopped() {
         // Cancelling the original listener also stops the follow-up group query.
         return null != this.listener ? this.listener.getStopped() : false;
      }
   }
}
