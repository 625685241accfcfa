/*
 * Collects statistics for one cloud residual scan and formats them as report strings. Setters and
 * applyResult copy timings and counts in, and processAll classifies each CloudQuery.ResidualItem
 * into hit counters keyed by source (1 net, 2 hf, 3 cache). Per-key records in recordMap are
 * created by recordLocalHit and recordDetect; setFirstFlag, setSecondFlag, setHitInfo and
 * setRecordType then change only keys already present. buildQueryString, toRecord and
 * buildPathParam format the values, and reset zeroes counters between scans and closes the
 * residual_rep database held by ResidualDbAccess.
 */
package com.alterel.cleancloud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.alterel.cleancloud.core.CleanCloudCore;
import com.alterel.cleancloud.core.common.SignDiffReport;
import com.alterel.cleancloud.core.residual.ResidualHolder;
import com.alterel.cleancloud.core.util.Hasher;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * Statistics inside CleanCloud,used to count the running information of
 * CleanCloud.
 */
public class CleanCloudStatistics {
	
	/**
	 * Per-key record kept in recordMap; in this class fileCount is always filled with scanType,
	 * and the flag setters overwrite single fields in place.
	 */
	public static class StatsCounters {
		public int recordType;
		public int sizeKind;
		public int fileCount;
		
		public int hitCount;
		public int flag;
		public int timeCost;
		public int resultCode;
		public int extra;
	}
	
	public static interface KeyMapper {
		String map(String cleanCloudKey);
	
	}

	/**
	 * The type field starts as MODE_NET and is sent as mytype by buildQueryString.
	 */
	public static class ScanMode {
		public static final int MODE_NET = 1;
		public static final int MODE_CACHE = 2;
	}

	
	/**
	 *  统计信息 SQL database
	 *
	 */
	static class ResidualDbAccess {

		/**
		 * Projection used only to test whether a row exists for an md5.
		 */
		private static final String[] TYPE_COLUMNS = new String[] { "type" };
		
		/**
		 * Pairs the open database with its helper so callers can release the reference through the
		 * same helper.
		 */
		private static class DbHandle {
			public CleanCloudStatisticsDbHelper helper;
			public SQLiteDatabase database;
		}
		
		/**
		 * Null until openDb succeeds and again after close; every read and write of it happens
		 * while holding this.
		 */
		DbHandle dbHandle = null;

		/**
		 * Opens lazily and returns null if no database could be opened. Each non-null handle has
		 * had retainDatabase called, so the caller must call helper.releaseDatabase once done, as
		 * exists and insertHashes do.
		 */
		private DbHandle getHandle() {
			DbHandle handle;
			synchronized (this) {
				openDb();
				if (dbHandle != null) {
					dbHandle.helper.retainDatabase();
					handle = dbHandle;
				} else {
					handle = null;
				}
				return handle;
			}
		}

		private void openDb() {
			
			synchronized (this) {
				
				if (dbHandle == null) {
					
					// If getWritableDatabase throws, dbHandle stays null and the next getHandle
					// call tries to open it again.
					CleanCloudStatisticsDbHelper.init(Task.getContext());
					CleanCloudStatisticsDbHelper helper ;
					helper = CleanCloudStatisticsDbHelper.getHelper("cc_statistics.db");
					
					SQLiteDatabase sqLiteDatabase = null;
					try {
						sqLiteDatabase = helper.getWritableDatabase();
					} catch (SQLiteException e) {
						e.printStackTrace();
					}
					if (sqLiteDatabase != null) {
						this.dbHandle = new DbHandle();
						this.dbHandle.helper = helper;
						this.dbHandle.database = sqLiteDatabase;
						
					}
					
				}
				
			}
			
		}
		
		public void close() {
			synchronized (this) {
				
				if (this.dbHandle != null) {
					
					// After close, the next getHandle call reopens through openDb.
					this.dbHandle.helper.closeDatabase();
					this.dbHandle = null;
				}
				
			}
			
		}
		
