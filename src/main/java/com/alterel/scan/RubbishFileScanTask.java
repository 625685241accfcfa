package com.alterel.scan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.cynorix.bean.ThumbnailItem;
import com.base.junk.db.SessionFactory;
import com.alterel.cleancloud.CleanCloudStatistics;
import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.core.CleanCloudManager;
import com.alterel.cloudconfig.ConfigValues;
import com.alterel.filter.FilterManager;
import com.alterel.g.cloudcache.CloudCacheManager;
import com.alterel.sdk.R;
import com.alterel.sysutil.HeapSorter;
import com.alterel.sysutil.KcmHelper;
import com.tordatia.junk.util.StorageVolumeFinder;
import com.alterel.sysutil.SystemUtils;
import com.alterel.util.AppLogger;
import com.alterel.util.ArchiveReader;
import com.alterel.util.ContentResolverHelper;
import com.alterel.util.FileListCache;
import com.tordatia.util.IProgressCtrl;
import com.alterel.util.PackageNameIndex;
import com.alterel.util.PathResolver;
import com.alterel.util.SqliteSession;
import com.alterel.util2.ScanPathProvider;
import com.alterel.util.HashUtil;
import com.dralafen.core.AppEnvironment;
import com.dralafen.storage.CacheFileUtils;
import com.common.app.util.StringCodec;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RubbishFileScanTask extends ScanTask.AbstractTask implements PathFilter {
    private static final int CLOUD_WAIT_MS = 30000;
    public static final int FLAG_16 = 16;
    public static final int FLAG_256 = 256;
    public static final int FLAG_2048 = 2048;
    public static final int FLAG_4096 = 4096;
    public static final int FLAG_8192 = 8192;
    public static final int FLAG_16384 = 16384;
    public static final int FLAG_32768 = 32768;
    public static final int FLAG_APP_LEFTOVER = 1024;
    public static final int FLAG_CLOUD_SCAN = 4;
    public static final int FLAG_FILE_ONLY = 128;
    public static final int FLAG_FILE_SCAN = 1;
    public static final int FLAG_FOLDER_ONLY = 64;
    public static final int FLAG_MEDIA_SCAN = 2;
    public static final int FLAG_SCAN_TYPE = 512;
    public static final int FLAG_SKIP_EXISTING = 32;
    public static final int FLAG_TEMP_SCAN = 8;
    public static final int FLAG_THUMBNAIL = 65536;
    public static final String LOG_TAG = "RubbishFileScanTask";
    public static final int PROGRESS_2 = 2;
    public static final int PROGRESS_3 = 3;
    public static final int PROGRESS_4 = 4;
    public static final int PROGRESS_5 = 5;
    public static final int PROGRESS_6 = 6;
    public static final int PROGRESS_7 = 7;
    public static final int PROGRESS_PATH = 1;
    public static final String RESIDUAL_FILTER_TAG = "cc_r";
    private static final int SCAN_DEPTH_LIMIT = 4;
    public static final int STATUS_CODE_10 = 10;
    public static final int STATUS_CODE_11 = 11;
    public static final int STATUS_CODE_12 = 12;
    public static final int STATUS_CODE_8 = 8;
    public static final int STATUS_CODE_9 = 9;
    private static long SLOW_TRACE_MS = 5000L;
    private SoftReference cachedSubFolders;
    private CloudQuery cloudScanner;
    private CloudProvider cloudProvider;
    private boolean includeHidden;
    private boolean residualLoaded;
    private List ignoredEntries;
    PathResolver helperInstance;
    private TreeMap deletableEntries;
    int scanMask;
    private TreeMap pendingEntries;
    private PackageNameIndex pathFilter;
    private TreeMap whitelistEntries;
    private CleanCallback residualCallback;
    private String[] excludedPaths;
    private volatile int scannedCount;
    private CleanCloudStatistics scanResultCache;
    private int scanLevel;
    private String[] sortedPaths;
    private volatile boolean scanEnabled;
    private long firstMatchTime;
    
    final String externalRootPrefix;
    
    public RubbishFileScanTask() {
        helperInstance = PathResolver.getInstance();
        pathFilter = new PackageNameIndex();
        scanLevel = 3;
        ignoredEntries = new ArrayList();
        scanEnabled = true;
        scannedCount = 0;
        includeHidden = true;
        cloudScanner = null;
        cloudProvider = new CloudProvider();
        scanResultCache = new CleanCloudStatistics();
        deletableEntries = new TreeMap(new CaseInsensitiveComparator());
        pendingEntries = new TreeMap(new CaseInsensitiveComparator());
        whitelistEntries = new TreeMap(new CaseInsensitiveComparator());
        cachedSubFolders = null;
        scanMask = -1;
        firstMatchTime = 0;
        sortedPaths = null;
        externalRootPrefix = HashUtil.hashPathSegments(CacheFileUtils.ensureTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath()));
        scanResultCache.setKeyMapper(new PathMapper(this));
    }
    
    // interface PathFilter
    @Override
    public boolean matches(String path) {
        return !TextUtils.isEmpty(path) && whitelistEntries.containsKey(path);
    }
    
    // interface ScanTask
    @Override
    public String getTag() {
        return RubbishFileScanTask.LOG_TAG;
    }
    
    // interface ScanTask
    @Override
    public boolean start(ScanController2 controller) {
        
        try {
            if ((controller == null || !controller.isCancelled())) {
                scanInternalLeftovers(controller);
                if ((controller == null || !controller.isCancelled())) {
                    scanInternalTempFiles(controller);
                }
            }
            return true;
        } finally   {
            if (listener != null) {
                listener.onResult(2, (controller != null && 2 == controller.getState() ? 1 : 0), 0, null);
            }
        }
    }
    
    public int getScanMask() {
        return scanMask;
    }
    
    public void setPriority(byte priority) {
    }
    
    public void setScanMask(int scanMask) {
        this.scanMask = scanMask;
    }
    
    public void setQuickMode(boolean enabled) {
    }
    
    public int getScanLevel() {
        return scanLevel;
    }
    
    public void setScanLevel(int level) {
        scanLevel = level;
    }
    
    public void setIncludeHidden(boolean include) {
        includeHidden = include;
    }
    
    public void release() {
    }
    
    public CleanCloudStatistics getScanResultCache() {
        return scanResultCache;
    }
    
    static String accessNullToEmpty(RubbishFileScanTask task, String path) {
        return task.nullToEmpty(path);
    }
    
    static String accessFileNameOf(RubbishFileScanTask task, String path) {
        return task.fileNameOf(path);
    }
    
    @TargetApi(11)
    public void getAllEmptyFolders(Context context, IProgressCtrl ctrl, ScanListener listener) {
        
        Log.d(LOG_TAG, "getAllEmptyFolders");
        if( context == null ) {
            return;
        }
        
        ContentResolverHelper resolverHelper;
        resolverHelper = new ContentResolverHelper(context.getContentResolver());
        
        if( resolverHelper == null ) {
            return;
        }
        
        if( ctrl != null && ctrl.isStop() ) {
            return;
        }
        
        long quicksch_start_usetime = SystemClock.uptimeMillis();
        HashMap quickSchEmptyDirs = new HashMap();
        
        int scannedPaths = 0;
        Cursor cursor = null;
        try {
            cursor = resolverHelper.query(
                MediaStore.Files.getContentUri("external"),
                new String[] {MediaStore.Files.FileColumns.DATA},
                "format = 12289 and _id not in (select distinct(parent) from files)",
                null,
                "_data desc", ctrl, 11000L);
                
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (ctrl != null && ctrl.isStop())
                        break;
                    
                    final String path = cursor.getString(0);
                    if (TextUtils.isEmpty(path) || (listener != null && listener.isSkipped(path))) {
                        continue;
                    }
                    
                    ArchiveReader.ArchiveHandle handle = FileListCache.listFiles(path, new long[] {0, 0});
                    if (handle != null) {
                        ArchiveReader.ArchiveEntries files = null;
                        ArchiveReader.ArchiveEntries dirs = null;
                        
                        try {
                            files = handle.fileEntries();
                            if(files == null || files.size() > 0) {
                                continue;
                            }
                            
                            dirs = handle.otherEntries();
                            if (dirs == null || dirs.size() > 0) {
                                continue;
                            }
                            
                            quickSchEmptyDirs.put(path, 1);
                        } finally {
                            if (files != null)
                                files.release();
                            if (dirs != null)
                                dirs.release();
                            if (handle != null)
                                handle.release();
                        }
                    }
                    
                    if (listener != null) {
                        scannedPaths++;
                        if ((scannedPaths & 0xf) == 0) {
                            listener.onPathScanned(path);
                        }
                        listener.onProgressStep();
                    }
                }
                while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally   {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        long quicksch_last_usetime = SystemClock.uptimeMillis() - quicksch_start_usetime;
        if( quicksch_last_usetime > SLOW_TRACE_MS ) {
            AppLogger.logPlain("TimeTrace", "EmptyFolders query usetime:" + quicksch_last_usetime + " found:" + quickSchEmptyDirs.size());
        }
        
        if( ctrl != null && ctrl.isStop() ) {
            return;
        }
        
        quicksch_start_usetime = SystemClock.uptimeMillis();
        removeAncestorEmptyFolders(quickSchEmptyDirs, ctrl, listener);
        Log.d(LOG_TAG, "Filter Empty Folder : " + quickSchEmptyDirs);
        
        quicksch_last_usetime = SystemClock.uptimeMillis() - quicksch_start_usetime;
        if( quicksch_last_usetime > SLOW_TRACE_MS  ) {
            AppLogger.logPlain("TimeTrace", "EmptyFolders getAncestor usetime:" + quicksch_last_usetime + " found:" + quickSchEmptyDirs.size());
        }
    }
    
    private void scanInternalLeftovers(ScanController2 controller) {
        Log.d(LOG_TAG, "scanInternAppLeftOver");
        if ((scanMask & FLAG_APP_LEFTOVER) != 0) {
            scanAppLeftovers(controller);
        }
    }
    
    private void scanInternalTempFiles(ScanController2 controller) {
        Log.d(LOG_TAG, "scanInternTempFile");
        if ((scanMask & FLAG_TEMP_SCAN) != 0) {
            AppLogger.logPlain("RFST", "temp S.");
            scanTempFiles(controller);
            AppLogger.logPlain("RFST", "temp E.");
        }
    }
    
    private boolean pathExists(String path) {
        return new File(path).exists();
    }
    
    private int getScanType() {
        return (scanMask & FLAG_SCAN_TYPE) == 0 ? 1 : 2;
    }
    
    private void reportCloudCost(long startTime, boolean flag) {
        long currentTimeMillis = System.currentTimeMillis();
        if (scanResultCache != null) {
            scanResultCache.setOriQueryTime(currentTimeMillis - startTime);
            scanResultCache.setCompleted(flag);
        }
    }
    
    // returns the path from its last separator on, or "" for an empty path
    private String fileNameOf(String path) {
        if (TextUtils.isEmpty(path)) {
            path = "";
        } else {
            int lastIndexOf = path.lastIndexOf(File.separatorChar);
            if (lastIndexOf >= 0) {
                path = path.substring(lastIndexOf);
            }
        }
        return path;
    }
    
    private File[] listSubFiles(File file) {
        return file != null && file.isDirectory() && file.exists()
                ? ArchiveReader.listFiles(CacheFileUtils.ensureTrailingSeparator(file.getPath()))
                : null;
    }
    
    // first mounted storage that is not the primary external storage (below API 19 only)
    private File findSecondaryStorage() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            return null;
        }
        
        List externalDirs = new StorageVolumeFinder().getStoragePaths();
        if (externalDirs == null || externalDirs.isEmpty()) {
            return null;
        }
        
        String s = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(s)) {
            return null;
        }
        
        File externalStorageDir = Environment.getExternalStorageDirectory();
        if (externalStorageDir == null) {
            return null;
        }
        
        String primaryPath = CacheFileUtils.ensureTrailingSeparator(externalStorageDir.getPath());
        for (Object o : externalDirs) {
            String storagePath = CacheFileUtils.ensureTrailingSeparator((String) o);
            if (isEquivalentFolder(primaryPath, storagePath)) {
                continue;
            }
            
            return new File(storagePath);
        }
        
        return null;
    }
    
    /**
     * 检查目录(parentPath1)的子目录在目录(parentPath2)下是否都存在，两个路径相同时直接认为是同一目录。
     * 
     * @param parentPath1
     *            第一个目录
     * @param parentPath2
     *            第二个目录
     * @return 是否被判定为同一目录
     */
    private boolean isEquivalentFolder(String parentPath1, String parentPath2) {
        assert !TextUtils.isEmpty(parentPath1);
        assert !TextUtils.isEmpty(parentPath2);
        
        if (!parentPath2.equals(parentPath1)) {
            // 得到目录(parentPath1) 的子目录列表
            String[] aSubFolders = loadSubFolderNames(parentPath1);
            if (aSubFolders != null && aSubFolders.length != 0) {
                // 遍历子目录列表，判定子目录在两个parentPath下是否存在
                int nLength = aSubFolders.length;
                for (int index = 0; index < nLength; ++index) {
                    File parent1Path = new File(parentPath2, aSubFolders[index]);
                    // 在目录(parentPath2)下是否存在
                    if (!parent1Path.exists()) {
                        // 在目录(parentPath1)下是否存在
                        parent1Path = new File(parentPath1, aSubFolders[index]);
                        if (parent1Path.exists()) {
                            return false;
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    public void markPath(String parentPath, boolean flag) {
        scanResultCache.setFirstFlag(parentPath, flag);
    }
    
    public void checkEmptyFolderList(List list, ScanController2 controller) {
        
        if (list == null || list.isEmpty() || (scanMask & FLAG_CLOUD_SCAN) == 0) {
            return;
        }
        
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            if (controller != null && controller.isCancelled()) {
                return;
            }
            
            ThumbnailItem entry = (ThumbnailItem) iterator.next();
            if (null != entry) {
                if (entry.getPaths().isEmpty()) {
                    if (entry.getPath() == null) {
                    }
                    continue;
                }
                
                for (Object path : entry.getPaths()) {
                }
            }
        }
    }
    
    private void scanAppLeftovers(ScanController2 controller) {
        Log.d(LOG_TAG, "scanAppLeftovers");
        if (listener != null) {
            listener.onResult(PROGRESS_3, 0, 0, null);
        }
        
        scanMediaStoreLeftovers(controller);
        
        if (KcmHelper.initKcmUtil(false) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            scanResidualFiles(controller);
        }
    }
    
    // start residual scan
    private void scanResidualFiles(ScanController2 controller) {
        SqliteSession sqlSession = null;
        Log.i(LOG_TAG, "Residual Scan begin");
        
        File externalStorageDir = Environment.getExternalStorageDirectory();
        String storageBasePath = externalStorageDir.getAbsolutePath();
        File[] topLevelFiles = listSubFiles(externalStorageDir);
        
        if (topLevelFiles == null) {
            return;
        }
        
        scannedCount = 0;
        CacheFileUtils.waitForReady();
        
        if (!CloudCacheManager.getInstance().isEnabled()) {
            SessionFactory sessionFactory = SessionFactory.getInstance();
            try {
                sqlSession = sessionFactory.openSession();
            } catch (Exception e) {
                // the scan goes on without a session
            }
        }
        
        scanEnabled = true;
        
        // begin scan
        try {
            scanFilesGuarded(topLevelFiles, storageBasePath, controller, sqlSession, true);
            finishResidualScan(controller, true);
            scanSecondaryStorage(controller, sqlSession);
        } finally   {
            if (sqlSession != null) {
                try {
                    sqlSession.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }
        
        finishResidualScan(controller, false);
    }
    
    private boolean processCloudItem(String item, CloudQuery.ResidualItem scanItem, ScanController2 controller, boolean flag) {
        boolean ignored = false;
        if (matches(item)) {
            ignored = true;
            if (listener != null) {
                listener.onResult(STATUS_CODE_8, 0, 0, item);
            }
            
            if ((scanMask & FLAG_SKIP_EXISTING) != 0) {
                return false;
            }
        }
        
        scanResultCache.recordDetect(item, scanItem);
        
        if (whitelistEntries.containsKey(item)) {
            return false;
        }
        
        if (scanItem.info.child == null) {
            return false;
        }
        
        boolean isFilteredItem = isCoveredBy(item, ignoredEntries);
        
        if (isFilteredItem) {
            return false;
        }
        
        if (FilterManager.getInstance().matches("cc_r", String.valueOf(scanItem.info.dirId))) {
            return false;
        }
        
        int groupId = scanItem.info.dirId;
        
        String filePath = 
                scanItem.info.pkgs != null && !scanItem.info.pkgs.isEmpty() ? (String)scanItem.info.pkgs.iterator().next() :
                    scanItem.info.repkgs != null && !scanItem.info.repkgs.isEmpty() ? (String)scanItem.info.repkgs.iterator().next() : "";
        
        String fileName = scanItem.info.child.name;
        if( fileName == null ) {
            fileName = "unknown";
        }
        
        String category = scanItem.info.child.desc;
        addEmptyFolderEntry(item, category, groupId, fileName, filePath, scanItem.info.contentType, ignored, ignoredEntries, controller, flag);
        return true;
    }
    
    private String[] loadSubFolderNames(String parentPath) {
        String[] folders = null;
        
        // 查询缓存
        if (cachedSubFolders != null) {
            folders = (String[]) cachedSubFolders.get();
        }
        
        // 缓存未命中
        if (folders == null) {
            // 查询子目录
            ArchiveReader.ArchiveEntries dirList = ArchiveReader.openEntries(parentPath);
            if (dirList == null)
                return null;
            try {
                // 得到子目录列表
                int nEntryCount = dirList.size();
                if (nEntryCount == 0) {
                    return null;
                }
                
                folders = new String[nEntryCount];
                for (int index = 0; index < nEntryCount; ++index) {
                    folders[index] = dirList.get(index);
                }
            } finally {
                dirList.release();
            }
            // 写入缓存
            cachedSubFolders = new SoftReference(folders);
        }
        
        return folders;
    }
    
    // 添加一个空目录文件
    private boolean addEmptyFolderEntry(
            String filePath, 
            String category, 
            int groupId, 
            String fileName, 
            String firstPath, 
            int cloudScanType, 
            boolean flag, 
            List list, 
            ScanController2 controller, 
            boolean cleanCheck) {
            
        ThumbnailItem entry = new ThumbnailItem();
        entry.setPath(filePath);
        entry.setSelected(cleanCheck);
        entry.setRootEntry(TextUtils.isEmpty(category));
        
        if (controller != null && controller.isCancelled()) {
            return false;
        }
        
        entry.setMimeType(fileName);
        entry.setCategory(category);
        entry.setDisplayName(firstPath);
        entry.setOrder(0);
        entry.setGroup(groupId);
        if (flag) {
            entry.setLocked(true);
        }
        
        entry.setRootEntry(TextUtils.isEmpty(category));
        
        boolean isItemAdded = true;
        ThumbnailItem foundItem = null;
        int foundIndex = 0;
        synchronized (list) {
            if (list.contains(entry)) {
                for (int i = 0; i < list.size(); ++i) {
                    ThumbnailItem candidate = (ThumbnailItem) list.get(i);
                    if (entry.getDisplayName().equals(candidate.getDisplayName())) {
                        foundItem = candidate;
                        foundIndex = i;
                        isItemAdded = false;
                        if (!foundItem.getPaths().contains(entry.getPath())) {
                            if (foundItem.getPaths().isEmpty()) {
                                entry.addPath(foundItem.getPath());
                            } else {
                                for (Object p : foundItem.getPaths()) {
                                    entry.addPath((String) p);
                                }
                            }
                            entry.addPath(entry.getPath());
                            entry.setSizeBytes(foundItem.getSizeBytes() + entry.getSizeBytes());
                            long totalSize = foundItem.getSizeBytes() + entry.getSizeBytes();
                            if (totalSize > 0) {
                                entry.setSizeBytes(totalSize);
                            }
                            entry.setLastModified(foundItem.getLastModified() + entry.getLastModified());
                            
                            boolean foundItemLockedAndEntryLocked = false;
                            if (foundItem.isLocked() && entry.isLocked()) {
                                foundItemLockedAndEntryLocked = true;
                            }
                            if (entry.isLocked() && !foundItemLockedAndEntryLocked) {
                                entry.setCategory(foundItem.getCategory());
                            }
                            entry.setRootEntry(foundItemLockedAndEntryLocked);
                        }
                        break;
                    }
                }
            }
            
            if (isItemAdded) {
                list.add(entry);
                if (0L == firstMatchTime && entry.isLocked()) {
                    firstMatchTime = SystemClock.uptimeMillis();
                }
            } else {
                list.set(foundIndex, entry);
            }
        }
        
        if (isItemAdded) {
            if (listener != null) {
                listener.onResult(PROGRESS_6, 0, 0, entry);
            }
        } else {
            if (listener != null) {
                listener.onResult(PROGRESS_7, 0, 0, new ResultPair(foundItem, entry));
            }
        }
        
        return false;
    }
    
    private boolean isCoveredBy(String path, List entries) {
        if (entries == null)
            return false;
        
        synchronized (entries) {
            if (entries.isEmpty())
                return false;
            
            for (Object o : entries) {
                ThumbnailItem item = (ThumbnailItem) o;
                if( item.getPaths().isEmpty() ) {
                    if (path.equals(item.getPath()))
                        return true;
                    if (isAncestorPath(item.getPath(), path))
                        return true;
                } else {
                    for (Object p : item.getPaths()) {
                        String itemPath = (String) p;
                        if (itemPath == null) {
                            continue;
                        }
                        
                        if (path.equals(itemPath))
                            return true;
                        if (isAncestorPath(itemPath, path))
                            return true;
                    }
                }
            }
            
            return false;
        }
    }
    
    private boolean isAncestorPath(String path, String parentPath) {
        path = CacheFileUtils.ensureTrailingSeparator(path);
        return parentPath.length() <= path.length() ? false : parentPath.startsWith(path);
    }
    
    private boolean containsIgnoreCase(String path, List entries) {
        assert !TextUtils.isEmpty(path);
        assert entries != null && !entries.isEmpty();
        
        for (Object object : entries) {
            String entry = (String) object;
            if (entry.compareToIgnoreCase(path) == 0) {
                return true;
            }
        }
        
        return false;
    }
    
    private boolean containsAnyPackage(String packages) {
        String[] names = packages.split("\\+");
        if (names != null && names.length != 0) {
            for (int i = 0; i < names.length; i++) {
                if (pathFilter.containsPackage(names[i])) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    // true if any pattern matches, or if no pattern is given
    private boolean matchesAnyExcludedPattern(Collection collections) {
        boolean isEmpty = true;
        for (Object o : collections) {
            String entry = (String) o;
            if (TextUtils.isEmpty(entry))
                continue;
            
            if (isEmpty) {
                isEmpty = false;
            }
            
            if (matchesExcludedPattern(entry))
                return true;
        }
        
        return isEmpty;
    }
    
    private boolean matchesExcludedPattern(String path) {
        assert !TextUtils.isEmpty(path);
        
        Pattern pattern = null;
        try {
            pattern = Pattern.compile(path);
        } catch (PatternSyntaxException ex) {
        }
        
        if (pattern == null)
            throw new IllegalArgumentException((new StringBuilder()).append("b.pnr.p:\"")
                    .append(path).append("\".").toString());
                    
        List packageNames = pathFilter.getPackageNames();
        if (packageNames.isEmpty()) {
            return true;
        }
        
        for (Iterator iterator = packageNames.iterator(); iterator.hasNext();) {
            String packageName = (String) iterator.next();
            Matcher matcher = pattern.matcher(packageName);
            if (matcher != null && matcher.matches()) {
                return true;
            }
        }
        
        return false;
    }
    
    // true if any hash is known, or if no hash is given
    private boolean matchesAnyExcluded(Collection items) {
        boolean isEmpty = true;
        for (Object item : items) {
            String path = (String) item;
            if (TextUtils.isEmpty(path))
                continue;
            
            if (isEmpty) {
                isEmpty = false;
            }
            
            if (pathFilter.isKnownHash(path))
                return true;
        }
        
        return isEmpty;
    }
    
    private void removeAncestorEmptyFolders(HashMap emptyFolders, IProgressCtrl progressCtrl, ScanListener listener) {
        Log.d(LOG_TAG, "getAncestorEmptyFolder"); 
        if (emptyFolders == null || emptyFolders.isEmpty()) {
            return;
        }
        
        ScanPathProvider provider = new ScanPathProvider();
        ArrayList ancestorPaths = provider.getAncestorPaths();
        if (ancestorPaths == null || ancestorPaths.isEmpty()) {
            return;
        }
        
        for (int i = 0; i < ancestorPaths.size(); i++) {
            ancestorPaths.set(i, CacheFileUtils.removeTrailingSeparator((String)ancestorPaths.get(i)));
        }
        
        final int SCAN_MAX_DEPTH = 16;
        if (listener != null) {
            listener.setMax(emptyFolders.size() * 3);
        }
        
        HashMap res = new HashMap();
        int nCurSearchDepth = 0;
        while (nCurSearchDepth <= SCAN_MAX_DEPTH) {
            // 初始化查询条件
            String lastSearchParentPath = null;
            HashMap lastSearchSubFolders = new HashMap();
            HashMap nextSearchFolders = new HashMap();
            
            Set keyset = emptyFolders.keySet();
            String[] folderPaths = (String[])keyset.toArray((new String[emptyFolders.size()]));
            Arrays.sort(folderPaths, String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < folderPaths.length; i++) {
                String itemPath = folderPaths[i];
                assert !TextUtils.isEmpty(itemPath);
                if (null != progressCtrl) {
                    if (progressCtrl.isStop()) {
                        break;
                    }
                }
                
                if (containsIgnoreCase(itemPath, ancestorPaths)) {
                    continue;
                }
                
                String parentPath = getParentPath(itemPath);
                if (null == parentPath) {
                    continue;
                }
                
                if (listener != null) {
                    if ((i & 0xf) == 0) {
                        listener.onPathScanned(parentPath);
                    }
                }
                
                long quicksch_start_usetime = SystemClock.uptimeMillis();
                
                if (null != lastSearchParentPath && !parentPath.equals(lastSearchParentPath)) {
                    if (!canCleanFolder(lastSearchParentPath, keyset, nextSearchFolders.keySet(), res.keySet(), ancestorPaths, listener)) {
                        // 父目录不能清理，把其子目录添加到结果集中
                        Iterator subFolders = lastSearchSubFolders.keySet().iterator();
                        while (subFolders.hasNext()) {
                            String subFolder = (String) subFolders.next();
                            int newCount = 0;
                            if (res.get(subFolder) != null && (Integer)res.get(subFolder) >= 1) {
                                newCount = (Integer)res.get(subFolder) - 1;
                            }
                            res.put(subFolder, (Integer)lastSearchSubFolders.get(subFolder) + newCount);
                        }
                        if (listener != null) {
                            listener.onProgressStep();
                        }
                    } else {
                        // 父目录可以清理，进入下一层查找
                        int counts = 0;
                        Iterator subFolders = lastSearchSubFolders.keySet().iterator();
                        while (subFolders.hasNext()) {
                            String subFolder = (String) subFolders.next();
                            counts += (Integer)lastSearchSubFolders.get(subFolder);
                        }
                        nextSearchFolders.put(lastSearchParentPath, counts + 1);
                    }
                    // 清空此次查找子目录记录的HashMap
                    lastSearchSubFolders.clear();
                }
                lastSearchSubFolders.put(itemPath, emptyFolders.get(itemPath));
                            
                long quicksch_diff = SystemClock.uptimeMillis() - quicksch_start_usetime;
                if( quicksch_diff > SLOW_TRACE_MS ) {
                    AppLogger.logPlain("TimeTrace", "EmptyFolders isEmptyFolder usetime:" + quicksch_diff + " parentPath:" + parentPath);
                }
                
                if (listener != null) {
                    listener.onProgressStep();
                }
                lastSearchParentPath = parentPath;
            }
            
            if (!lastSearchSubFolders.isEmpty()) {
                if (!canCleanFolder(lastSearchParentPath, keyset, nextSearchFolders.keySet(), res.keySet(), ancestorPaths, listener)) {
                    Iterator subFolders = lastSearchSubFolders.keySet().iterator();
                    while (subFolders.hasNext()) {
                        String subFolder = (String) subFolders.next();
                        int newCount = 0;
                        if (res.get(subFolder) != null && (Integer)res.get(subFolder) >= 1) {
                            newCount = (Integer)res.get(subFolder) - 1;
                        }
                        res.put(subFolder, (Integer)lastSearchSubFolders.get(subFolder) + newCount);
                    }
                } else {
                    int counts = 0;
                    Iterator subFolders = lastSearchSubFolders.keySet().iterator();
                    while (subFolders.hasNext()) {
                        String subFolder = (String) subFolders.next();
                        counts += (Integer)lastSearchSubFolders.get(subFolder);
                    }
                    nextSearchFolders.put(lastSearchParentPath, counts + 1);
                }
            }
            
            if (nextSearchFolders.isEmpty()) {
                break;
            }
            
            nCurSearchDepth++;
            if (listener != null) {
                listener.setMax(keyset.size() * 3);
            }
            emptyFolders = nextSearchFolders;
        }
        
        new HashMap();
        if (listener != null) {
            listener.setMax(res.size() * 2);
        }
        
        if (listener != null) {
            listener.setMax(res.size());
        }
        long quicksch_start_usetime = SystemClock.uptimeMillis();
        reportGroupedCounts(res, listener, progressCtrl);
        
        long quicksch_last_usetime = SystemClock.uptimeMillis() - quicksch_start_usetime;
        if( quicksch_last_usetime > SLOW_TRACE_MS ) {
            AppLogger.logPlain("TimeTrace", "EmptyFolders cleanSubFolders usetime:" + quicksch_last_usetime + " resultPath:" + res.size());
        }
    }
    
    private void reportGroupedCounts(HashMap res, ScanListener listener, IProgressCtrl progressCtrl) {
        if (res != null && !res.isEmpty()) {
            Set fileNames = res.keySet();
            int size = res.size();
            String[] fileNameArray = (String[])fileNames.toArray((new String[res.size()]));
            Arrays.sort(fileNameArray, String.CASE_INSENSITIVE_ORDER);
            String strName = fileNameArray[0];
            HashMap fileTypes = new HashMap();
            int nCount = (Integer)res.get(strName);
            String parentPath = CacheFileUtils.ensureTrailingSeparator(strName);
            
            for (int index = 1; index < size; ++index) {
                if (progressCtrl != null) {
                    if (progressCtrl.isStop()) {
                        break;
                    }
                }
                if (listener != null) {
                    listener.onProgressStep();
                }
                
                String string = fileNameArray[index];
                if (string.startsWith(parentPath)) {
                    nCount = (Integer)res.get(string) + nCount;
                } else {
                    listener.onFolderCount(parentPath, nCount);
                    nCount = (Integer)res.get(string);
                    parentPath = CacheFileUtils.ensureTrailingSeparator(string);
                }
            }
            
            listener.onFolderCount(parentPath, nCount);
        }
        
    }
    
    private boolean canCleanFolder(String parentPath, Set e0, Set e1, Set eg, 
            List ancestorPaths, ScanListener listener) {
        if (containsIgnoreCase(parentPath, ancestorPaths))
            return false;
        
        if (listener == null || listener.isSkipped(parentPath))
            return false;
        
        return isEmptyFolder(parentPath, e0, e1, eg);
    }
    
    private String getParentPath(String path) {
        assert !TextUtils.isEmpty(path);
        
        int i = path.lastIndexOf(File.separatorChar);
        return i <= 0 ? null : path.substring(0, i);
    }
    
    private String[] getCandidateFolders() {
        String pathSets[] = null;
        ScanPathProvider provider = new ScanPathProvider();
        ArrayList scanRoots = provider.getScanRoots();
        if (scanRoots == null) {
            return null;
        }
        
        if (scanRoots.isEmpty()) {
            return null;
        }
        
        ArrayList allSubDirs = new ArrayList();
        for (int i = 0; i < scanRoots.size(); i++) {
            String candidateFolder = (String)scanRoots.get(i);
            if (TextUtils.isEmpty(candidateFolder)) {
                continue;
            }
            
            File file = new File(candidateFolder);
            if (!file.exists()) {
                continue;
            }
            
            if (!file.isDirectory()) {
                continue;
            }
            
            ArchiveReader.ArchiveHandle handle = FileListCache.listFiles(file.getPath());
            if(handle != null) {
                ArchiveReader.ArchiveEntries subDirs = handle.otherEntries();
                if (subDirs != null) {
                    for (String subDir : (Iterable<String>) subDirs) {
                        allSubDirs.add(new File(file, subDir).getPath());
                    }
                    subDirs.release();
                }
                
                handle.release();
            }
        }
        
        if (allSubDirs.isEmpty()) {
            return null;
        }
        
        pathSets = (String[])allSubDirs.toArray(new String[allSubDirs.size()]);
        return pathSets;
    }
    
    // true if every child of parentPath is itself in one of the given folder sets
    private boolean isEmptyFolder(String parentPath, Set e0, Set e1, Set eg) {
        assert !TextUtils.isEmpty(parentPath);
        assert e0 != null;
        assert e1 != null;
        assert eg != null;
        
        if (e1.contains(parentPath) || eg.contains(parentPath))
            return true;
        
        String[] subFolders = null;
        
        ArchiveReader.ArchiveEntries entries = FileListCache.listFiles(parentPath, new long[] {0, 0});
        if (entries != null) {
            try {
                int subFolderCount = entries.size();
                subFolders = new String[subFolderCount];
                for (int i = 0; i < subFolderCount; i++) {
                    subFolders[i] = entries.get(i);
                }
            } finally {
                entries.release();
            }
        }
        
        if (null == subFolders)
            return false;
        
        if (0 == subFolders.length)
            return true;
        
        for (int i = 0, count = subFolders.length; i < count; i++) {
            String subfolder = subFolders[i];
            String subfolderFullPath = CacheFileUtils.ensureTrailingSeparator(parentPath) + subfolder;
            if (TextUtils.isEmpty(subfolderFullPath)) {
                continue;
            }
            
            if (e0.contains(subfolderFullPath)
                    || e1.contains(subfolderFullPath) || eg.contains(subfolderFullPath)) {
                continue;
            }
            
            return false;
        }
        
        return true;
    }
    
    private void scanTempFiles(ScanController2 controller) {
        Log.d(LOG_TAG, "scanTempFile");
        if (controller != null && controller.isCancelled()) {
            return;
        }
        
        Context appcontext = AppEnvironment.getInstance().getContext();
        
        Queue queue = createThumbnailQueue(appcontext);
        if (queue == null) {
            return;
        }
        
        int progress = 50;
        if (queue != null) {
            progress += queue.size();
        }
        
        if (listener != null) {
            listener.onResult(PROGRESS_3, 1, 0, null);
            listener.onResult(PROGRESS_4, 1, progress * 4, null);
        }
        
        List thumbnailList = new ArrayList();
        if (!(queue == null || queue.isEmpty())) {
            String storageRootPath = Environment.getExternalStorageDirectory().toString();
            TempFolderItem item = (TempFolderItem)queue.poll();
            do {
                if (controller != null && controller.isCancelled()) {
                    break;
                }
                
                String folderFullName = storageRootPath + item.path;
                
                if (listener != null) {
                    listener.onResult(PROGRESS_PATH, 0, 0, item.path);
                }
                
                File f = new File(folderFullName);
                if (f.exists()) {
                    boolean flagExcluded = false;
                    if (matches(folderFullName)) {
                        flagExcluded = true;
                        
                        if (listener != null) {
                            listener.onResult(STATUS_CODE_8, 0, 0, folderFullName);
                        }
                        
                        if ((scanMask & FLAG_SKIP_EXISTING) != 0) {
                            item = (TempFolderItem)queue.poll();
                            if (listener != null) {
                                listener.onResult(PROGRESS_5, 1, 0, null);
                            }
                            continue;
                        }
                    }
                    
                    long[] folderSize = new long[] { 0, 0, 0 };
                    boolean flagCollectSize = false;
                    
                    if
                        ((scanMask & FLAG_FILE_SCAN) != 0 &&
                            ((scanMask & FLAG_FOLDER_ONLY) != 0 && item.scanContents ||
                                ((scanMask & FLAG_FILE_ONLY) != 0 && !item.scanContents))) {
                        flagCollectSize = true;
                        
                        ArchiveReader.ReadBudget budget = 
                                new ArchiveReader.ReadBudget(controller, 60000L, 32);
                        ArchiveReader.calcSize(f, folderSize, budget);
                    }
                    
                    if (controller != null && controller.isCancelled()) {
                        break;
                    }
                    
                    if (folderSize[0] > 0 || (!flagCollectSize)) {
                        ThumbnailItem thumbItem = new ThumbnailItem();
                        thumbItem.setPath(folderFullName);
                        thumbItem.setMimeType(appcontext.getResources().getString(item.labelRes));
                        
                        if (flagCollectSize) {
                            thumbItem.setSizeBytes(folderSize[0]);
                        }
                        thumbItem.setLastModified(folderSize[1]);
                        thumbItem.setSizeBytes(folderSize[2]);
                        thumbItem.setDisplayName(appcontext.getResources().getString(item.labelRes));
                        thumbItem.setRootEntry(item.scanContents);
                        thumbItem.setOrder(1);
                        
                        if (flagExcluded) {
                            thumbItem.setLocked(true);
                        }
                        
                        thumbnailList.add(thumbItem);
                        if (listener != null) {
                            listener.onResult(PROGRESS_6, 1, 0, thumbItem);
                        }
                    }
                }
                
                item = (TempFolderItem)queue.poll();
                if (listener != null) {
                    listener.onResult(PROGRESS_5, 1, 0, null);
                }
            } while (item != null);
        }
        
        Log.d(LOG_TAG, "thumbnailList:" + thumbnailList.size());
        if ((scanMask & FLAG_MEDIA_SCAN) != 0) {
            WhiteInfoManager.getInstance().load();
            if (Build.VERSION.SDK_INT >= 11) {
                scanEmptyFoldersByMediaStore(controller, appcontext, thumbnailList);
            } else {
                scanEmptyFolders(controller, appcontext, thumbnailList);
            }
        }
        
        if (listener != null) {
            listener.onResult(STATUS_CODE_9, 1, 0, null);
        }
    }
    
    private void scanEmptyFoldersByMediaStore(ScanController2 controller, Context context, List thumbnailList) {
        Log.d(LOG_TAG, "scanEmptyFoldersByMediaStore");
        assert context != null;
        assert thumbnailList != null;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        
        EmptyFolderCallback emptyFolderCallback = new EmptyFolderCallback(this, context, controller);
        emptyFolderCallback.setFirstScan(false);
        
        getAllEmptyFolders(context, new MediaStoreProgressCtrl(this, controller), emptyFolderCallback);
        ThumbnailItem entry = emptyFolderCallback.getTarget();
        List list = entry.getPaths();
        Log.d(LOG_TAG, "emptyFolder size is : " + list.size() + " : ");
        
        if(list != null && !list.isEmpty()) {
            thumbnailList.add(entry);
            emptyFolderCallback.notifyResult();
            finishResidualScan(controller, true);
        }
    }
    
    private void scanEmptyFolders(ScanController2 controller, Context context, List thumbnailList) {
        Log.d(LOG_TAG, "scanEmptyFolders");
        assert context != null;
        assert thumbnailList != null;
        
        String baseFolderCandidates[] = getCandidateFolders();
        if ((controller == null || !controller.isCancelled()) && baseFolderCandidates != null && baseFolderCandidates.length > 0) {
        
            if (!KcmHelper.initKcmUtil(true)) {
                return;
            }
            
            long totalFileSize = 0L;
            FolderQueue queue = new FolderQueue();
            queue.setInitialPaths(baseFolderCandidates);
            queue.setMaxDepth(SCAN_DEPTH_LIMIT);
            
            LinkedList emptyFolderList = new LinkedList();
            LinkedList subFolderList = new LinkedList();
            ThumbnailItem emptyFolderItem = new ThumbnailItem();
            emptyFolderItem.setPath(null);
            emptyFolderItem.setMimeType(context.getResources().getString(R.string.junk_tag_RF_EmptyFolders));
            emptyFolderItem.setSizeBytes(0L);
            emptyFolderItem.setSizeBytes(0L);
            emptyFolderItem.setDisplayName(context.getResources().getString(R.string.junk_tag_RF_EmptyFolders));
            emptyFolderItem.setRootEntry(true);
            emptyFolderItem.setOrder(1);
            ThumbnailItem existingItem = new ThumbnailItem(emptyFolderItem);
            
            while (!queue.isQueueEmpty()) {
                if( !subFolderList.isEmpty() ) {
                    queue.pushAll(subFolderList);
                    subFolderList.clear();
                }
                
                if (listener != null) {
                    listener.onResult(PROGRESS_4, 1, queue.size() * 2, null);
                }
                
                String currentFolderPath = queue.nextPath();
                if (currentFolderPath == null || (controller != null && controller.isCancelled() ) ) {
                    break;
                } 
                
                if (listener != null) {
                    listener.onResult(PROGRESS_PATH, 0, 0, nullToEmpty(currentFolderPath));
                }
                
                emptyFolderList.clear();
                
                ArchiveReader.scanChildren(
                        currentFolderPath, 
                        3,
                        new NullSafeProgressCtrl(this, controller), 
                        emptyFolderList, 
                        subFolderList);
                
                if (emptyFolderList.isEmpty()) {
                    if (listener != null) {
                        listener.onResult(PROGRESS_5, 1, 0, null);
                    }
                    
                    continue;
                }
                
                long[] folderSize = new long[3];
                while (!emptyFolderList.isEmpty() && (controller == null || !controller.isCancelled())) {
                    String emptyFolderPath = (String)emptyFolderList.poll();
                    if (emptyFolderPath == null) {
                        break;
                    }
                    
                    if (shouldKeepFolder(emptyFolderPath)) {
                        continue;
                    }
                    
                    folderSize[0] = 0L;
                    folderSize[1] = 0L;
                    folderSize[2] = 0L;
                    if ((scanMask & FLAG_FILE_SCAN) != 0 && (scanMask & FLAG_FOLDER_ONLY) != 0) {
                        ArchiveReader.calcSize(new File(emptyFolderPath), folderSize,
                                new ArchiveReader.ReadBudget(controller, 60000L, 32));
                    }
                    
                    if (controller != null && controller.isCancelled()) {
                        break;
                    }
                    
                    if (0L == folderSize[2]) {
                        totalFileSize += folderSize[0];
                        emptyFolderItem.addPath(emptyFolderPath);
                        emptyFolderItem.setLastModified(emptyFolderItem.getLastModified() + 1);
                        if (totalFileSize > 0) {
                            emptyFolderItem.setSizeBytes(totalFileSize);
                        }
                    }
                    
                } // eof current subfolder traversal
                
                if (controller != null && controller.isCancelled()) {
                    break;
                }
                
                if (listener != null) {
                    listener.onResult(PROGRESS_5, 1, 0, null);
                }
                
            }
            
            boolean flag = false; 
            List list = emptyFolderItem.getPaths();
            if( list == null ) {
                flag = true;
            } else if( list.isEmpty() ) {
                flag = true;
            }
            
            if(!flag) {
                thumbnailList.add(emptyFolderItem);
                if (listener != null) {
                    listener.onResult(PROGRESS_7, 1, 0, new ResultPair(existingItem, emptyFolderItem));
                }
            }
            
        }
    }
    
    public static class ResultPair {
        public ThumbnailItem oldEntry = null;
        public ThumbnailItem newEntry = null;
        
        public ResultPair(ThumbnailItem oldE, ThumbnailItem newE) {
            oldEntry = oldE;
            newEntry = newE;
        }
    }
    
    private Queue createThumbnailQueue(Context context) {
        Queue queue = new LinkedList();
        if ((FLAG_THUMBNAIL & scanMask) != 0) {
            queue.offer(new TempFolderItem("/DCIM/.thumbnails", 
                    R.string.junk_tag_RF_ImageThumbnails, false, false));
        }
        
        return queue;
    }
    
    private void scanSecondaryStorage(ScanController2 controller, SqliteSession ss) {
        File dummySub = findSecondaryStorage();
        if (dummySub == null)
            return;
        
        if (!ConfigValues.getBoolean("junk_scan_flag_key", "junk_2nd_sd_alo_rubbish2", false))
            return;
            
        if (controller != null && controller.isCancelled()) {
            return;
        }
        
        // begin external storage scan
        String storageBasePath = dummySub.getAbsolutePath();
        File[] topLevelFiles = listSubFiles(dummySub);
        if (topLevelFiles != null) {
            scanFilesGuarded(topLevelFiles, storageBasePath, controller, ss, true);
        }
    }
    
    void finishResidualScan(ScanController2 controller, boolean clearList) {
        if (cloudScanner != null) {
            Log.i(LOG_TAG, "Residual Scan waitForComplete" + cloudScanner.isCacheHit(CLOUD_WAIT_MS, true));
            synchronized (pendingEntries) {
                flushEntries(deletableEntries, controller, clearList);
                deletableEntries.clear();
                flushEntries(pendingEntries, controller, clearList);
                pendingEntries.clear();
            }
            
            scanResultCache.applyResult(cloudScanner.getStatistics());
            cloudScanner.stop();
            cloudScanner.resetCache();
            cloudScanner = null;
        }
        synchronized (ignoredEntries) {
            if (!ignoredEntries.isEmpty()) {
                checkEmptyFolderList(ignoredEntries, controller);
                ignoredEntries.clear();
            }
        }
        
        Log.i(LOG_TAG, "Residual Scan end");
    }
    
    void flushEntries(TreeMap map, ScanController2 controller, boolean clearList) {
        Set keys = map.entrySet();
        for (Object k : keys) {
            Map.Entry mapEntry = (Map.Entry) k;
            processCloudItem(
                    (String)mapEntry.getKey(), 
                    (CloudQuery.ResidualItem)mapEntry.getValue(), controller, clearList);
        }
    }
    
    final boolean shouldKeepFolder(String emptyFolderPath) {
        boolean keep = true;
        assert (!TextUtils.isEmpty(emptyFolderPath));
        Log.d(LOG_TAG, "filterEmptyFolder");
        
        if (!isExcludedPath(emptyFolderPath)) {
            final String pkgHash = HashUtil.hashPathSegments(emptyFolderPath);
            final String pkgHashWithSeparator = CacheFileUtils.ensureTrailingSeparator(pkgHash);
            
            boolean inExternalStorage = !TextUtils.isEmpty(externalRootPrefix)
                    && pkgHashWithSeparator.startsWith(externalRootPrefix);
                    
            // below 4.4 every folder is checked, above only those on the external storage
            if ((Build.VERSION.SDK_INT < 19 || inExternalStorage)
                    && !WhiteInfoManager.getInstance().matchPath(3, pkgHashWithSeparator, null)) {
                CacheFileUtils.removeTrailingSeparator(pkgHash);
                keep = false;
            }
        }
        
        return keep;
    }
    
    @SuppressLint("NewApi")
    private int indexOfPath(String paths[], int startIndex, String pathPrefix) {
        assert paths != null;
        assert startIndex >= 0;
        assert !TextUtils.isEmpty(pathPrefix);
        
        if (Build.VERSION.SDK_INT < 9) {
            int index = startIndex;
            pathPrefix = CacheFileUtils.removeTrailingSeparator(pathPrefix);
            for (; index < sortedPaths.length; ++index) {
                if (sortedPaths[index].startsWith(pathPrefix)) {
                    if (!sortedPaths[index].startsWith("/", pathPrefix.length()))
                        continue;
                        
                    if (sortedPaths[index].length() != pathPrefix.length() + 1) {
                        index = ~index;
                    }
                    
                } else {
                    index = ~index;
                }
                break;
            }
            if (index == sortedPaths.length) {
                index = ~sortedPaths.length;
            }
            return index;
        } else {
            return Arrays.binarySearch(sortedPaths, startIndex,
                    sortedPaths.length, CacheFileUtils.ensureTrailingSeparator(pathPrefix));
        }
    }
    
    private void scanFilesGuarded(File files[], String storageBasePath,
            ScanController2 controller, SqliteSession ss, boolean clearList) {
        if (scanEnabled) {
            scanFilesInDir(files, storageBasePath, controller, clearList);
        }
    }
    
    private void scanFilesInDir(File[] files,
            String storageBasePath, ScanController2 controller, boolean clearListED) {
            
        if (TextUtils.isEmpty(storageBasePath)) {
            return;
        }
        
        int storageBasePathLength = storageBasePath.length() + 1;
        int filesLength = files.length;
        
        residualLoaded = false;
        synchronized (pendingEntries) {
            deletableEntries.clear();
            pendingEntries.clear();
        }
        
        startCloudScan(storageBasePath, controller, clearListED);
        
        scannedCount += filesLength;
        if (listener != null) {
            listener.onResult(PROGRESS_4, 0, scannedCount, null);
        }
        
        LinkedList hashList = new LinkedList();
        for (int i = 0; i < filesLength; ++i) {
            if (controller != null && controller.isCancelled()) {
                return;
            }
            File file = files[i];
            String filePath = file.toString();
            String normalTreePath = filePath.substring(storageBasePathLength, filePath.length());
            if (!file.isDirectory()) {
                if(listener != null) {
                    listener.onResult(PROGRESS_5, 0, 0, null);
                    listener.onResult(PROGRESS_PATH, 0, 0, filePath);
                }
            } else {
                hashList.add(normalTreePath);
            }
        }
        
        // only top-level folders are queried in the cloud
        if (!hashList.isEmpty() && (controller == null || !controller.isCancelled())) {
            scanResultCache.addFirstHashes(hashList);
            cloudScanner.queryGroup(hashList, residualCallback, true, false);
        }
    }
    
    private boolean isExcludedPath(String path) {
        boolean returning = false;
        if (TextUtils.isEmpty(path) || excludedPaths == null || path.length() == 0) {
            return false;
        }
        
        for (String excludedPath: excludedPaths) {
            if (path.contains(excludedPath)) {
                returning = true;
                break;
            }
        }
        return returning;
    }
    
    private void scanMediaStoreLeftovers(ScanController2 controller) {
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        
        Context thecontext = AppEnvironment.getInstance().getContext();
        ContentResolver resolver = thecontext.getApplicationContext().getContentResolver();
        if (resolver == null) {
            return;
        }
        
        scanAlbumArtLeftovers(thecontext, resolver, controller);
        scanPampAlbumArtLeftovers(thecontext, resolver, controller);
    }
    
    private String nullToEmpty(String lengthStr) {
        return TextUtils.isEmpty(lengthStr) ? "" : lengthStr;
    }
    
    @TargetApi(11)
    private void scanAlbumArtLeftovers(Context appcontext,
            ContentResolver resolver, ScanController2 controller) {
            
        assert resolver != null;
        assert appcontext != null;
        
        if (SystemUtils.isPackageInstalled(appcontext, new String(
                StringCodec.decode("")))
                || SystemUtils.isPackageInstalled(appcontext, new String(
                        StringCodec.decode("")))
                || SystemUtils.isPackageInstalled(appcontext, new String(
                        StringCodec.decode("")))
                || FilterManager.getInstance().matches("expand_filter_table_name_stub", "1")) {
            return;
        }
        
        ThumbnailItem entry = new ThumbnailItem();
        Cursor cursor = null;
        
        try {
            cursor = resolver.query(
                    MediaStore.Files.getContentUri("external"),
                    new String[] { MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.SIZE },
                    "format!=12289 and ("
                            + MediaStore.Files.FileColumns.DATA
                            + " like '%/albumart_n7mobile_%.png' "
                            + "or "
                            + MediaStore.Files.FileColumns.DATA
                            + " like '%/albumart_n7mobile_%.jpg')", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final String path = cursor.getString(0);
                    if (TextUtils.isEmpty(path))
                        continue;
                    if (listener != null) {
                        listener.onResult(PROGRESS_PATH, 0, 0, path);
                    }
                    File f = new File(path);
                    if (!f.exists() || !f.isFile())
                        continue;
                    entry.addPath(path);
                    entry.setSizeBytes(entry.getSizeBytes()
                            + cursor.getLong(1));
                    entry.setSizeBytes(entry.getSizeBytes() + 1);
                    if (listener != null)
                        listener.onResult(PROGRESS_5, 0, 0, null);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            
            ArrayList fileList = new ArrayList();
            cursor = resolver.query(
                    MediaStore.Files.getContentUri("external"),
                    new String[] { MediaStore.Files.FileColumns.DATA },
                    MediaStore.Files.FileColumns.FORMAT
                            + "=12289 and "
                            + MediaStore.Files.FileColumns.DATA
                            + " like '%/n7p_art'",
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    fileList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            
            if (!fileList.isEmpty()) {
                long fileSize[] = new long[3];
                for (Iterator iterator = fileList.iterator(); iterator
                        .hasNext();) {
                    final String path = (String) iterator.next();
                    File f = new File(path);
                    if (f.exists() && f.isDirectory()) {
                        fileSize[0] = 0;
                        fileSize[1] = 0;
                        fileSize[2] = 0;
                        
                        ArchiveReader.ReadBudget budget = new ArchiveReader.ReadBudget(
                                controller, 60000L, 32);
                                
                        long dirStart = budget.getStartTime();
                        if (budget.isTimedOut()) {
                            long elapsed = SystemClock.uptimeMillis() - dirStart;
                        }
                        
                        entry.addPath(path);
                        entry.setSizeBytes(entry.getSizeBytes() + fileSize[0]);
                        entry.setLastModified(entry.getLastModified() + fileSize[1]);
                        entry.setSizeBytes(entry.getSizeBytes() + fileSize[2]);
                        if (controller != null && controller.isCancelled()) {
                            break;
                        }
                    }
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!entry.getPaths().isEmpty()) {
            entry.setOrder(0);
            entry.setRootEntry(true);
            entry.setDisplayName(new String(StringCodec
                    .decode("Y29tLm43bW9iaWxlLm5wbGF5ZXI=")));
            if (listener != null)
                listener.onResult(PROGRESS_6, 0, 0, entry);
        }
    }
    
    @TargetApi(11)
    private void scanPampAlbumArtLeftovers(Context context,
            ContentResolver resolver, ScanController2 controller) {
        assert resolver != null;
        assert context != null;
        
        String packageName = new String(StringCodec.decode(""));
        if (!SystemUtils.isPackageInstalled(context, packageName)
                && !FilterManager.getInstance().matches("expand_filter_table_name_stub", "2")) {
            ThumbnailItem thumbNailEntry = new ThumbnailItem();
            Cursor cursor = null;
            try {
                cursor = resolver.query(MediaStore.Files.getContentUri("external"),
                        new String[] { MediaStore.Files.FileColumns.DATA,
                                MediaStore.Files.FileColumns.SIZE },
                        "format!=12289 and "
                                + MediaStore.Files.FileColumns.DATA
                                + " like '%/albumart.pamp'", null,
                                null);
                if (cursor != null && cursor.moveToFirst()) {
                    thumbNailEntry.setOrder(0);
                    thumbNailEntry.setRootEntry(true);
                    thumbNailEntry.setDisplayName(packageName);
                    do {
                        String filePath = cursor.getString(0);
                        if (!TextUtils.isEmpty(filePath)) {
                            File pathFile = new File(filePath);
                            if (!pathFile.exists() || !pathFile.isFile())
                                continue;
                            if (listener != null)
                                listener.onResult(PROGRESS_PATH, 0, 0,
                                        filePath);
                            thumbNailEntry.addPath(filePath);
                            thumbNailEntry.setSizeBytes(thumbNailEntry.getSizeBytes() + cursor.getLong(1));
                            thumbNailEntry.setSizeBytes(thumbNailEntry.getSizeBytes() + 1);
                            if (listener != null)
                                listener.onResult(PROGRESS_5, 0, 0, null);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            
            if (!thumbNailEntry.getPaths().isEmpty() && listener != null)
                listener.onResult(PROGRESS_6, 0, 0, thumbNailEntry);
        }
    }
    
    private class CloudProvider implements CloudQuery.WhitelistProvider {
        
        @Override
        public Collection getPackageNames() {
            return pathFilter.getPackageNames();
        }
    }

    private static class CaseInsensitiveComparator implements Comparator {

        public int compareIgnoreCase(String o1, String o2) {
            return o1.compareToIgnoreCase(o2);
        }
    
        @Override
        public int compare(Object x0, Object x1) {
            return compareIgnoreCase((String)x0, (String) x1);
        }
    }
        
    class ScanRule {
        
        public String category;
        public String label;
        public String path;
        public int typeCode;
        public Pattern pattern;
        public ArrayList listA;
        public ArrayList dirNames;
        public ArrayList fileNames;
        public ArrayList extraInfo;

    }
    
    private class FolderQueue {
        
        private boolean truncated = false;
        private String[] initialPaths = null;
        private int remainingInitial = 0;
        private LinkedList pendingPaths = null;
        private ArrayList depthStack = null;
        private int maxDepth = -1;
        
        public String nextPath() {
            while (this.depthStack != null && !this.depthStack.isEmpty()) {
                int nCount = ((Integer)this.depthStack.remove(this.depthStack.size() - 1)).intValue() - 1;
                if (nCount >= 0) {
                    this.depthStack.add(Integer.valueOf(nCount));
                    break;
                }
            }
            
            if (this.pendingPaths != null && !this.pendingPaths.isEmpty()) {
                return (String)this.pendingPaths.removeLast();
            } else if (this.initialPaths != null && this.remainingInitial > 0
                    && HeapSorter.partialSort(this.initialPaths, this.remainingInitial, 1)) {
                this.remainingInitial -= 1;
                String pstrTarget = this.initialPaths[this.remainingInitial];
                this.initialPaths[this.remainingInitial] = (String) null;
                return pstrTarget;
            } else {
                return (String) null;
            }
            
        }
        
        public void setMaxDepth(int nMaxDepth) {
            this.maxDepth = nMaxDepth;
            if (this.maxDepth >= 0) {
                this.depthStack = new ArrayList();
            } else {
                this.depthStack = null;
            }
        }
        
        public void pushAll(List folderList) {
            if (folderList == null) {
                return;
            }
            
            // prevent too deep recursion
            if (this.depthStack == null || this.depthStack.size() < this.maxDepth) {
                
                if (this.pendingPaths == null) {
                    this.pendingPaths = new LinkedList();
                }
                
                if (!folderList.isEmpty()) {
                    if (this.depthStack != null) {
                        this.depthStack.add(Integer.valueOf(folderList.size()));
                    }
                    this.pendingPaths.addAll(folderList);
                }
            } else {
                this.truncated = true;
            }
        }
        
        public void setInitialPaths(String[] paths) {
            this.initialPaths = paths;
            if (paths != null) {
                this.remainingInitial = paths.length;
            } else {
                this.remainingInitial = 0;
            }
        }
        
        public int size() {
            return this.pendingPaths != null && !this.pendingPaths.isEmpty() ?
                    this.pendingPaths.size() + this.remainingInitial : this.remainingInitial;
        }
        
        public boolean isQueueEmpty() {
            if (this.remainingInitial > 0) {
                return false;
            } else {
                return this.pendingPaths == null ? true : this.pendingPaths.isEmpty();
            }
        }
    }
    
    private class TempFolderItem {
        public final String path;
        public final int labelRes;
        public final boolean scanContents;
        public final boolean checkExists;
        
        TempFolderItem(String thePath, int resid, boolean scancont, boolean chkex ) {
            this.path = thePath;
            this.labelRes = resid;
            this.scanContents = scancont;
            this.checkExists = chkex;
        }
    }
    
    public interface ScanListener {
        void setMax(int max);
        
        void onFolderCount(String strCurPath, int nFoldercount);
        
        boolean isSkipped(String strPath);
        
        void onProgressStep();
        
        void onPathScanned(String strPath);
    }
    
    private class CleanCallback implements CloudQuery.GroupCallback {
        
        private final ScanController2 progressCtrl;
        private final String rootPath;
        private final boolean isLastBatch;
        
        public CleanCallback(ScanController2 theCtrl, String thePath, boolean theBatch) {
            this.progressCtrl = theCtrl;
            this.rootPath = thePath;
            this.isLastBatch = theBatch;
        }
        
        @Override
        public void onStart(int nFolderCount) {
        }
        
        @Override
        public void onProgress(int status, Collection items, int count) {
            RubbishFileScanTask.this.reportAddedItems(items);
        }
        
        @Override
        public void onResult(int status, Collection items, boolean flag) {
            RubbishFileScanTask.this.handleCloudResults(items, rootPath, progressCtrl, isLastBatch);
        }
        
        @Override
        public boolean isStopped() {
            return progressCtrl != null ? progressCtrl.isCancelled() : false;
        }
    }
    
    public void setExcludedPaths(String[] paths) {
        excludedPaths = paths;
    }
    
    private void reportAddedItems(Collection items) {
        if (items != null) {
            scannedCount += items.size();
            if (scannedCount > 0 && listener != null) {
                listener.onResult(PROGRESS_4, 0, scannedCount, null);
            }
        }
        scanResultCache.addSecondHashes(items);
    }
    
    private void startCloudScan(String basePath, ScanController2 scanController, boolean flag) {
        if (cloudScanner == null) {
            cloudScanner = CleanCloudManager.getInstance();
            residualCallback = new CleanCallback(scanController, basePath, flag);
        }
        
        long startTime = System.currentTimeMillis();
        String localeTag = LocaleHelper.getLocaleTag();
        
        cloudScanner.start();
        cloudScanner.setCallback(cloudProvider);
        cloudScanner.setLanguage(localeTag);
        cloudScanner.setRootPath(basePath);
        cloudScanner.setIgnoredPrefixes(excludedPaths);
        scanResultCache.setScanType(getScanType());
        scanResultCache.setLocaleTag(localeTag);
        scanResultCache.setStartTime(startTime);
        scanResultCache.setBasePath(basePath);
        scanResultCache.setUseCache(includeHidden);
    }
    
    private void handleCloudResults(Collection results, String basePath, ScanController2 scanController, boolean useCloudCache) {
        if (results.isEmpty()) {
            return;
        }
        
        scanResultCache.processAll(results);
        if (!residualLoaded) {
            CloudQuery.CloudStats stats = cloudScanner.getStatistics();
            scanResultCache.processAll(stats.hashCollection);
            residualLoaded = true;
        }
        
        LinkedList extraSet = null;
        for (Iterator itemsIterator = results.iterator(); itemsIterator.hasNext();) {
            
            CloudQuery.ResidualItem residualItem = (CloudQuery.ResidualItem) itemsIterator.next();
            if (listener != null) {
                listener.onResult(PROGRESS_5, 0, 0, null);
                listener.onResult(PROGRESS_PATH, 0, 0, residualItem.path);
            }
            
            if (residualItem.errorCode != 0
                    || residualItem.info.type != 2
                    || ((residualItem.info.pkgs == null || residualItem.info.pkgs.isEmpty())
                            && (residualItem.info.repkgs == null || residualItem.info.repkgs.isEmpty()))) {
                continue;
            }
            
            if ((scanMask & FLAG_SCAN_TYPE) != 0) {
                if (residualItem.info.cleanType == 0) {
                    continue;
                }
                if (residualItem.info.cleanType == 1) {
                    continue;
                }
            } else {
                if (residualItem.info.cleanType == 0) {
                    continue;
                }
                if (residualItem.info.cleanType != 1) {
                    continue;
                }
            }
            
            if (useCloudCache
                    && ((residualItem.info.pkgs != null && !residualItem.info.pkgs.isEmpty()
                            && matchesAnyExcluded(residualItem.info.pkgs))
                        || (residualItem.info.repkgs != null && !residualItem.info.repkgs.isEmpty()
                            && matchesAnyExcludedPattern(residualItem.info.repkgs)))) {
                continue;
            }
            
            final String path = new StringBuilder(basePath.length() + 1 + residualItem.path.length())
                    .append(basePath).append(File.separator).append(residualItem.path)
                    .toString();
            
            if (residualItem.source == 1 && residualItem.info.child != null
                    && !TextUtils.isEmpty(residualItem.info.child.name)) {
                synchronized (pendingEntries) {
                    if (pendingEntries.containsKey(path)) {
                        pendingEntries.remove(path);
                        deletableEntries.put(path, residualItem);
                        continue;
                    }
                }
            }
            
            synchronized (pendingEntries) {
                if (residualItem.source != 1
                        && residualItem.info.child != null
                        && (residualItem.info.child.deletable
                                || TextUtils.isEmpty(residualItem.info.child.name))) {
                    pendingEntries.put(path, residualItem);
                    if (extraSet == null) {
                        extraSet = new LinkedList();
                    }
                    extraSet.add(residualItem.path);
                } else {
                    deletableEntries.put(path, residualItem);
                }
            }
        }
        
        if (extraSet != null) {
            cloudScanner.queryGroup(extraSet, residualCallback, false, true);
        }
        
        synchronized (pendingEntries) {
            flushEntries(deletableEntries, scanController, useCloudCache);
            deletableEntries.clear();
        }

    }
}
