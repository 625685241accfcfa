/*
 * Caches directory listings per normalized root path, so a repeated listing of the same folder
 * skips the native call. loadFileList is the single path through the cache. When initialize has
 * enabled caching and the computed limit is positive, it either copies a cached CachedFileList
 * under cacheLock or lists the folder unfiltered through FileScanner. In the second case it stores
 * a copy of the result and then applies the caller's filter to its own copy. Entries sit behind
 * SoftReferences in a FileListLruMap, whose eviction asks computeCacheLimit for its bound.
 * initialize must therefore run before anything is cached, and reset turns caching off again.
 */
package com.tordatia.util;

import android.app.ActivityManager;
import android.content.Context;

import com.tordatia.junk.util.JunkUtils;
import com.tordatia.junk.util.PathUtils;
import com.tordatia.junk.util.PathUtils2;
import com.tordatia.util.filescan.FileScanner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * listfiles  cache
 * <p/>
 * 对指定路径的文件列表进行缓存
 */
public class FileListCache {

    /**
     * 最大数量缓存
     */
    private static int cacheLimit = -1;

    /**
     * Guards initialize, reset and the map reads and writes in loadFileList, including any
     * eviction that a put triggers.
     */
    private static Object cacheLock = new Object();

    /**
     * Set only by initialize and cleared by reset; while it is false, loadFileList goes straight
     * to FileScanner.listFiles on every call.
     */
    private static boolean cacheEnabled = false;

    /**
     * The map is access-ordered (the third argument is true), so get moves an entry to the recent
     * end and eviction drops the least recently used path; 200 is only the initial capacity.
     */
    private static Map<String, SoftReference<CachedFileList>> cache = new FileListLruMap(200, 0.75F, true);

    /**
     * Computes the limit once and keeps it in cacheLimit until reset sets it back to -1. The free
     * heap in MB is the memory class minus the runtime's current total memory. Below 8 MB the
     * limit is 0, which disables caching in loadFileList; otherwise it is 20 entries per MB above
     * 3, capped at 500. Example: memory class 64 with 40 MB in use leaves 24, giving 20 * 21 =
     * 420.
     */
    static int computeCacheLimit() {
        if (cacheLimit == -1) {
            Context context = JunkUtils.getContext();
            // "activity" is the ActivityManager service name, and getMemoryClass gives the per-app
            // heap limit in megabytes.
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            int logicalMemClass = am.getMemoryClass();
            int fixedMemRemain = 8;
            // 处理后的空闲内存数
            int remainRawMem = logicalMemClass - (int) (Runtime.getRuntime().totalMemory() / 1024L / 1024L);
            // 无法使用的时候--数量应该为0
            if (remainRawMem < fixedMemRemain) {
                cacheLimit = 0;
            } else {
                cacheLimit = 20 * (remainRawMem - 3);
                if (cacheLimit > 500) {
                    cacheLimit = 500;
                }
            }

        }
        return cacheLimit;
    }


    public static FileScanner.SplitFileList getFileList(String rootPath) {
        return loadFileList(rootPath, null, null);
    }

    public static FileScanner.SplitFileList getFileListFiltered(String rootPath, INameFilter filter) {
        return loadFileList(rootPath, filter, null);
    }

    /**
     * A non-null sizes array skips the cache lookup in loadFileList, so the native listing always
     * runs and can fill it; the result may still be stored.
     */
    public static FileScanner.SplitFileList getFileListWithSizes(String rootPath, long[] sizes) {
        return loadFileList(rootPath, null, sizes);
    }

    /**
     * 开启缓存功能
     */
    public static void initialize() {
        // Double-checked on cacheLimit: only the first call after startup or after reset clears
        // the map, enables caching and computes the limit, and later calls return without taking
        // the lock.
        if (cacheLimit == -1) {
            synchronized (cacheLock) {
                if (cacheLimit == -1) {
                    clearCache();
                    cacheEnabled = true;
                    //init cache limit
                    computeCacheLimit();
                }
            }
        }
    }

    /**
     * After this, the next initialize recomputes the limit from the memory in use at that time.
     */
    public static void reset() {
        synchronized (cacheLock) {
            cacheLimit = -1;
            cacheEnabled = false;
            clearCache();
        }
    }