		/**
		 * Returns true when no record matches the given md5.
		 */
		public boolean exists(String md5) {
			
			// Stays false when the database can't be opened or the query throws, so those cases
			// return the same value as a found row.
			boolean result = false;
			DbHandle handle = this.getHandle();
			
			if (handle != null) {
				
				String[] args = new String[] { md5 };
				Cursor cursor = null;
				try {
					
					cursor = handle.database.query("residual_rep", TYPE_COLUMNS, "querymd5=?", args, null, null, null);
					
					if (cursor != null) {
						
						if (cursor.moveToFirst()) {
							result = false;
						} else {
							result = true;
						}
						
					} else {
						result = true;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					
					if (cursor != null) {
						cursor.close();
					}
					
				}
				
				handle.helper.releaseDatabase();
			}
			return result;
		}
		
		/**
		 * Writes every hash with the same type inside one transaction. The unique index on
		 * querymd5 makes replace into overwrite an existing row's type instead of failing on a
		 * duplicate. Returns true only if the whole loop finished; an exception, a non-String
		 * element or an Error rolls back every row.
		 */
		public boolean insertHashes(Collection hashes, int type) {
			
			boolean result = false;
			DbHandle handle = this.getHandle();
			
			if (handle != null) {
				
				SQLiteDatabase database = handle.database;
				
				SQLiteStatement stmt;
				try {
					String sql = "replace into residual_rep(querymd5, type) values(?, ?)";
					stmt = database.compileStatement(sql);
				} catch (Exception e) {
					e.printStackTrace();
					// Balances the retain done by getHandle before the early return.
					handle.helper.releaseDatabase();
					return result;
				}
				
				try {
					
					database.beginTransaction();
					
					for (String hash : (Collection<String>) hashes) {
						stmt.bindString(1, hash);
						stmt.bindLong(2, type);
						stmt.execute();
					}
					
					database.setTransactionSuccessful();
					result = true;
					
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				} catch (Error e) {
					e.printStackTrace();
					result = false;
				} finally {
					
					try {
						// Commits if setTransactionSuccessful was reached and rolls back
						// otherwise.
						database.endTransaction();
					} catch (Exception ex) {
						ex.printStackTrace();
					} catch (Error err) {
						err.printStackTrace();
					}
					stmt.close();
				}
				
				handle.helper.releaseDatabase();
			}
			
			return result;
		}
		
	}
	
	private int type = ScanMode.MODE_NET;
	/**
	 * When true, buildQueryString reports scanType plus 100.
	 */
	private boolean useCache = true;
	
	/**
	 * Kept without a trailing separator; classifyResult and relativePath join or strip it with one
	 * separator.
	 */
	private String basePath = "";
	private boolean cloudMode;
	private boolean hasNewData;
	private long startTime;
	private long latestTime;
	private ResidualDbAccess stats = new ResidualDbAccess();

	/**
	 * Lower-cased keys from addNoCacheKey, guarded by the set's own lock.
	 */
	private HashSet addedHashes = new HashSet();

	/**
	 * Paths from addFirstHashes; classifyResult checks membership to count first-query hits and to
	 * choose between cacheMap and missMap.
	 */
	private HashSet cloudHashes = new HashSet();
	private HashSet localHashes = new HashSet();
	/**
	 * Lower-cased absolute paths of items that came back with a non-zero error code.
	 */
	private HashSet pendingPaths = new HashSet();
	/**
	 * Lower-cased key to dirId, filled by recordDetect.
	 */
	private TreeMap resultMap = new TreeMap();
	/**
	 * Lower-cased key to size, filled by recordLocalHit.
	 */
	private TreeMap hitMap = new TreeMap();
	/**
	 * cacheMap and missMap map pathHolder.pathName to path for error-free type-1 results from
	 * source 1.
	 */
	private HashMap cacheMap = new HashMap();
	private HashMap missMap = new HashMap();
	/**
	 * Lower-cased key to StatsCounters, guarded by the map's own lock rather than this.
	 */
	private TreeMap recordMap = new TreeMap();

