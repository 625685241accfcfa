/*
 * Finds and deletes junk files and folders on external storage, and lists files under given
 * folders. It works through three routes: native listings from FileScanner walked recursively, the
 * Android media store read or edited through a ContentResolver, and native scans run by
 * FileScanner.cleanNativePaths. The deletion walks share one age rule: a cutoff in days, where 0
 * or 65535 turns the age check off. They also share an optional JunkCleaner whose status bits
 * decide which progress callbacks fire. Static fields cache the primary storage path and the
 * result of the secondary-volume write probe, and hold the folder a walk is currently visiting.
 */
package com.tordatia.junk.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tordatia.junk.bean.SizeCounter;
import com.tordatia.junk.engine.CloudConfig;
import com.tordatia.util.INameFilter;
import com.tordatia.util.ScanState;
import com.tordatia.util.filescan.FileScanner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FileCleaner {
    public static final String BBS_URL = "http://bbs.vendor.example/forum-97-1.html";
    public static final String CLEANER_URL = "http://www.vendor.example/app/";
    public static final String GPLUS_COMMUNITY_2 = "https://plus.google.com/communities/100000000000000000002";
    public static final String GPLUS_COMMUNITY_3 = "https://plus.google.com/communities/100000000000000000003";
    public static final String GPLUS_COMMUNITY_4 = "https://plus.google.com/communities/100000000000000000004";
    public static final String GPLUS_COMMUNITY_MAIN = "https://plus.google.com/u/0/communities/100000000000000000001";
    /**
     * Result codes and the LEVEL_ values are declared here, but the methods in this class neither
     * return nor read them.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_CANCELED = -2;
    public static final int RESULT_INVALID = -3;
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;
    public static final int MAX_SCAN_DAYS = 5;
    private static final int MAX_DEPTH = 128;
    /**
     * The walks set this to the folder they are visiting, and their callers reset it to null in
     * finally blocks; listFilesByMode sets it to each search root.
     */
    private static volatile File currentDir = null;
    /**
     * Result of canWriteExternalStorage once it has been computed; null means not yet probed.
     */
    private static Boolean writableCache = null;
    public static final String WEIBO_URL = "http://www.weibo.com/example_account";
    public static final String WEIBO_USER_URI = "sinaweibo://userinfo?nick=example_account&sid=t_wap_android";
    public static final String WEIXIN_URL = "http://weixin.qq.com/r/exampleWeixinCode";
    /**
     * Seeded once from the clock when the class loads; nextRandom locks on it because callers
     * share this one generator.
     */
    private static Random random = new Random(System.currentTimeMillis());
    private static volatile String sdCardPath = null;

    /**
     * One path, either a file or a folder, with optional metadata. A size or dateModified of -1
     * means the value was not read, as with entries built only from a path.
     */
    public static class FileInfo {
        public static int TYPE_OTHER = 0;
        public static int TYPE_AUDIO = 11;
        public static int TYPE_VIDEO = 12;
        public static int TYPE_IMAGE = 13;
        public static byte STATE_NONE = 0;
        public static byte STATE_FILE = (byte) 1;
        public static byte STATE_DIR = (byte) 2;

        public String path;
        public long size = -1;
        public long dateModified = -1;
        public int type = TYPE_OTHER;
        public byte state = STATE_NONE;

        public FileInfo(String _path) {
            path = _path;
        }

        public FileInfo(String _path, long _size, long _modified, int _type, byte _state) {
            path = _path;
            size = _size;
            dateModified = _modified;
            type = _type;
            state = _state;
        }

        /**
         * Maps a MIME prefix to a type code; for example "video/mp4" gives TYPE_VIDEO (12), while
         * null, an empty string or "text/plain" gives TYPE_OTHER.
         */
        public static int getTypeFromMime(String mime) {
            if (!TextUtils.isEmpty(mime)) {
                if (mime.startsWith("image/")) {
                    return TYPE_IMAGE;
                }
                if (mime.startsWith("audio/")) {
                    return TYPE_AUDIO;
                }
                if (mime.startsWith("video/")) {
                    return TYPE_VIDEO;
                }
            }
            return TYPE_OTHER;
        }
    }

    /**
     * Gathers paths under one root as _data rows, writes them to the media store in batches of
     * 200, and then runs a delete pass over that root inside the media store. It ends with a
     * native clean of the same path. The caller adds paths, then calls flush once.
     */
    public static class MediaStoreBatch {
        private static final int BATCH_SIZE = 200;
        private String path;
        ArrayList<ContentValues> pending;
        private Uri filesUri;
        private ContentResolver resolver;
        private boolean isFileMode = false;
        private boolean isDirMode = false;
        private boolean queued = false;
        /**
         * Epoch seconds; rows with date_modified below this are the only ones the delete pass
         * matches. 0 means no age limit.
         */
        private long cutoffTime = 0;
        int batchLimit = 0;
        private int mediaType;
        ScanState scanConfig = null;

        /**
         * The public constructor always uses media type 1 for the rows it rewrites.
         */
        @TargetApi(11)
        public MediaStoreBatch(String filePath, ScanState scanState) {
            this(filePath, scanState, 1);
        }

        /**
         * The third argument is the media_type that deleteMediaEntries writes; a value of 4 skips
         * the native clean at the end.
         */
        @TargetApi(11)
        MediaStoreBatch(String filePath, ScanState scanState, int i) {
            this.path = filePath;
            this.scanConfig = scanState;
            // getCount selects the mode: 0 means files and folders, 1 means files only, 2 means
            // folders only, and any other value leaves both modes off.
            int count = scanState.getCount();
            int flags = scanState.getFlags();
            // 65535 stands for "no age limit"
            if (flags == 65535) {
                flags = 0;
            }
            boolean z = count == 1 || count == 0;
            this.isFileMode = z;
            z = count == 2 || count == 0;
            this.isDirMode = z;
            // flags is an age in days; for example 5 gives a cutoff of now minus 432000 seconds,
            // because media store date_modified is in seconds.
            if (flags != 0) {
                this.cutoffTime = (System.currentTimeMillis() / 1000) - (86400 * flags);
            }
            this.filesUri = MediaStore.Files.getContentUri("external");
            this.resolver = JunkUtils.getContext().getContentResolver();
            this.batchLimit = BATCH_SIZE;
            this.pending = new ArrayList<>(this.batchLimit);
            this.mediaType = i;
        }

        /**
         * Rewrites media_type on every row in the path range, then deletes those rows, and then
         * runs FileScanner's native clean over the same root. Each selection keeps the age cutoff
         * and the file/folder mode chosen in the constructor.
         */
        @TargetApi(11)
        private void deleteMediaEntries(boolean closeFd) {
            int flags;
            int i = 0;
            StringBuffer stringBuffer = new StringBuffer();
            // The two bounds come from PathUtils2 and set a string range on _data, so the range
            // selection is based on string ordering of the paths rather than on a LIKE pattern.
            String[] strArr = new String[]{PathUtils2.appendSeparator(this.path), PathUtils2.appendZero(this.path)};
            String str = "_data = '" + PathUtils2.removeTrailingSeparator(this.path) + "'";
            String str2 = "";
            if (this.cutoffTime != 0) {
                str2 = " AND date_modified < " + this.cutoffTime;
            }
            // With both modes on, no format filter is added. With files only, folder rows (format
            // 12289) are excluded. In every other case, including neither mode, the selection
            // matches folder rows only.
            if (this.isFileMode && this.isDirMode) {
             stringBuffer.append(" _data > ? AND _data < ? ").append(str2);
            } else if (this.isFileMode) {
                stringBuffer.append(" _data > ? AND _data < ? ").append(" AND format != 12289 ").append(str2);
            } else {
                stringBuffer.append(" _data > ? AND _data < ? ").append(" AND format = 12289 ").append(str2);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("media_type", Integer.valueOf(this.mediaType));
            this.resolver.update(this.filesUri, contentValues, stringBuffer.toString(), strArr);
            // The exact-match selection str covers the root folder's own row, which the open range
            // above does not include.
            if (this.isDirMode) {
                this.resolver.update(this.filesUri, contentValues, str, null);
            }
            // Descending _data order lists longer child paths before their parent prefix; any
            // exception from this ordered delete is ignored and the plain delete below still runs.
            if (this.isDirMode) {
                try {
                    this.resolver.delete(this.filesUri, stringBuffer.toString() + " ORDER BY _data DESC", strArr);
                } catch (Exception e) {
                }
            }
            this.resolver.delete(this.filesUri, stringBuffer.toString(), strArr);
            if (this.isDirMode) {
                this.resolver.delete(this.filesUri, str, null);
            }
            // Flags of 65535 become 0, as in the constructor, so the native clean gets no age
            // limit.
            if (this.mediaType != 4) {
                int[] results = new int[6];
                flags = this.scanConfig.getFlags();
                if (flags != 65535) {
                    i = flags;
                }
                ArrayList<String> arrayList = new ArrayList<>(1);
                arrayList.add(this.path);
                // Results land in a local array that is not read afterwards; progress goes to a
                // SubScanListener built with this batch.
                FileScanner.cleanNativePaths(results, arrayList, this.scanConfig.getCount(), i, this.scanConfig.getFileList(), this.scanConfig.getDirList(), this.scanConfig.getTempList(), this.scanConfig.getLogList(), new SubScanListener(this, closeFd), FileCleaner.canWriteExternalStorage(), Environment.getExternalStorageDirectory().getAbsolutePath(), null, null, closeFd);
            }
        }

        /**
         * Rows pile up in pending until there are 200 of them, then go to the media store in one
         * bulkInsert. A failed insert is ignored, and the batch is cleared either way.
         */
        @TargetApi(11)
        private void queueInsert(String path) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", path);
            this.pending.add(contentValues);
            // queued stays true after the first add, so flush runs the delete pass even when every
            // row was already sent.
            this.queued = true;
            if (this.pending.size() >= this.batchLimit) {
                try {
                    this.resolver.bulkInsert(this.filesUri, this.pending.toArray(new ContentValues[this.pending.size()]));
                } catch (Exception e) {
                }
                this.pending.clear();
            }
        }

        /**
         * Files are queued only in file mode (count 0 or 1); in folder-only mode this call does
         * nothing.
         */
        public void addFile(String path) {
            if (this.isFileMode) {
                queueInsert(path);
            }
        }

        /**
         * The leftover batch is inserted and the delete pass runs only when something was
         * queued. The method returns true even if either step threw.
         */
        public boolean flush(boolean closeFd) {
            if (!this.pending.isEmpty() || this.queued) {
                try {
                    this.resolver.bulkInsert(this.filesUri, this.pending.toArray(new ContentValues[this.pending.size()]));
                    deleteMediaEntries(closeFd);
                } catch (Exception e) {
                }
            }
            return true;
        }

        /**
         * The trailing separator is stripped so folder rows match the exact-path form used for the
         * root's own row.
         */
        public void addDir(String path) {
            if (this.isDirMode) {
                queueInsert(PathUtils2.removeTrailingSeparator(path));
            }
        }
    }

    /**
     * Double-checked lazy init on the volatile field. If the lookup throws, the field stays null,
     * so the next call tries again.
     */
    public static String getSdCardPath() {
        if (sdCardPath == null) {
            synchronized (FileCleaner.class) {
                if (sdCardPath == null) {
                    try {
                        sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    } catch (Exception e) {
                        sdCardPath = null;
                    }
                }
            }
        }
        return sdCardPath;
    }

    /**
     * Ignores its first three arguments and returns op2 unchanged.
     */
    public static String passThrough(String input, String path, int op1, String op2) {
        return op2;
    }

    /**
     * Level 0 means no age limit, so every entry the walk reaches is a candidate.
     */
    public static void clearFiles(File folder, JunkCleaner taskCtrl) {
        clearFilesLevel(folder, taskCtrl, 0);
    }

    /**
     * flags is passed to cleanEntry as its last argument, which cleanDirRecursive then uses as the
     * age cutoff in days.
     */
    public static void clearFilesLevel(File folder, JunkCleaner taskCtrl, int flags) {
        if (taskCtrl != null && (taskCtrl.getStatus() & 0x40) != 0 || folder != null) {
        }
        cleanEntry(folder, taskCtrl, true, false, true, flags);
    }

    /**
     * Deletes only files, never folders, down to maxDepth levels; folders are walked but left in
     * place. A folder's files are handled before its subfolders.
     */
    private static void cleanDirTree(File folder, JunkCleaner taskCtrl, int maxDepth, int cutoffDays) {
        int depth = maxDepth - 1;
        if (maxDepth > 0) {
            File dir;
            currentDir = folder;
            FileScanner.SplitFileList splitFileList = FileScanner.listFiles(folder.getPath());
            if (splitFileList != null) {
                FileScanner.FileList fileList = null;
                int cutoffRelevel;
                try {
                    fileList = splitFileList.getFiles();
                    if (fileList != null) {
                        // The cutoff is kept only when the folder has files and was itself
                        // modified within cutoffDays; otherwise 0 lets each file go with no age
                        // check. For example, with cutoffDays 3, a folder modified 1 day ago keeps
                        // 3, and one modified 4 days ago gives 0. The (long) cast keeps 86400000 ×
                        // days from overflowing int.
                        cutoffRelevel = (fileList.count() <= 0 || cutoffDays <= 0 || cutoffDays == 65535 || System.currentTimeMillis() - folder.lastModified() >= 86400000 * ((long) cutoffDays)) ? 0 : cutoffDays;
                        for (String name : fileList) {
                            dir = new File(PathUtils2.appendSeparator(folder.getPath()) + name);
                            shouldDelete(dir, taskCtrl, false, cutoffRelevel);
                        }
                        // The file list is released and nulled before getDirs is assigned, so the
                        // finally block releases only the list still held.
                        fileList.release();
                        fileList = null;
                    }
                    fileList = splitFileList.getDirs();
                    if (fileList != null) {
                        for (String name : fileList) {
                            dir = new File(PathUtils2.appendSeparator(folder.getPath()) + name);
                            cleanDirTree(dir, taskCtrl, depth, cutoffDays);
                        }
                    }
                } finally {
                    if (fileList != null) {
                        fileList.release();
                    }
                    splitFileList.release();
                }
            }
        }
    }

    /**
     * Deletes a file, or clears and then removes a folder, reporting each removed folder to
     * taskCtrl. The final argument is used as the cutoff in days, not as a depth; the walk depth
     * is fixed at 128.
     */
    private static void cleanEntry(File target, JunkCleaner taskCtrl, boolean recursive, boolean deleteOnly, boolean active, int maxDepth) {
        // Without a controller a direct delete is tried first; the walk below runs only if it fails
        if (target != null && (!active && deleteOnly && recursive || taskCtrl != null || !shouldDelete(target, null, true, 0))) {
            // A file is deleted only when active is true; without a controller it was already
            // handled by the direct attempt in the condition above.
            if (target.isFile()) {
                if (active) {
                    shouldDelete(target, taskCtrl, true, 0);
                }
            } else {
                try {
                    // deleteSelf is false for the top call, so the folder itself is removed below
                    // rather than inside the walk; includeFiles follows active.
                    cleanDirRecursive(target, false, taskCtrl, active, 128, maxDepth);
                } catch (StackOverflowError e) {
                } finally {
                    currentDir = null;
                }
                // When deleteOnly and recursive are both true, the contents are cleared but the
                // folder is kept.
                if (!(deleteOnly && recursive)) {
                    target.delete();
                    // On API 19 and above, a folder that File.delete left behind is retried
                    // through MediaFileDeleter.
                    if (Build.VERSION.SDK_INT >= 19 && target.exists()) {
                        try {
                            new MediaFileDeleter(JunkUtils.getContext().getContentResolver(), target).delete();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
                // Reported whether or not the folder was actually removed.
                if (taskCtrl != null) {
                    taskCtrl.onItemDeleted(target.getPath());
                }
            }
        }
    }

    /**
     * activeScan becomes cleanDirRecursive's deleteSelf and isTopDown its includeFiles, with no
     * age cutoff. The top folder is reported only when status bit 16 is set.
     */
    private static void cleanPath(File deletePath, boolean activeScan, JunkCleaner taskCtrl, boolean isTopDown) {
        try {
            cleanDirRecursive(deletePath, activeScan, taskCtrl, isTopDown, 128, 0);
        } catch (StackOverflowError e) {
        } finally {
            currentDir = null;
        }
        if (taskCtrl != null && (taskCtrl.getStatus() & 16) == 16) {
            taskCtrl.onItemDeleted(deletePath.getPath());
        }
    }

    /**
     * Post-order delete: files first, then each subfolder through a call with deleteSelf true,
     * then this folder if deleteSelf is set. The folder is therefore already emptied when its own
     * delete runs. It goes no deeper than maxDepth levels.
     */
    private static void cleanDirRecursive(File folder, boolean deleteSelf, JunkCleaner taskCtrl, boolean includeFiles, int maxDepth, int cutoffDays) {
        int depth = maxDepth - 1;
        if (maxDepth > 0) {
            File dir;
            currentDir = folder;
            // Status bit 1 makes the controller receive each folder path as the walk enters it.
            if (taskCtrl != null && (taskCtrl.getStatus() & 1) == 1) {
                taskCtrl.setCurrentPath(folder.getPath());
            }
            FileScanner.SplitFileList splitFileList = FileScanner.listFiles(folder.getPath());
            if (splitFileList != null) {
                FileScanner.FileList fileList = null;
                try {
                    if (includeFiles) {
                        fileList = splitFileList.getFiles();
                        if (fileList != null) {
                            // Same per-folder cutoff rule as in cleanDirTree: the age check
                            // applies to files only when the folder was itself modified within
                            // cutoffDays.
                            int cutoffRelevel = (fileList.count() <= 0 || cutoffDays <= 0 || cutoffDays == 65535 || System.currentTimeMillis() - folder.lastModified() >= 86400000 * ((long) cutoffDays)) ? 0 : cutoffDays;
                            for (String name : fileList) {
                                dir = new File(PathUtils2.appendSeparator(folder.getPath()) + name);
                                shouldDelete(dir, taskCtrl, true, cutoffRelevel);
                            }
                            fileList.release();
                            fileList = null;
                        }
                    }
                    // Subfolders are always walked, even when includeFiles is false, so nested
                    // folders are removed even if their files are not.
                    fileList = splitFileList.getDirs();
                    if (fileList != null) {
                        for (String name : fileList) {
                            dir = new File(PathUtils2.appendSeparator(folder.getPath()) + name);
                            cleanDirRecursive(dir, true, taskCtrl, includeFiles, depth, cutoffDays);
                        }
                    }
                } finally {
                    if (fileList != null) {
                        fileList.release();
                    }
                    splitFileList.release();
                }
            }
            // Without includeFiles, File.delete fails on a folder that still holds files, and
            // MediaFileDeleter is then tried on API 19 and above.
            if (deleteSelf) {
                folder.delete();
                if (Build.VERSION.SDK_INT >= 19 && folder.exists()) {
                    try {
                        new MediaFileDeleter(JunkUtils.getContext().getContentResolver(), folder).delete();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Deletes one path and returns true if it is gone. It tries File.delete first, then
     * MediaFileDeleter on API 19 and above, then, for child entries only, CleanerBridge when
     * checkRoot passes. With a controller, status bits 2 and 4 report the path and its length
     * before the delete.
     */
    private static boolean shouldDelete(File target, JunkCleaner taskCtrl, boolean isDeleteChild, int cutoffDays) {
        if (taskCtrl != null) {
            // Returns false without deleting when status bit 8 is set and isProtected returns
            // false for the path, or when the entry is younger than cutoffDays. For example, a
            // file modified 2 days ago with cutoffDays 3 is kept.
            if ((taskCtrl.getStatus() & 8) == 8 && !taskCtrl.isProtected(target.getPath())
                    || cutoffDays > 0 && cutoffDays != 65535 && System.currentTimeMillis() - target.lastModified() < 86400000 * ((long) cutoffDays)) {
                return false;
            }
            if ((taskCtrl.getStatus() & 2) == 2) {
                taskCtrl.onItemFound(target.getPath());
            }
            if ((taskCtrl.getStatus() & 4) == 4) {
                taskCtrl.setTotalSize(target.length());
            }
        } else if (cutoffDays > 0 && cutoffDays != 65535 && System.currentTimeMillis() - target.lastModified() < 86400000 * ((long) cutoffDays)) {
            return false;
        }
        boolean failed = !target.delete();
        // failed is recomputed from MediaFileDeleter; if it throws IOException, the earlier
        // failure stands.
        if (Build.VERSION.SDK_INT >= 19 && failed) {
            try {
                failed = !new MediaFileDeleter(JunkUtils.getContext().getContentResolver(), target).delete();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        // Fall back to the privileged helper when a normal delete did not work
        if (isDeleteChild && failed && CleanerBridge.getInstance().checkRoot()) {
            failed = !CleanerBridge.getInstance().deleteFile(target.getPath());
        }
        // Status bit 32 triggers onError after every attempt that reaches this point, whether it
        // succeeded or not.
        if (taskCtrl != null && (taskCtrl.getStatus() & 32) == 32) {
            taskCtrl.onError(target.getPath());
        }
        return !failed;
    }

    /**
     * Runs the native scan with no cloud rules and without forcing it.
     */
    public static boolean scanJunk(List<String> paths, ScanState scanConfig) {
        return scanJunkWithRules(paths, scanConfig, null, false);
    }

    /**
     * Hands the paths to FileScanner.cleanNativePaths with the mode, age and lists from
     * scanConfig. A CacheScanListener reports progress. The native call fills a six-slot results
     * array.
     */
    public static boolean scanJunkWithRules(List<String> paths, ScanState scanConfig, CloudConfig rules, boolean isForceScan) {
        if (scanConfig != null && (scanConfig.getState() & 1) != 0 || paths == null || !paths.isEmpty()) {
        }
        int[] results = new int[6];
        Arrays.fill(results, 0);
        // scanConfig is used here without a null check.
        int mode = scanConfig.getCount();
        int expireDays = scanConfig.getFlags();

        // 65535 in the flags means no age limit, which the native call receives as 0.
        if (expireDays == 65535){
            expireDays = 0;
        }
        List<String> fileList = scanConfig.getFileList();
        List<String> dirList = scanConfig.getDirList();
        List<String> tempList = scanConfig.getTempList();
        List<String> logList = scanConfig.getLogList();
        ArrayList<String> storagePaths = new StorageVolumeFinder().getStoragePaths();
        // The write probe result, the primary storage path and all volume paths from
        // StorageVolumeFinder are passed so the native scan can cover every volume.
        boolean result = FileScanner.cleanNativePaths(results, paths, mode, expireDays, fileList, dirList, tempList, logList, new CacheScanListener(scanConfig, isForceScan), canWriteExternalStorage(), Environment.getExternalStorageDirectory().getAbsolutePath(), rules, storagePaths, isForceScan);

        // With state bit 2 set, slots 1 to 5 of the native results are copied into scanConfig;
        // slot 0 is not passed on.
        if (scanConfig != null && (scanConfig.getState() & 2) == 2) {
            scanConfig.setLimits(results[1], results[2], results[3], results[4], results[5]);
        }
        return result;
    }

    /**
     * Plain recursive delete with no controller, age check or fallback deleters. Files go first,
     * then subfolders. The folder itself is removed only if a fresh listing finds it empty.
     */
    public static void deleteRecursive(File root) {
        if (root != null) {
            if (root.exists()) {
                if (root.isFile()) {
                    root.delete();
                } else {
                    FileScanner.SplitFileList entries = FileScanner.listFiles(root.getPath());
                    if (entries != null) {
                        FileScanner.FileList fileList = null;
                        try {
                            fileList = entries.getFiles();
                            if (fileList != null) {
                                for (String name : fileList) {
                                    new File(PathUtils2.appendSeparator(root.getPath()) + name).delete();
                                }
                                fileList.release();
                                fileList = null;
                            }
                            fileList = entries.getDirs();
                            if (fileList != null) {
                                for (String name : fileList) {
                                    deleteRecursive(new File(PathUtils2.appendSeparator(root.getPath()) + name));
                                }
                                fileList.release();
                                fileList = null;
                            }
                            // Remove the folder only once nothing is left in it
                            fileList = FileScanner.listEntries(root.getPath());
                            if (fileList == null || fileList.count() == 0) {
                                root.delete();
                            }
                        } finally {
                            if (fileList != null) {
                                fileList.release();
                            }
                            entries.release();
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears everything inside root, including its subfolders, but keeps root itself, because
     * deleteSelf is false only at the top level.
     */
    public static void deleteWithCallback(File root, JunkCleaner taskCtrl) {
        cleanPath(root, false, taskCtrl, true);
    }

    /**
     * flags is passed to deleteEntry, which cleanDirTree then uses as the age cutoff in days.
     */
    public static void deleteFilesLevel(File folder, JunkCleaner taskCtrl, int flags) {
        if (taskCtrl != null && (taskCtrl.getStatus() & 0x40) != 0 || folder != null) {
        }
        deleteEntry(folder, taskCtrl, true, flags);
    }

    /**
     * Removes files only, either a single file or every file under a folder up to 128 levels down;
     * folders are never deleted on this path.
     */
    private static void deleteEntry(File target, JunkCleaner taskCtrl, boolean recursive, int maxDepth) {
        if (target != null) {
            if (target.isFile()) {
                // isDeleteChild is false, so the root fallback in shouldDelete is not used for a
                // single top-level file.
                shouldDelete(target, taskCtrl, false, 0);
                return;
            }
            try {
                cleanDirTree(target, taskCtrl, 128, maxDepth);
            } catch (StackOverflowError e) {
            } finally {
                currentDir = null;
            }
        }
    }

    /**
     * Same as deleteFilesLevel with no age limit.
     */
    public static void deleteFiles(File target, JunkCleaner taskCtrl) {
        deleteFilesLevel(target, taskCtrl, 0);
    }

    /**
     * Reads the media store in pages of 5000 rows, up to 500 pages (2,500,000 rows at most). It
     * stops early once a page comes back short.
     */
    private static void queryMediaStore(ArrayList<FileInfo> files, ArrayList<FileInfo> folders, String queryDir, INameFilter nameFilter) {
        AtomicBoolean hasMore = new AtomicBoolean(true);
        long offset = 0;
        for (int j = 0; j < 500; j++) {
            try {
                queryMediaPage(files, folders, queryDir, nameFilter, 5000, offset, hasMore);
                offset += 5000;
                if (!hasMore.get()) {
                    return;
                }
            } catch (OutOfMemoryError e) {
                OutOfMemoryError oomE = new OutOfMemoryError("directListFilesInDirandSubDirByMediaStore path:" + queryDir + " nLimitOffset:" + offset);
                oomE.initCause(e);
                throw oomE;
            }
        }
    }

    /**
     * Reads one page of media store rows under queryDir, skipping .nomedia entries. Files and
     * folders are sorted into the given lists after the name filter. Errors are printed, and the
     * page then ends early.
     */
    @TargetApi(11)
    private static void queryMediaPage(ArrayList<FileInfo> files, ArrayList<FileInfo> folders, String queryDir, INameFilter nameFilter, long pageSize, long offset, AtomicBoolean hasMore) {
        String filterSql = "_data > ? AND _data < ? and title!='.nomedia'";
        // A null list selects the other kind: no files list reads folders only (format 12289), and
        // no folders list reads files only. When both lists are given, no format filter is added.
        if (files == null || folders == null) {
            // Format 12289 marks folders in the media store
            filterSql = files != null
                    ? "_data > ? AND _data < ? and title!='.nomedia'" + " AND format != 12289"
                    : "_data > ? AND _data < ? and title!='.nomedia'" + " AND format = 12289";
        }
        // hasMore is cleared first and set again only when the page is full; for example, 5000
        // rows asked for and 5000 returned means another page follows.
        hasMore.set(false);
        Cursor cursor = null;
        try {
            // The sort-order string carries LIMIT and OFFSET, so each call reads one page ordered
            // by _id.
            cursor = JunkUtils.getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data", "format", "date_modified", "_size", "mime_type"}, filterSql, new String[]{PathUtils2.appendSeparator(queryDir), PathUtils2.appendZero(queryDir)}, "_id limit " + pageSize + " offset " + offset);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() == pageSize) {
                    hasMore.set(true);
                }
                do {
                    String path = cursor.getString(0);
                    long format = cursor.getLong(1);
                    long dateModified = cursor.getLong(2);
                    long size = cursor.getLong(3);
                    String mimeType = cursor.getString(4);
                    boolean isDir = format == 12289;
                    boolean accepted = true;
                    // The filter gets the parent part and the name, split at the last occurrence
                    // of code point 47. A path without that character is accepted unfiltered.
                    if (nameFilter != null) {
                        int lastIndexOf = path.lastIndexOf(47);
                        if (lastIndexOf != -1) {
                            accepted = nameFilter.accept(path.substring(0, lastIndexOf), path.substring(lastIndexOf + 1), isDir);
                        }
                    }
                    if (accepted) {
                        if (isDir) {
                            if (folders != null) {
                                folders.add(new FileInfo(path));
                            }
                        } else {
                            // onNameScanned runs only for accepted files, never for folders, and
                            // runs even when no files list was given.
                            if (nameFilter != null) {
                                nameFilter.onNameScanned(path, size, dateModified);
                            }
                            if (files != null) {
                                files.add(new FileInfo(path, size, dateModified, FileInfo.getTypeFromMime(mimeType), FileInfo.STATE_FILE));
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Lists through native folder walks, not the media store, with flags as the depth limit.
     */
    public static void listFiles(ArrayList<FileInfo> files, ArrayList<FileInfo> folders, List<String> dirsToSearch, HashMap<Object, Integer> typeMap, boolean allTypes, int flags) {
        listFilesByMode(files, folders, dirsToSearch, typeMap, allTypes, flags, false);
    }

    /**
     * Does nothing unless at least one output list, the type map and the search list are given and
     * flags is non-zero. flags is the depth limit for native walks; in media store mode it only
     * has to be non-zero. Both modes use a NameMatchFilter built from typeMap.
     */
    public static void listFilesByMode(ArrayList<FileInfo> files, ArrayList<FileInfo> folders, List<String> dirsToSearch, HashMap<Object, Integer> typeMap, boolean allTypes, int flags, boolean useMediaStore) {
        if ((files != null || folders != null) && typeMap != null && dirsToSearch != null && flags != 0) {
            NameMatchFilter nameFilter = new NameMatchFilter(typeMap, allTypes);
            for (String str : dirsToSearch) {
                currentDir = new File(str);
                if (useMediaStore) {
                    queryMediaStore(files, folders, str, nameFilter);
                } else {
                    listFilesRecursive(files, folders, str, nameFilter, flags);
                }
            }
        }
    }

    /**
     * True when neither bit 1 nor bit 128 of flags is set; the same test that isUserApp applies to
     * ApplicationInfo.flags.
     */
    public static boolean isVisibleFlags(int flags) {
        if ((flags & 1) == 0 && (flags & 128) == 0) {
            return true;
        }
        return false;
    }

    /**
     * A null info counts as not a system app, and isUserApp also returns false for null, so both
     * can be false at once.
     */
    public static boolean isSystemApp(ApplicationInfo info) {
        return info != null && ((info.flags & 1) != 0 || (info.flags & 128) != 0);
    }

    /**
     * Native match scan of the path with a depth of 128 and no filters or callbacks.
     */
    public static boolean scanPath(File target) {
        return FileScanner.scanForMatches(target.getPath(), 128, null, null, null);
    }

    /**
     * Always reads from the media store; no native walk is used here.
     */
    public static void listFilesByFilter(ArrayList<FileInfo> files, ArrayList<FileInfo> folders, String rootPath, INameFilter nameFilter) {
        queryMediaStore(files, folders, rootPath, nameFilter);
    }

    /**
     * Adds every file and folder the filter lets through, with paths only (size and date stay -1).
     * Subfolders are added before their own contents.
     */
    public static void listFilesRecursive(ArrayList<FileInfo> files, ArrayList<FileInfo> folders, String dirPath, INameFilter nameFilter, int maxDepth) {
        int depth = maxDepth - 1;
        if (maxDepth > 0) {
            FileScanner.SplitFileList splitFileList = FileScanner.listFiles(dirPath, nameFilter);
            if (splitFileList != null) {
                FileScanner.FileList fileList = null;
                try {
                    fileList = splitFileList.getFiles();
                    if (fileList != null) {
                        if (files != null) {
                            for (String name : fileList) {
                                files.add(new FileInfo(PathUtils2.appendSeparator(dirPath) + name));
                            }
                        }
                        fileList.release();
                        fileList = null;
                    }
                    fileList = splitFileList.getDirs();
                    if (fileList != null) {
                        for (String name : fileList) {
                            String fullPath = PathUtils2.appendSeparator(dirPath) + name;
                            if (folders != null) {
                                folders.add(new FileInfo(fullPath));
                            }
                            // The child call gets depth - 1, which is maxDepth - 2, so each level
                            // uses up two units of the limit; for example, maxDepth 5 reaches
                            // three levels.
                            listFilesRecursive(files, folders, fullPath, nameFilter, depth - 1);
                        }
                    }
                } finally {
                    if (fileList != null) {
                        fileList.release();
                    }
                    splitFileList.release();
                }
            }
        }
    }

    /**
     * A null info gives false, as does any flags value with bit 1 or bit 128 set.
     */
    public static boolean isUserApp(ApplicationInfo info) {
        return info != null && (info.flags & 1) == 0 && (info.flags & 128) == 0;
    }

    /**
     * Decides whether a secondary volume accepts writes by creating and deleting a temporary file
     * on it. The result is cached after the first call. Below API 19, with no volumes found and
     * external storage not mounted, or with fewer than two volumes, it answers true without
     * probing.
     */
    @TargetApi(12)
    public static boolean canWriteExternalStorage() {
        if (writableCache != null) {
            return writableCache.booleanValue();
        }
        boolean z = true;
        if (Build.VERSION.SDK_INT < 19) {
            writableCache = new Boolean(true);
            return true;
        }
        StorageVolumeFinder storageFinder = new StorageVolumeFinder();
        ArrayList<String> storage = storageFinder.getStoragePaths();
        // When StorageVolumeFinder finds nothing but external storage is mounted, the primary path
        // stands in as the only volume, so the size check below returns true.
        if (storage == null || storage.isEmpty()) {
            if (Environment.getExternalStorageState().equals("mounted")) {
                storage = new ArrayList<>();
                storage.add(Environment.getExternalStorageDirectory().getPath());
            } else {
                writableCache = new Boolean(true);
                return true;
            }
        }
        if (storage.size() < 2) {
            writableCache = new Boolean(true);
            return true;
        }
        Iterator<String> it = storage.iterator();
        while (it.hasNext()) {
            String mountPath = it.next();
            // Probe the first secondary volume with a temporary file
            if (!mountPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                boolean created;
                // A timestamp in the name keeps the probe from clashing with an existing file;
                // createNewFile returns false if the name already exists.
                File f = new File(mountPath, ".VendorApp" + System.currentTimeMillis() + ".tmp");
                try {
                    created = f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    created = false;
                }
                if (created) {
                    f.delete();
                } else {
                    z = false;
                }
                writableCache = new Boolean(z);
                return z;
            }
        }
        // Reached when every volume lies under the primary path, so there is no separate volume to
        // test.
        writableCache = new Boolean(true);
        return true;
    }

    /**
     * Storage totals for the removable volumes; null when StorageVolumeFinder returns no list.
     */
    public static SizeCounter getCacheJunk() {
        ArrayList<String> cache = new StorageVolumeFinder().getRemovablePaths();
        if (cache == null) {
            return null;
        }
        return StorageUtils.getStorageInfoForPaths(cache);
    }

    /**
     * Storage totals for the non-removable volumes; null when StorageVolumeFinder returns no list.
     */
    public static SizeCounter getTempJunk() {
        ArrayList<String> tempJunk = new StorageVolumeFinder().getNonRemovablePaths();
        if (tempJunk == null) {
            return null;
        }
        return StorageUtils.getStorageInfoForPaths(tempJunk);
    }

    /**
     * Returns a double in [0, 1) from the shared generator, one thread at a time.
     */
    public static double nextRandom() {
        double nextDouble;
        synchronized (random) {
            nextDouble = random.nextDouble();
        }
        return nextDouble;
    }
}