    /**
     * Releases each still-reachable cached list before the map is emptied; both callers hold
     * cacheLock. Callers only ever receive copies, so this does not empty lists they hold.
     */
    private static void clearCache() {
        Collection<SoftReference<CachedFileList>> list = cache.values();
        for (SoftReference<CachedFileList> e : list) {
            if (e != null) {
                CachedFileList fileList = e.get();
                if (fileList != null) {
                    fileList.release();
                }
            }
        }
        // values() is a view, so clearing it also removes the entries from the map.
        list.clear();
        cache.clear();
    }

    /**
     * Keeps a listing as two lists and addresses them by one combined index, files first: an index
     * below files.size() is a file, otherwise it is dirs entry i - files.size(). Example: 3 files
     * and 2 dirs give count 5, and getName(4) returns dirs.get(1).
     */
    static class FileList implements FileScanner.FileList {
        public List<String> files = null;
        public List<String> dirs = null;

        /**
         * Copies into new ArrayLists, so filtering or releasing one object leaves the other's
         * lists intact; the source must not have been released.
         */
        public FileList(FileList fileList) {
            super();
            files = new ArrayList<>(fileList.files);
            dirs = new ArrayList<>(fileList.dirs);
        }

        public FileList() {
            super();
            files = new ArrayList<String>();
            dirs = new ArrayList<String>();
        }

        /**
         * Adopts the given lists without copying and puts an empty list in place of null; getDirs
         * and getFiles use this to expose one side of a CachedFileList.
         */
        public FileList(List<String> files1, List<String> dirs1) {
            super();
            if (files1 != null) {
                files = files1;
            } else {
                files = new ArrayList<String>();
            }
            if (dirs1 != null) {
                dirs = dirs1;
            } else {
                dirs = new ArrayList<String>();
            }
        }

        @Override
        public Iterator<String> iterator() {
            return new FileListIterator(this);
        }

        @Override
        public int count() {
            return files.size() + dirs.size();
        }

        @Override
        public String getName(int param) {
            if (files.size() > param)
                return files.get(param);
            else
                return dirs.get(param - files.size());
        }

        @Override
        public void setName(int i, String val) {
            if (files.size() > i)
                files.set(i, val);
            else
                dirs.set(i - files.size(), val);
        }

        /**
         * Drops the references without clearing the lists, so lists shared through the adopting
         * constructor keep their contents.
         */
        @Override
        public void release() {
            files = null;
            dirs = null;
        }

        /**
         * Keeps the first num entries in combined order, so num must be at most count(). Example:
         * 4 files, 3 dirs and num 5 keep every file and 1 dir. subList returns a view backed by
         * the old list.
         */
        @Override
        public void truncate(int num) {
            if (files.size() > num) {
                files = files.subList(0, num);
                dirs.clear();
            } else
                dirs = dirs.subList(0, num - files.size());
        }

        /**
         * Empties both lists and then drops them; the object is unusable afterwards and must not
         * be cleared twice.
         */
        public void clearLists() {
            files.clear();
            files = null;
            dirs.clear();
            dirs = null;
        }

    }