	// network related counters
	private int scanType;
	private String localeTag;
	private int networkType;
	private int netQueryCount;
	private int netQueryFailedCount;
	private int oriQueryTime;
	private int queryTime;
	private int netQueryTime;
	private int localQueryTime;
	private int totalQueryCount;
	private int firstQueryCount;

	// hf hit counters
	private int hfHitCount;
	private int hfGeneralHitCount;
	private int hfFirstHitCount;
	private int hfFirstGeneralHitCount;

	// cache hit counters
	private int cacheHitCount;
	private int cacheGeneralHitCount;
	private int cacheFirstHitCount;
	private int cacheFirstGeneralHitCount;

	// net hit counters
	private int netTotalCount;
	private int netFirstCount;
	private int netHitCount;
	private int netGeneralHitCount;
	private int netFirstHitCount;
	private int netFirstGeneralHitCount;

	// special info related counters
	private int userBreakCount;

	// detect counters
	private int totalDetectCount;
	private int hrDetectCount;
	private int cacheDetectCount;
	private int netDetectCount;

	private int totalPostSize;
	private int totalResponseSize;

	/**
	 * Example: an item with type 2, source 1 and its path in cloudHashes raises netHitCount,
	 * netGeneralHitCount, netFirstHitCount and netFirstGeneralHitCount by one each. With type 4,
	 * source 3 and a path not in cloudHashes, only cacheHitCount rises; types 0 and 1 touch no hit
	 * counter.
	 */
	private void classifyResult(CloudQuery.ResidualItem it) {
		

		if (it.errorCode != 0) {
			// Example: basePath /sdcard and path Android/data/x give /sdcard/android/data/x after
			// lower-casing.
			String absPath = this.basePath + File.separator + it.path;
			String lowerPath = absPath.toLowerCase();
			this.pendingPaths.add(lowerPath);
		}

		// 必须有结果的类别
		if ((it.info.type != 0) && (it.info.type != 1)) {
			
			this.countTypeOne(it);
			if ((it.info.type == 2) || (it.info.type == 3)) {
				this.countGeneral(it);
			}

			if (this.cloudHashes.contains(it.path)) {
				this.countFirst(it);

				if ((it.info.type == 2) || (it.info.type == 3)) {
					this.countFirstGeneral(it);
				}
			}

		}

		// Type-1 results count no hits; only those from source 1 without an error are filed, under
		// pathHolder.pathName.
		if ((it.errorCode == 0) && (it.info.type == 1) && (it.source == 1)) {		
			String path = it.pathHolder.pathName;
			if (this.cloudHashes.contains(it.path)) {
				this.cacheMap.put(path, it.path);
			} else {
				this.missMap.put(path, it.path);
			}
		}
	}

	/**
	 * 统计
	 * @param it
	 */
	private void countTypeOne(CloudQuery.ResidualItem it) {

		// A source outside 1 to 3 is counted nowhere; the three count methods below share this
		// mapping.
		switch (it.source) {
		case 1:
			this.netHitCount += 1;
			break;
		case 2:
			this.hfHitCount += 1;
			break;
		case 3:
			this.cacheHitCount += 1;
			break;
		}
	}

	private void countGeneral(CloudQuery.ResidualItem it) {
		
		switch (it.source) {
		case 1:
			this.netGeneralHitCount += 1;
			break;
		case 2:
			this.hfGeneralHitCount += 1;
			break;
		case 3:
			this.cacheGeneralHitCount += 1;
			break;
		}
	}
	
	/**
	 * 第一次查询结果
	 * @param it
	 */

	private void countFirst(CloudQuery.ResidualItem it) {

		switch (it.source) {
		case 1:
			this.netFirstHitCount += 1;
			break;
		case 2:
			this.hfFirstHitCount += 1;
			break;
		case 3:
			this.cacheFirstHitCount += 1;
			break;
		}
	}
	
