/*
 * Collects a native file scanner's Java entry points: static native methods, overloaded on short
 * names, that take paths, limits, IProgressCtrl stop controls, progress arrays, result lists and
 * callback interfaces. Alongside them are Java helpers for UTF-8 decoding, installing the crash
 * handler, looking up the version, creating the minidump folder and deleting files.
 */
package com.tordatia.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.tordatia.junk.util.AppConfig;
import com.tordatia.junk.util.CleanerBridge;
import com.tordatia.junk.util.JunkUtils;
import com.tordatia.junk.util.MediaFileDeleter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class FileScanner {

    //判断是否存储根目录
    private static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Returns a NativeTree, whose c and d methods each return a further NativeList.
     */
    public native static NativeTree a(String rootPath, INameFilter filter, long[] sizes);

    /**
     * Returns null instead of throwing if the charset lookup fails, but every Java platform must
     * support UTF-8.
     */
    public static String decodeUtf8(byte[] data) {
        String result = null;
        try {
            result = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * CRASH HANDLER
     */
    public static void installCrashHandler() {
        JunkUtils.nativeCrashedHandler();
    }

    public native static void a(String rootPath, int maxCount, IProgressCtrl stopKeeper,
                                long[] progress, List<String> entriesDump);

    /**
     * Empty body; the name and message are discarded.
     */
    public static void ignoreEvent(String name, String message) {
    }

    public native static boolean a(String rootPath);

    public native static boolean a(String rootPath, int matchThreshold, IProgressCtrl stopListener,
                                   List<String> inputs, List<String> resultDump);

    public static int getVersionCode() {
        return AppConfig.getVersionCode();
    }

    public native static long b(String path);

    public native static void b(long limit);

    /**
     * Several b overloads share leading parameter types, so a null argument may need a cast for
     * the compiler to pick the intended overload.
     */
    public native static void b(String rootPath, int maxCount, IProgressCtrl stopKeeper, long[] progress,
                                List<String> entriesDump, ScanCallback callback);

    /**
     * The final ProgressCallback parameter is the nested interface declared at the end of this
     * class.
     */
    public native static void b(String path, int limit, IProgressCtrl ctrl, long[] progress,
                                List<String> result, ScanCallback callback, ScanListener listener,
                                boolean flag, int threshold, long pairSize, ProgressCallback progressCallback);

    public native static void b(String path, int limit, IProgressCtrl ctrl, long[] progress, List<String> result,
                                ScanCallback callback, boolean extendCache, List<String> extra);

    public native static void b(String path, IProgressCtrl ctrl, int minCount, int maxCount,
                                int timeout, List<String> resultMessages, List<ScanEntry> entryList,
                                int baseline, IPathScanCallback callback, long[] sizeResult);

    public native static void b(String rootPath, IProgressCtrl stopListener, long[] progress,
                                ScanCallback callback, ScanListener listener,
                                boolean filterEmpty, List<String> additionalData);

    public native static void b(int[] params, List<String> results);

    public native static boolean b(String path, int count);

    /**
     * mkdir creates only the last folder level, so null is returned when the parent is missing or
     * creation fails; an existing folder's path is returned unchanged.
     */
    public static String getMiniDumpPath() {
        File dumpDir = new File(JunkUtils.getMiniDumpPath());
        if (!dumpDir.exists()) {
            dumpDir.mkdir();
        }
        return !dumpDir.exists() ? null : dumpDir.getPath();
    }

    /**
     * Empty body; both arguments are discarded.
     */
    public static void ignoreMessage(String className, String errorMessage) {
    }

    public native static void c(int[] params, List<String> paths, int start, int limit,
                                List<String> whiteList, List<String> blackList, List<String> keepList,
                                List<String> resultList, ScanCallback callback, boolean flag, String name,
                                ScanTable table, List<String> extra, boolean strict, boolean quick);

    /**
     * Returns true only on API 19 (KITKAT) or later, for a path outside the primary external
     * storage root, when MediaFileDeleter reports success. Every other case, an IOException
     * included, returns false and leaves the file alone.
     */
    public static boolean deleteFile(String filePath) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //Android 4.4 及以上，非主存储路径
            if (!filePath.startsWith(storageRoot)) {
                File file = new File(filePath);
                try {
                    Context context = JunkUtils.getContext();
                    MediaFileDeleter deleter = new MediaFileDeleter(context.getContentResolver(), file);
                    result = deleter.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public native static boolean c(List<String> dirPaths, int defaultPriority, boolean recursive,
                                   boolean sign, int maxListSize, boolean additionalSign, IProgressCtrl keeper,
                                   long[] resultCtr, long[] sizes,
                                   List<String> basePathsDump, List<String> keepListDump, ScanListener listener,
                                   boolean exact, boolean strict);

    public native static void d(boolean enabled);

    /**
     * Deletes through CleanerBridge only when its checkRoot returns true; otherwise it returns
     * false without trying.
     */
    public static boolean deleteFileByBridge(String path) {
        return CleanerBridge.getInstance().checkRoot() ? CleanerBridge.getInstance().deleteFile(path) : false;
    }

    public native static long e(String path);

    public native static void e(List<String> paths, long[] outputs);

    public native static boolean n(ScanTable table);

    public native static void q();

    public native static void q(long[] sizes);

    public native static void z();

    public native static void z(String path);

    /**
     * Receives a path with current and total counts.
     */
    public interface ProgressCallback {
        public void onProgress(String path, long current, long total);
    }
}