    /**
     * Returns the listing of rootPath, filtered when a filter is given, and passes sizes on to the
     * native listing. On a cache miss the folder is listed unfiltered, so the stored result can
     * serve any later filter. Only listings of 500 entries or fewer are stored. Returns null when
     * the native listing returns null.
     */
    public static FileScanner.SplitFileList loadFileList(String rootPath, INameFilter filter, long[] sizes) {
        FileScanner.SplitFileList filterFileList = null;
        if (cacheEnabled && cacheLimit > 0) {
            // The cache key is the separator-terminated path passed through
            // PathUtils.normalizeCase, while the unnormalized path goes on to listFiles and the
            // filter.
            rootPath = PathUtils2.appendSeparator(rootPath);
            String normalizedPath = PathUtils.normalizeCase(rootPath);
            CachedFileList fileList = null;
            synchronized (cacheLock) {
                //若可以获取到该文件记录，生成新对象
                if (sizes == null && cache.containsKey(normalizedPath)) {
                    SoftReference<CachedFileList> cacheSoftRef = cache.get(normalizedPath);
                    if (cacheSoftRef != null) {
                        // A key can remain after the garbage collector has cleared its
                        // SoftReference; fileList then stays null and a fresh listing is made.
                        CachedFileList cacheObject = cacheSoftRef.get();
                        if (cacheObject != null) {
                            fileList = new CachedFileList(cacheObject);
                        }
                    }
                }
            }
            if (fileList == null) {
                // Copy of sizes taken before the unfiltered pass; the over-500 branch rebuilds
                // sizes from it, so only the filtered pass's totals are added on top.
                long[] baseSizes = sizes != null ? sizes.clone() : null;
                FileScanner.SplitFileList result = FileScanner.listFiles(rootPath, null, sizes);
                if (result == null) {
                    return filterFileList;
                }
                // 文件数量过多时不缓存
                if (result.count() > 500) {
                    // With no filter, the unfiltered result is already the answer. With a filter,
                    // that result is released and the folder is listed a second time through
                    // listFiles with the filter.
                    if (null == filter) {
                        return result;
                    }
                    result.release();
                    // The filtered pass counts into a zeroed array that is then added into sizes.
                    // sizes therefore ends up holding its earlier values plus the filtered totals.
                    long[] subSizes = null;
                    if (sizes != null) {
                        subSizes = new long[sizes.length];
                        Arrays.fill(subSizes, 0L);
                    }
                    filterFileList = FileScanner.listFiles(rootPath, filter, subSizes);
                    if (sizes != null) {
                        for (int i = 0; i < sizes.length; i++) {
                            // Example: sizes {10, 2} before the call and filtered totals {4, 1}
                            // give {14, 3}.
                            sizes[i] = baseSizes[i] + subSizes[i];
                        }
                    }
                    return filterFileList;
                }
                // Moves the native result into Java lists and then releases it. The map gets its
                // own copy because applyFilter below removes entries from fileList in place.
                fileList = new CachedFileList();
                fileList.mergeFrom(result);
                result.release();
                synchronized (cacheLock) {
                    // The put can trigger FileListLruMap eviction, which calls computeCacheLimit
                    // and releases the evicted list while cacheLock is still held.
                    cache.put(normalizedPath, new SoftReference<>(new CachedFileList(fileList)));
                }
            }
            filterFileList = fileList.applyFilter(rootPath, filter);
        } else {
            // When caching is off or the limit is 0, the filtering and size counting are done by
            // the native listing on every call.
            filterFileList = FileScanner.listFiles(rootPath, filter, sizes);
        }
        return filterFileList;
    }

    /**
     * Java-side listing that can be copied, stored and filtered in place; unlike FileList, its
     * release clears the lists.
     */
    static class CachedFileList extends FileList implements FileScanner.SplitFileList {

        public CachedFileList(CachedFileList fileList) {
            super(fileList);
        }

        public CachedFileList() {
            super();
        }

        public void addEntry(String file, boolean isFile) {
            if (!isFile) {
                dirs.add(file);
            } else {
                files.add(file);
            }
        }

        /**
         * Both views share this object's list instead of copying it, so setName or truncate
         * through a view changes this object too.
         */
        @Override
        public FileScanner.FileList getDirs() {
            return new FileList(null, dirs);
        }

        @Override
        public FileScanner.FileList getFiles() {
            return new FileList(files, null);
        }

        /**
         * Appends every name from both sides of the native result and releases each side once it
         * has been read; a null side is skipped.
         */
        public void mergeFrom(FileScanner.SplitFileList result) {
            FileScanner.FileList dirList = result.getDirs();
            FileScanner.FileList fileList = result.getFiles();
            if (dirList != null) {
                for (String fileName : dirList) {
                    addEntry(fileName, false);
                }
                dirList.release();
            }
            if (fileList != null) {
                for (String fileName : fileList) {
                    addEntry(fileName, true);
                }
                fileList.release();
            }
        }

        @Override
        public void release() {
            clearLists();
        }

        /**
         * Removes rejected entries from this object's own lists and returns this, so it must only
         * run on a private copy; a null filter leaves everything as it is. Rejected names are
         * collected first because removing inside the for-each would throw
         * ConcurrentModificationException, and removeAll drops every equal name.
         */
        public CachedFileList applyFilter(String rootPath, INameFilter filter) {
            if (filter != null) {
                List<String> extraToRemove = new ArrayList<String>();
                for (String fileName : dirs) {
                    if (!filter.accept(rootPath, fileName, true)) extraToRemove.add(fileName);
                }
                if (!extraToRemove.isEmpty()) {
                    dirs.removeAll(extraToRemove);
                }

                // The same buffer is emptied and reused for the files pass.
                extraToRemove.clear();
                for (String fileName : files) {
                    if (!filter.accept(rootPath, fileName, false)) extraToRemove.add(fileName);
                }

                if (!extraToRemove.isEmpty()) {
                    files.removeAll(extraToRemove);
                }
            }
            return this;
        }

    }

}