	/**
	 * 转换编码
	 * @param path
	 * @return
	 */
	public static String encodePath(String path) {
		
		// Example: "/a//b" loses its leading slash and splits into ["a", "", "b"], giving
		// hash(a)++hash(b). The empty part adds no hash but keeps its separator. String.split
		// drops trailing empty parts, so "a/b/" yields only two hashes. Both "" and "/" give "".
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		
		String result;
		if (TextUtils.isEmpty(path)) {
			result = "";
		} else {
			String[] parts = path.split("/");
			StringBuilder builder = new StringBuilder();
			
			for (int i = 0; i < parts.length; ++i) {
				
				if (!TextUtils.isEmpty(parts[i])) {
					builder.append(Hasher.hash(parts[i]));
				}
				
				if (i != (parts.length - 1)) {
					builder.append('+');
				}
				
			}
			
			result = builder.toString();
		}
		
		return result;
		
	}

	private void countFirstGeneral(CloudQuery.ResidualItem it) {

		switch (it.source) {
		case 1:
			this.netFirstGeneralHitCount += 1;
			break;
		case 2:
			this.hfFirstGeneralHitCount += 1;
			break;
		case 3:
			this.cacheFirstGeneralHitCount += 1;
			break;
		}
	}

	/**
	 * hitCount, flag and resultCode start at 0, and extra keeps its default of 0, so later merges
	 * and setters can fill them.
	 */
	StatsCounters createRecord(int recordType, int fileCount, int sizeKind, int timeCost) {
		
		StatsCounters result = new StatsCounters();
		result.recordType = recordType;
		result.sizeKind = sizeKind;
		result.fileCount = fileCount;
		result.hitCount = 0;
		result.flag = 0;
		result.timeCost = timeCost;
		result.resultCode = 0;
		return result;
	}

	
	/**
	 * Example: scanType 3 with useCache set is reported as scan_type=103. Values are read
	 * unsynchronized at call time, and localeTag is not included.
	 */
	String buildQueryString(int packageMoreCount, int packageLessCount,
			int packageSameCount, long time) {
		
		
		int mappedScanType = this.scanType;
		if (this.useCache) {
			mappedScanType += 100;
		}
		
		return "mytype=" + this.type
				 + "&uptime2=" + time
				 + "&network_type=" + this.networkType
				 + "&netquery_cnt=" + this.netQueryCount
				 + "&netquery_failedcnt=" + this.netQueryFailedCount
				 + "&ori_query_time=" + this.oriQueryTime
				 + "&query_time=" + this.queryTime
				 + "&netquery_time=" + this.netQueryTime
				 + "&localquery_usetime=" + this.localQueryTime
				
				 + "&total_querycnt=" + this.totalQueryCount
				 + "&first_querycnt=" + this.firstQueryCount
				 + "&hf_hitcnt=" + this.hfHitCount
				 + "&hf_general_hitcnt=" + this.hfGeneralHitCount
				 + "&hf_first_hitcnt=" + this.hfFirstHitCount
				 + "&hf_first_general_hitcnt=" + this.hfFirstGeneralHitCount
				 + "&cache_hitcnt=" + this.cacheHitCount
				 + "&cache_general_hitcnt=" + this.cacheGeneralHitCount
				 + "&cache_first_hitcnt=" + this.cacheFirstHitCount
				 + "&cache_first_general_hitcnt=" + this.cacheFirstGeneralHitCount
				
				 + "&net_totalcnt=" + this.netTotalCount
				 + "&net_hitcnt=" + this.netHitCount
				 + "&net_general_hitcnt=" + this.netGeneralHitCount
				 + "&net_first_hitcnt=" + this.netFirstHitCount
				 + "&net_first_general_hitcnt=" + this.netFirstGeneralHitCount
				
				 + "&pkg_morecnt=" + packageMoreCount
				 + "&pkg_lesscnt=" + packageLessCount
				 + "&user_break=" + this.userBreakCount
				 + "&pkg_samecnt=" + packageSameCount
				 + "&scan_type=" + mappedScanType
				 + "&net_firstcnt=" + this.netFirstCount
				 + "&total_detectcnt=" + this.totalDetectCount
				 + "&hr_detectcnt=" + this.hrDetectCount
				 + "&cache_detectcnt=" + this.cacheDetectCount
				 + "&net_detectcnt=" + this.netDetectCount
				 + "&total_postsize=" + this.totalPostSize
				 + "&total_responsesize=" + this.totalResponseSize;
	}

