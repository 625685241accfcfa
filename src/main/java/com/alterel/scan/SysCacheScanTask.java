/*
 * Measures the cache size of each installed package given to it and reports the results through
 * the inherited listener as numbered messages. `start` runs `scanPackages`, which gathers storage
 * roots, loads per-package records from a database session and then calls `getPackageSizeInfo` by
 * reflection for each package. Each size callback arrives asynchronously, adds the external cache
 * size, applies the stored record and may emit a result item. An atomic pending counter and an
 * optional semaphore tie the callbacks to the loop, and `notifyFinished` emits the finish message
 * at most once. The setters must be called before `start`.
 */
package com.alterel.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cynorix.data.PrimaryHolder;
import com.cynorix.data.SecondaryHolder;
import com.cynorix.bean.AppCacheItem;
import com.alterel.sysutil.KcmHelper;
import com.tordatia.junk.util.StorageVolumeFinder;
import com.alterel.sysutil.SystemUtils;
import com.alterel.util.ArchiveReader;
import com.alterel.util.HashUtil;
import com.alterel.util.SqliteSession;

import common.collection.CacheRecordMap;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class SysCacheScanTask extends ScanTask.AbstractTask {
  public static final int MSG_FINISHED = 1;
  public static final int MSG_ERROR = 2;
  public static final int MSG_RESULT = 3;
  public static final int MSG_TOTAL = 4;
  public static final int MSG_ITEM_DONE = 5;
  public static final int MSG_START = 6;
  public static final int MSG_STATS = 7;
  public static final int FLAG_FAST_SCAN = 1;
  public static final int FLAG_NO_THROTTLE = 2;
  public static final int FLAG_SKIP_EXTERNAL = 4;
  public static final int FLAG_LOAD_LABELS = 8;
  public static final int FLAG_SILENT = 16;
  private SqliteSession database = null;
  CacheRecordMap recordMap = null;
  List cacheDirs = null;
  private boolean finished = false;
  private Object lock = new Object();
  private List packages = null;
  private PackageManager packageManager = null;
  /**
   * Defaults to -1, which sets every flag bit: with no call to `setScanFlags`, throttling is off,
   * labels are loaded and `MSG_STATS` is suppressed.
   */
  int scanFlags = -1;
  boolean useExternalCache = false;
  /**
   * Uptime of the first emitted result, written once under the task's monitor because callbacks
   * may run on several threads.
   */
  long firstResultTime = 0;
  private boolean loadAppLabels = false;

  /**
   * Both the callback that drops the pending count to zero and the `finally` at the end of the
   * scan may call this, so the `finished` flag under `lock` keeps the message to one. The second
   * argument is 1 only when a controller exists and its state equals 2, otherwise 0. Clearing the
   * listener afterwards stops later messages from the task.
   */
  private void notifyFinished(ResultCallback listener, ScanController2 controller) {
    assert (listener != null);
    synchronized (lock) {
      if (!finished) {
        listener.onResult(
            MSG_FINISHED, 
            controller == null || 2 
                != controller.getState() ? 0 : 1, 0, null);
        clearListener();
        finished = true;
      }
    }
  }
    
  private boolean scanPackages(final ScanController2 controller) {
    final ResultCallback listener = this.listener;
    if (listener != null) 
      listener.onResult(MSG_START, 0, 0, null);
    if (packageManager == null)
      return false;
    // An empty package list reports a total of zero and finishes right away, without going through
    // `notifyFinished`.
    if (packages == null || packages.isEmpty()) {
      if (listener != null) {
        listener.onResult(MSG_TOTAL, 0, 0, null);
        listener.onResult(MSG_FINISHED, 0, 0, null);
      }
      return true;
    }
    
    final String externalDir = 
        Environment.getExternalStorageDirectory().toString();
    cacheDirs = null;
    // From KitKat on, every storage volume path is used; the primary external storage path is then
    // appended in all cases where it is non-empty.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      cacheDirs = new StorageVolumeFinder().getStoragePaths();
    }
    if (!TextUtils.isEmpty(externalDir)) {
      if (cacheDirs == null) {
        cacheDirs = new ArrayList<String>();
      }
      cacheDirs.add(externalDir);
    }
    
    checkCacheTable();
    
    // The size query is looked up by reflection; if it is absent, the scan reports zero packages
    // and finishes.
    Method method = null;
    try {
      method = packageManager.getClass().getMethod(
          "getPackageSizeInfo", 
          new Class[] { String.class, IPackageStatsObserver.class }
        );
    } catch (NoSuchMethodException e1) {
      e1.printStackTrace();
    }
    
    if (method == null) {
        if (listener != null) {
          listener.onResult(MSG_TOTAL, 0, 0, null);
          listener.onResult(MSG_FINISHED, 0, 0, null);
        }
      return true;
    }
    
    // A database session is taken only when `KcmHelper` initialises. If that fails or `acquire`
    // gives null, `secondary` is nulled so no release is tried later.
    SecondaryHolder secondary = SecondaryHolder.getInstance();
    if (KcmHelper.initKcmUtil(false)) {
      database = secondary.acquire();
      if (database == null)
        secondary = null;
    } else {
      database = null;
      secondary = null;
    }
    
    // Starts at the package count; each callback, each failed invoke and each package skipped
    // after cancellation takes one off, and reaching zero triggers the finish message.
    final AtomicInteger pendingCount = 
        new AtomicInteger(packages.size());
    try {
      try {
        if (recordMap != null)
          recordMap.clear();
        if (database != null) {
          SqliteSession.CursorQuery cursor = database.createQuery(new StringBuilder(" SELECT ")
            .append("desc").append(", ")
            .append("alertinfo").append(", ")
            .append("srsid").append(", ")
            .append("type").append(", ")
            .append("pkgname") 
            .append(" FROM ")
            .append("syscache").toString().trim());
          // The first row is read after `execute` returns 1, and further rows come from `step`.
          // Rows with an empty package name are dropped, and records are keyed by package name for
          // the callbacks to look up.
          if (cursor != null && 1 == cursor.execute()) {
            if (recordMap == null) {
              recordMap = new CacheRecordMap();
            }
            
            CacheRecord record = new CacheRecord();
            record.desc = cursor.getString(0);
            record.alertInfo = cursor.getString(1);
            record.srsId = cursor.getInt(2);
            record.type = cursor.getInt(3);
            if (!TextUtils.isEmpty(cursor.getString(4))) {
              recordMap.put(cursor.getString(4), record);
            }
            
            while (1 == cursor.step()) {
              record = new CacheRecord();
              record.desc = cursor.getString(0);
              record.alertInfo = cursor.getString(1);
              record.srsId = cursor.getInt(2);
              record.type = cursor.getInt(3);
              if (!TextUtils.isEmpty(cursor.getString(4))) {
                recordMap.put(cursor.getString(4), record);
              }
            }
            try{
              cursor.closeCursor();
           }catch(Exception ex){
                ex.printStackTrace();
           }catch(Error err){
                err.printStackTrace();
            }
          }
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
        // The session is released as soon as the records are in memory, before any size query
        // starts.
        if (secondary != null) {
          try {
            secondary.release(database);
            database = null;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      
        if (listener != null) {
          listener.onResult(MSG_TOTAL, packages.size(), 0, null);
        }
        
        // The permit count comes from `getParallelism`, so at most that many size queries are
        // outstanding at once. With `FLAG_NO_THROTTLE` there is no semaphore and every query is
        // issued without waiting.
        final Semaphore semaphore = (scanFlags & FLAG_NO_THROTTLE) == 0 ? 
            new Semaphore(getParallelism()) : null;
        int index = 0;
        for (int length = packages.size(); index < length; ++index) {
          if (controller != null && controller.isCancelled()) {
          break;
        }
          
        if (semaphore != null) {
          try {
            // An interrupt is ignored and the loop goes on without a permit.
            semaphore.acquire();
          } catch (InterruptedException e1) {
          }   
          if (controller != null && controller.isCancelled()) // double check
            break;
        }
        
      PackageInfo app = (PackageInfo) packages.get(index);
      ApplicationInfo info = app.applicationInfo;
          String name = info.packageName;
        // With `FLAG_LOAD_LABELS` the displayed name becomes the app label. Cancellation is
        // checked around `loadLabel` because that call can be slow.
        if ((scanFlags & FLAG_LOAD_LABELS) != 0) {
          if (controller != null && controller.isCancelled())
            break;
        name = info.loadLabel(packageManager).toString();
          if (controller != null && controller.isCancelled())
            break;
      }
          // Each package name is sent as `MSG_ERROR` before its size query is issued.
          if (listener != null) {   
            listener.onResult(MSG_ERROR, 0, 0, info.packageName);
          }
        final AppCacheItem item = new AppCacheItem();
        item.setAppInfo(info);
      if ((scanFlags & FLAG_LOAD_LABELS) != 0) {
          item.setItemName(name);
      }
      
      try {
            if (loadAppLabels && info != null && info.packageName != null 
                && !"".equals(info.packageName)) {
              String srcDir = info.sourceDir;
              if (srcDir != null && !"".equals(srcDir)) {
                File file = new File(srcDir);
                if (file != null && file.exists()) { 
                  long apkSize = file.length();
                }
              }
              if (controller != null && controller.isCancelled()) 
                break;
              String appName = info.loadLabel(packageManager).toString();
              if (controller != null && controller.isCancelled()) 
                break;
            }
      } catch(Exception e) {
            e.printStackTrace();
      }

      // Runs once per package when its stats arrive. Unless `FLAG_SILENT` is set, the raw stats
      // are forwarded first. The `finally` block always sends item-done, returns the permit and
      // lowers the pending count, even on the early returns.
      IPackageStatsObserver observer = new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
              final ResultCallback listener = SysCacheScanTask.this.listener;
            if (listener != null && (scanFlags & FLAG_SILENT) == 0) {
              listener.onResult(MSG_STATS, 0, 0, stats);
            } 
              try {
                // `buildCacheInfo` always returns an object, with size 0 when no cache directory
                // exists, so the branch below always runs.
                final long totalSize = getCacheSizeFromStats(stats);
                final CacheSizeInfo externalCacheInfo = 
                    buildCacheInfo(item.getPackageName(), stats);
                if (externalCacheInfo != null) {
                  item.setSize(item.getSize() + externalCacheInfo.size);
                  // Packages with no internal and no external cache are not reported.
                  if (externalCacheInfo.size + totalSize <= 0)
                    return; 
                  if (recordMap != null) {
                    CacheRecord record = (CacheRecord) recordMap.get(item.getPackageName());
                    if (record != null) {
                      item.setPosition(record.srsId);
                      item.setDesc(record.desc);
                      item.setAlertInfo(record.alertInfo);
                      item.setPriority(record.type);
                      item.setLevelAndCount(3, -1);
                      // A stored record with a positive type fills in the item's fields but stops
                      // it from being reported.
                      if (record.type > 0) 
                        return;
                    }
                  }
                  // The final size is the internal cache plus the external size added above; for
                  // example, 10000 internal and 5000 external give 15000.
                  item.setSize(totalSize + item.getSize());
                  item.setCacheLevel(1);
                  item.setSelected(useExternalCache);
                  synchronized (SysCacheScanTask.this) {
                    if (0 == firstResultTime) {
                      firstResultTime = SystemClock.uptimeMillis();
                    }
                  }
                  if (listener != null) {
                    listener.onResult(MSG_RESULT, 0, 0, item);
                  }
                }
              } finally {
                if (listener != null) 
                  listener.onResult(MSG_ITEM_DONE, 0, 0, null);
                if (semaphore != null) 
                  semaphore.release();
                int count = pendingCount.decrementAndGet();
                if (listener != null && count <= 0)
                  notifyFinished(listener, controller);
              }
            }
          };
        
          // When the invoke throws, no callback will come, so the count and permit are handed back
          // here instead.
          try {
            method.invoke(packageManager, item.getPackageName(), observer);
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
            pendingCount.decrementAndGet();
            if (semaphore != null)
              semaphore.release();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            pendingCount.decrementAndGet();
            if (semaphore != null)
              semaphore.release();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            pendingCount.decrementAndGet();
            if (semaphore != null)
              semaphore.release();
          }
        if (listener != null) {
          listener.onResult(MSG_ITEM_DONE, 0, 0, null);
        }
        }
        // After a cancel, packages never queried are taken off the pending count so that the
        // `finally` below can see zero. Callbacks still in flight keep the count above zero until
        // they finish.
        while (index < packages.size()) {
          pendingCount.decrementAndGet();
      ++index;
        }
    } finally {
        if (listener != null && pendingCount.get() <= 0) {
          notifyFinished(listener, controller);
        }
      }
    return true;
  }
  
  /**
   * Creates a query on the `cachew` table and closes it without running it; any exception is only
   * logged, and the session is always released.
   */
  private void checkCacheTable() {
    if (KcmHelper.initKcmUtil(false)) {
      PrimaryHolder primary = PrimaryHolder.getInstance();
    if (primary != null) {
      SqliteSession db = null;
      try {
        db = primary.acquire();
        if (db == null)
          return;
        SqliteSession.CursorQuery cursor = db.createQuery(new StringBuilder(" SELECT ")
            .append("pkgname")
            .append(" FROM ")
            .append("cachew").toString().trim()
        );
        if (cursor != null) {
          cursor.closeCursor();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (db != null) {
          primary.release(db);
        }
      }
      }
    }
  }
  
  /**
   * Returns 0 when the package's `Android/data/<pkg>/cache` folder is missing, when `KcmHelper`
   * fails to initialise, when no session can be acquired, or when `cachew` holds one row for the
   * salted hash of the package name. Otherwise it sums the folder with `ArchiveReader` and returns
   * the first slot of the result array. A query exception is logged and the size is still
   * measured.
   */
  public static long getExternalCacheSize(PackageInfo info) {
    long totalSize = 0;
    if (info != null) {
      final String externalDir = Environment.getExternalStorageDirectory().toString();
      File targetDir = new File(externalDir, "Android/data/"+info.packageName+"/cache"); 
      do {
        if (!targetDir.isDirectory() || !KcmHelper.initKcmUtil(false)) {
          break;
        }
        PrimaryHolder primary = PrimaryHolder.getInstance();
        if (primary != null) {
          SqliteSession db = null;
          SqliteSession.CursorQuery cursor = null;
          try {
            db = primary.acquire();
            if (db == null)
              break;
            cursor = db.createQuery(new StringBuilder(" SELECT ")
                .append("pkgname")
                .append(" FROM ")
                .append("cachew")
                .append(" WHERE ")
                .append("pkgname").append("=?").toString().trim()
            );
            if (cursor == null)
              break;
            cursor.bindString(1, HashUtil.saltedMd5(info.applicationInfo.packageName));
            
            int rows = cursor.execute();
            if (1 == rows) 
              break;
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            if (cursor != null)
              cursor.closeCursor();
            if (db != null) {
              primary.release(db);
            }
          }
        }
        long[] mass = {0,0,0};
        ArchiveReader.calcSize(targetDir, mass, null);
        totalSize = mass[0];
      } while (false);
    }
    return totalSize;
  }
  
  public static long getCacheSizeFromStats(PackageStats stats) {
    long totalSize = stats.cacheSize;
    if (totalSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // On Jelly Bean MR1 and later, a cache of 20000 bytes becomes 0, while 40000 is kept.
      if (totalSize <= 0x6000 || 0x7000 == totalSize) // 24K and 28K
        totalSize = 0;
    }
    return totalSize;
  }
  
  /**
   * Collects each storage root's cache folder for the package. From Honeycomb on, the size is
   * taken once from `externalCacheSize`, however many folders exist. Below that, each folder is
   * measured and the first slots are summed, and the array is reset between folders. `path` is
   * never set here.
   */
  private CacheSizeInfo buildCacheInfo(String packageName, PackageStats stats) {
    CacheSizeInfo result = new CacheSizeInfo();
    if (packageName != null && stats != null && (cacheDirs != null && !cacheDirs.isEmpty())) {
      List<File> list = new ArrayList<File>();
      Iterator<String> iterator = cacheDirs.iterator();
      while (iterator.hasNext()) {
        String dirPath = iterator.next();
        final File file = new File(dirPath, "Android/data/"+packageName+"/cache");
        if (file.exists()) {
          list.add(file);
        }
      }
      
      if (!list.isEmpty()) {
        long totalSize = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          totalSize = stats.externalCacheSize;
        } else {
          long[] mass = new long[3];
          Iterator<File> itor = list.iterator();
          while (itor.hasNext()) {
            mass[0] = mass[1] = mass[2] = 0;
            ArchiveReader.calcSize(itor.next(), mass, null);
            totalSize += mass[0];
          }
        }
        
        result.size = totalSize;
        result.packageName = packageName;
      }
    }
    return result;
  }
  
  class CacheRecord {
    public int srsId;
    public String desc;
    public String alertInfo;
    public int type;

    private CacheRecord() {
    }
  }
  
  public class CacheSizeInfo {
    public long size;
    public String path;
    public String packageName;
  }
  
  private void clearListener() {
    listener = null;
  }
  
  /**
   * Allows one and a half times the CPU count above two cores, otherwise twice the count: 4 CPUs
   * give 6 permits, 2 give 4, and 1 gives 2.
   */
  private int getParallelism() {
    int concurrent;
    int count = SystemUtils.getCpuCount();
    if (count > 2) {
      concurrent = count + (count / 2);
    } else {
      concurrent = count * 2;
    }
    return concurrent;
  }
  
  public int getScanFlags() {
    return scanFlags;
  }

  public void setByteFlag(byte b) {
  }

  public void setScanFlags(int flags) {
    scanFlags = flags;
  }

  public void setPackageManager(PackageManager manager) {
    packageManager = manager;
  }

  public void setPackages(@SuppressWarnings("rawtypes") List list) {
    packages = list;
  }

  public void setCacheFlag(boolean flag) {
  }

  /**
   * True for apps that `SystemUtils.isThirdPartyApp` does not class as third-party.
   */
  public boolean shouldScan(ApplicationInfo info) {
    return !SystemUtils.isThirdPartyApp(info);
  }
  
  @Override
  public boolean start(ScanController2 controller) {
    long start = SystemClock.uptimeMillis();
    boolean ok = scanPackages(controller);
    return ok;
  }

  public void onFinish() {
  }

  public void setLoadAppLabels(boolean loadAppLabels) {
    this.loadAppLabels = loadAppLabels;
  }
  
  @Override
  public String getTag() {
    return "SysCacheScanTask";
  }
}
