package com.tordatia.junk.scan;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tordatia.junk.bean.APKModel;
import com.tordatia.junk.bean.ApkInfo;
import com.tordatia.junk.bean.PathInfo;
import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.junk.engine.IJunkRequest;
import com.tordatia.util.IPathScanCallback;
import com.tordatia.util.filescan.FileScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import common.collection.CacheRecordMap;

/**
 * The APK file scan. Its target folders come from the host's local path list. Each folder is
 * walked for APK, log and temporary files; each APK file found is parsed on the executor and its
 * model kept in the APK cache.
 */
public class ApkScanTask {

    /** A folder the scan looks into: its kind, path, depth and flags. */
    public static class TargetFolderParam {
        public final int type;
        public final String path;
        public final int level;
        public final int flag;

        public TargetFolderParam(int type, String path, int level, int flag) {
            this.type = type;
            this.path = path;
            this.level = level;
            this.flag = flag;
        }
    }

    /** An APK file the scan found, ordered by name (ApkNameComparator). */
    public static class ApkEntry {
        public String name;
    }

    /** A temporary folder's finding; its result is made on the folder's first file. */
    static class TempFolderHolder {
        SDcardRubbishResult result;
        boolean ignore;
        int nameResId;
        String dirPath;
    }

    IScanTaskCallback scanCallback;
    ScanControl stopCtrl;
    final List<String> scanRoots = new ArrayList<String>();
    String primaryRootPath;
    final AtomicInteger apkFileCount = new AtomicInteger();
    /** Log files (type 1) and temporary files (type 2) found. */
    final SDcardRubbishResult typeOneRubbish = new SDcardRubbishResult(IJunkRequest.EM_JUNK_DATA_TYPE.TEMPFOLDER);
    final SDcardRubbishResult typeTwoRubbish = new SDcardRubbishResult(IJunkRequest.EM_JUNK_DATA_TYPE.TEMPFOLDER);
    Context context;
    final ScanContext scanContext = new ScanContext();
    private final Set<String> handledPaths = Collections.synchronizedSet(new HashSet<String>());

    /** Whether the path was reported before; the first report marks it and fills pathInfo. */
    boolean isPathHandled(int junkType, String path, PathInfo pathInfo) {
        pathInfo.path = path;
        pathInfo.type = junkType;
        return !handledPaths.add(path);
    }

    /** Walks a folder to the given depth for APK, log and temporary files, reporting each. */
    void scanPath(String path, int level, IPathScanCallback callback, List files, boolean isExtraRoot) {
        FileScanner.scanPaths(path, new ScanProgressCtrl(this), level,
                IPathScanCallback.TYPE_APK | IPathScanCallback.TYPE_LOG | IPathScanCallback.TYPE_TMP, 0, files,
                null, 0, callback, null);
    }

    /**
     * The APK files' parsing: addApkFile queues each file, processPending hands the queue to the
     * executor (or parses on its own thread without one) until finish, and each model goes to the
     * cache.
     */
    class ScanContext {
        final ApkScanTask task = ApkScanTask.this;
        final Core core = new Core();
        final ApkCache cache = new ApkCache();
        final Progress progress = new Progress();
        final Object lock = new Object();
        ExecutorService executor;
        private final LinkedBlockingQueue<ApkInfo> pending = new LinkedBlockingQueue<ApkInfo>();

        void addApkFile(File file, PathInfo pathInfo) {
            pending.add(new ApkInfo(file));
        }

        class Core {
            private volatile boolean finished;

            /** Reads the APK file's package; a file that is no APK throws. */
            APKModel parseApkModel(ApkInfo info) {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(info.getFile().getPath(), 0);
                if (packageInfo == null) {
                    throw new IllegalArgumentException("not an APK file: " + info.getFile());
                }
                return new APKModel(packageInfo.packageName, packageInfo.versionCode);
            }

            void processPending() {
                try {
                    while (!finished || !pending.isEmpty()) {
                        ApkInfo info = pending.poll(100, TimeUnit.MILLISECONDS);
                        if (info == null) {
                            continue;
                        }
                        ApkModelCallable parse = new ApkModelCallable(ScanContext.this, info);
                        if (executor == null) {
                            parse.call();
                        } else {
                            synchronized (executor) {
                                executor.submit(parse);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            void finish() {
                finished = true;
            }
        }

        class ApkCache {
            final CacheRecordMap<String, APKModel> models = new CacheRecordMap<String, APKModel>();

            void putOneApkModel(File file, APKModel model) {
                synchronized (models) {
                    models.put(file.getPath(), model);
                }
            }
        }

        class Progress {
            final AtomicInteger parsed = new AtomicInteger();

            void increment() {
                parsed.incrementAndGet();
            }
        }
    }
}