	/**
	 * 生成
	 * @param stats
	 * @param localQueryTime
	 * @return
	 */

	String toRecord(StatsCounters stats, long localQueryTime) {
		// Field names differ between the two types: hitCount becomes netQueryFailed, flag becomes
		// ifClean (each true only when equal to 1), fileCount becomes scanType and resultCode
		// becomes size.
		SignDiffReport report = new SignDiffReport();

		report.queryType = 1;
		report.myType = stats.recordType;
		report.signId = stats.sizeKind;
		report.signId2 = stats.timeCost;
		report.netQueryFailed = stats.hitCount == 1;
		report.ifClean = stats.flag == 1;
		report.scanType = stats.fileCount;
		report.size = stats.resultCode;

		return report.buildReport();
	}
	
	
	/**
	 * 另一个请求路径参数
	 * @param recordInfo
	 * @param recordType
	 * @param localQueryTime
	 * @return
	 */

	String buildPathParam(String recordInfo, int recordType,
			long localQueryTime) {
		// Existing ^ and * are doubled before = and & are replaced, so the inserted characters are
		// not doubled; for example a=b&c^ becomes a^b*c^^.
		return "&mytype=" + recordType + "&uptime2=" + localQueryTime
				+ "&path="
				+ recordInfo.replace("^", "^^").replace("*", "**").replace('=', '^').replace('&', '*');
	}

	/**
	 * type, useCache, basePath, scanType, localeTag and recordMap keep their values across a
	 * reset; every counter, every time value and the other collections are cleared.
	 */
	public void reset() {
		synchronized (this) {				
			this.cloudMode = false;
			this.hasNewData = false;
			this.startTime = 0L;
			this.latestTime = 0L;
			this.networkType = 0;
			this.netQueryCount = 0;
			this.netQueryFailedCount = 0;
			this.oriQueryTime = 0;
			this.queryTime = 0;
			this.netQueryTime = 0;
			this.localQueryTime = 0;
			this.totalQueryCount = 0;
			this.firstQueryCount = 0;
			this.hfHitCount = 0;
			this.hfGeneralHitCount = 0;
			this.hfFirstHitCount = 0;
			this.hfFirstGeneralHitCount = 0;
			this.cacheHitCount = 0;
			this.cacheGeneralHitCount = 0;
			this.cacheFirstHitCount = 0;
			this.cacheFirstGeneralHitCount = 0;
			this.netTotalCount = 0;
			this.netFirstCount = 0;
			this.netHitCount = 0;
			this.netGeneralHitCount = 0;
			this.netFirstHitCount = 0;
			this.netFirstGeneralHitCount = 0;
			this.userBreakCount = 0;
			this.totalDetectCount = 0;
			this.hrDetectCount = 0;
			this.cacheDetectCount = 0;
			this.netDetectCount = 0;
			this.totalPostSize = 0;
			this.totalResponseSize = 0;
			
			
			// The next exists or insertHashes call reopens the database through getHandle.
			this.stats.close();

			this.cloudHashes.clear();
			this.localHashes.clear();
			this.pendingPaths.clear();
			this.resultMap.clear();
			this.hitMap.clear();
			this.missMap.clear();
			this.cacheMap.clear();
			// Taken under its own lock as well, matching addNoCacheKey, which locks only the set.
			synchronized (this.addedHashes) {
				this.addedHashes.clear();
			}
			
		}
		
	}
	
	
	/** A scan that did not complete counts as a user break. */
	public void setCompleted(boolean completed) {
		// setCompleted, applyResult and setCloudMode can each raise userBreakCount to 1 but never
		// lower it; only reset brings it back to 0.
		if (!completed && this.userBreakCount != 1) {
			this.userBreakCount = 1;
		}
	}

	public void setLocaleTag(String localeTag) {
		this.localeTag = localeTag;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public void setOriQueryTime(long oriQueryTime) {
		// The cast wraps durations longer than Integer.MAX_VALUE milliseconds, about 24.8 days.
		this.oriQueryTime = (int) oriQueryTime;
	}

	public void setKeyMapper(CleanCloudStatistics.KeyMapper mapper){
		
	}

	/**
	 * queryTime is filled by whichever of applyResult and setStartTime runs second, so either
	 * order gives the same result; for example, start 1000 and end 4500 give 3500.
	 */
	public void applyResult(CloudQuery.CloudStats result) {
		// copy the fields to local
		this.localQueryTime = (int) result.localQueryTime;
		this.netQueryTime = (int) result.netTotalTime;
		this.latestTime = result.endTime;
		this.netQueryCount = result.netRequestCount;
		this.netQueryFailedCount = result.netFailCount;
		this.totalQueryCount = result.queryCount;
		this.netTotalCount = result.queryRequestCount;
		
		// Takes the result's userBreak flag, which also marks the scan as a user break.
		this.hasNewData = result.userBreak;
		this.totalPostSize = result.postSize;
		this.totalResponseSize = result.responseSize;
		
		if (this.hasNewData && this.userBreakCount != 1) {
			this.userBreakCount = 1;
		}

		if (this.startTime != 0L) {
			this.queryTime = (int) (this.latestTime - this.startTime);
		}
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public void setCloudMode(boolean cloudMode) {
		this.cloudMode = cloudMode;

		if (this.cloudMode && this.userBreakCount != 1) {
			this.userBreakCount = 1;
		}
	}

	
	/**
	 * firstQueryCount grows by the collection size even when hashes are already present; adding
	 * {a, b} twice counts 4 while cloudHashes holds 2.
	 */
	public void addFirstHashes(Collection hashes) {

		if ((hashes != null) && !hashes.isEmpty()) {

			synchronized (this) {
				this.cloudHashes.addAll(hashes);
				this.firstQueryCount += hashes.size();
			}

		}

	}

	public void addSecondHashes(Collection hashes) {
	
		if ((hashes != null) && !hashes.isEmpty()) {
	
			synchronized (this) {
				this.localHashes.addAll(hashes);
	
			}
		}
		
	}
	
	public void setScanType(int scanType) {
		this.scanType = scanType;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;

		if (this.latestTime != 0L) {
			this.queryTime = (int) (this.latestTime - this.startTime);
		}

		KeyMapper mapper = CleanCloudCore.getKeyMapper();
		this.setKeyMapper(mapper);
	}

	/**
	 * Strips one trailing separator: /sdcard/ becomes /sdcard and // becomes /. A null or empty
	 * path keeps the previous value.
	 */
	public void setBasePath(String path) {
		if (!TextUtils.isEmpty(path)) {
			int start = path.length() - 1;
			if (path.charAt(start) == File.separatorChar) {
				this.basePath = path.substring(0, start);
			} else {
				this.basePath = path;
			}
		}
	}

	public void processAll(Collection result) {

		if ((result != null) && !result.isEmpty()) {

			synchronized (this) {

				// Every element must be a CloudQuery.ResidualItem; any other type throws
				// ClassCastException partway through the loop.
				for (CloudQuery.ResidualItem it : (Collection<CloudQuery.ResidualItem>) result) {
					classifyResult(it);
				}

			}
		}

	}

	public void setNetFirstCount(int netFirstCount) {
		this.netFirstCount = netFirstCount;
	}


	/**
	 * A null key throws NullPointerException before the lock is taken.
	 */
	public void addNoCacheKey(String noCacheKey) {
		String lowerKeys = noCacheKey.toLowerCase();
		synchronized (this.addedHashes) {
			this.addedHashes.add(lowerKeys);
		}
		
	}

	/**
	 * Requires absPath to start with basePath plus one separator; with basePath /sdcard,
	 * /sdcard/DCIM/x becomes DCIM/x before encoding. A shorter string throws
	 * StringIndexOutOfBoundsException.
	 */
	String relativePath(String absPath) {
		return encodePath(absPath.substring(this.basePath.length() + 1));
	}

	public void checkPath(String path) {
		if (!TextUtils.isEmpty(path)) {

		}
	}



	/**
	 * Only an existing record is changed; an unknown key is ignored rather than creating one. The
	 * same holds for setHitInfo, setSecondFlag and setRecordType.
	 */
	public void setFirstFlag(String key, boolean flag) {
		if (key != null) {

			String lowerkey = key.toLowerCase();
			synchronized (this.recordMap) {
						
				if (this.recordMap.containsKey(lowerkey)) {
					StatsCounters info = (StatsCounters) this.recordMap.get(lowerkey);
					info.flag = flag ? 1 : 0;
				}
				
			}
			
		}
	}

	/**
	 * The caller must pass an already lower-cased key. An existing record only fills a zero
	 * sizeKind or timeCost, and the other fields of info are dropped. recordDetect supplies
	 * sizeKind = dirId and recordLocalHit supplies timeCost = size, so a key seen by both ends up
	 * holding both values in either order.
	 */
	public void mergeRecord(String lowerKey, StatsCounters info) {
		
		if (lowerKey != null) {
			
			synchronized (this.recordMap) {
				
				if (this.recordMap.containsKey(lowerKey)) {
					StatsCounters oldInfo = (StatsCounters) this.recordMap.get(lowerKey);
					if (oldInfo.sizeKind == 0) {
						oldInfo.sizeKind = info.sizeKind;
					}
					
					if (oldInfo.timeCost == 0) {
						oldInfo.timeCost = info.timeCost;
					}
				} else {			
					this.recordMap.put(lowerKey, info);
				}
				
			}
			
		}
	}


	public void recordLocalHit(String lowerKey, int size) {
		
		// Lower-cased here even though the name suggests it already is, so hitMap and recordMap
		// share one key form.
		String key = lowerKey.toLowerCase();
		
		synchronized (this.hitMap) {
			this.hitMap.put(key, size);
		}
		
		StatsCounters recordInfo = this.createRecord(0, this.scanType, 0, size);
		mergeRecord(key, recordInfo);
	}

	
	public void setHitInfo(String key, int resultCode, int extra) {
	
		if (key != null) {
			
			String lowerKey = key.toLowerCase();
			
			synchronized (this.recordMap) {
				
				if (this.recordMap.containsKey(lowerKey)) {
			
					StatsCounters counter = (StatsCounters) this.recordMap.get(lowerKey);
					counter.resultCode = resultCode;
					counter.extra = extra;
				}
				
			}
		}
	
	}


	public void setSecondFlag(String key, boolean flag) {
		if (key != null) {

			String lowerkey = key.toLowerCase();
			synchronized (this.recordMap) {
				
				if (this.recordMap.containsKey(lowerkey)) {
					StatsCounters info = (StatsCounters) this.recordMap.get(lowerkey);
					info.hitCount = flag ? 1 : 0;
				}
				
			}

		}

	}

	public void setRecordType(String key, int type) {
		if (key != null) {

			String lowerkey = key.toLowerCase();
			synchronized (this.recordMap) {
				
				if (this.recordMap.containsKey(lowerkey)) {
					StatsCounters oldInfo = (StatsCounters) this.recordMap.get(lowerkey);
					oldInfo.recordType = type;
				}
				
			}
		}

	}


	public void recordDetect(String key, CloudQuery.ResidualItem result) {

		String lowerKey = key.toLowerCase();
		// The detect counters are updated under resultMap's lock, not this, so they are not
		// serialized with processAll or reset.
		synchronized (this.resultMap) {

			this.resultMap.put(lowerKey, result.info.dirId);

			++this.totalDetectCount;
			switch (result.source) {
			case 1:
				++this.netDetectCount;
				break;
			case 2:
				++this.hrDetectCount;
				break;
			case 3:
				++this.cacheDetectCount;
				break;
			}

		}

		StatsCounters record = createRecord(0, this.scanType, result.info.dirId, 0);
		mergeRecord(lowerKey, record);

	}


}
