/*
 * Gathers static file and storage helpers: finding app directories and free space, mapping cache
 * keys to database file names and full paths, reading version strings from a binary header, a
 * SQLite table or a preference, moving files, extracting a zip entry and running a patch program.
 * The path getters block in waitForReady until DatabaseManager reports ready, or the wait runs
 * out, before asking CachePathProvider for a path. extractZipEntry and verifyPatch use the same
 * pattern. When a checksum is given, each streams data through a DigestInputStream and compares
 * the lowercase hex from StringUtils.toHexString case-insensitively. Each deletes its output file
 * when it fails.
 */
package com.dralafen.storage;

import com.alterel.util.AppLogger;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;

import com.dralafen.core.AppEnvironment;
import com.dralafen.core.PackageUtils;
import com.alterel.g.cloudcache.CloudCacheManager;
import com.alterel.prefs.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 系統檔案相關操作
 */
public class CacheFileUtils {

    /**
     * Maps a cache key to its database file name; several keys share one file, so "cache1",
     * "cache2" and "advfolder" all resolve to the same database.
     */
    public static class CacheDbNames {
        /**
         * Filled lazily by initDbNames; the map is a raw type, so callers cast the value to
         * String.
         */
        private static Map cacheNames = new ConcurrentHashMap();

        /**
         * Fills the table on first use, then returns the file name, or null for a key not in the
         * table.
         */
        public static String getDbName(String type) {
            initDbNames();
            return (String) cacheNames.get(type);
        }

        /**
         * Double-checked on the map's size: the outer check skips locking once the map is filled,
         * and the check inside the lock stops two threads from both filling it.
         */
        public static void initDbNames() {
            if (cacheNames.size() == 0) {
                synchronized (cacheNames) {
                    if (cacheNames.size() == 0) {
                        cacheNames.put("cache1", "strings2_cache.db");
                        cacheNames.put("cache2", "strings2_cache.db");
                        cacheNames.put("advfolder", "strings2_cache.db");
                        cacheNames.put("softdetail", "strings2_softdetail.db");
                        cacheNames.put("searchhistory", "strings2_other.db");
                        cacheNames.put("privacy", "strings2_other.db");
                        cacheNames.put("privacycache", "privacy_cache.db");
                        cacheNames.put("syscache", "strings2_other.db");
                        cacheNames.put("systemapps", "strings2_other.db");
                        cacheNames.put("exploit", "strings2_other.db");
                        cacheNames.put("systemapps2", "strings2_other.db");
                    }
                }
            }
        }
    }

    /** Returns the files dir, retrying up to three times while it is null.
     @see Context#getFilesDir() */
    public static File resolveFilesDir(Context ctx) {
        File dir = null;
        final int MAX_TRY = 3;
        final int WAIT_DURATION = 166;
        // A null context falls back to AppEnvironment's context; if that is null too, nothing is
        // tried and null is returned.
        if (ctx == null) {
            ctx = AppEnvironment.getInstance().getContext();
        }
        if (ctx != null) {
            // Tries up to three times, and every failure, including the last, sleeps 166 ms, so
            // the worst case waits about 498 ms before returning null.
            for (int i = 0; i < MAX_TRY; i++) {
                dir = ctx.getFilesDir();
                if (dir != null) break;
                // An interrupt is swallowed and the loop moves on to the next try.
                try {
                    Thread.sleep(WAIT_DURATION);
                } catch (InterruptedException e) {
                }
            }
        }
        return dir;
    }

    /** External storage is mounted properly? */
    public static boolean isExternalStorageMounted() {
        // Only the plain mounted state counts; a read-only mount or any other state returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /** Get the available size in bytes of DATA Partition */
    @SuppressWarnings("deprecation")
    public static long getAvailableDataBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Block size and count are held in longs, so the product is 64-bit: 4096-byte blocks times
        // 1,000,000 free blocks gives 4,096,000,000, past the int range.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /** app檔案路徑 CacheDir */
    public static String getExternalFilesDir() {
        // Returns null when external storage isn't mounted, even though the path itself comes from
        // PackageUtils.getCacheDir; otherwise the path ends with a separator.
        if (!isExternalStorageMounted()) {
            return null;
        }
        return ensureTrailingSeparator(PackageUtils.getCacheDir());
    }

    /** 以/结尾 */
    public static String ensureTrailingSeparator(String path) {
        // Null or empty input becomes the bare separator; "a/b" becomes "a/b/", and "a/b/" is
        // returned unchanged.
        if (StringUtils.isEmpty(path)) {
            path = File.separator;
        } else if (path.charAt(path.length() - 1) != File.separatorChar) {
            path += File.separatorChar;
        }

        return path;
    }

    @Deprecated
    private static String unsupportedVersion(String filePath) {
        // Always throws, so readVersion with type 4 ends in a RuntimeException rather than a
        // value.
        throw new RuntimeException("Deprecated function been called.");
    }

    /** 取得二進制檔案的版本號
     @param filePath 文件的路徑
     @return String */
    private static String readBinaryVersion(String filePath) {
        InputStream is = null;
        String verStr = null;
        final int length = 4;
        byte[] verInt = new byte[length];
        int verNum = 0;
        try {
            is = new FileInputStream(filePath);
            // A single read may return fewer than four bytes; in that case, or on any exception
            // such as a missing file, the result stays null.
            verNum = is.read(verInt);
            if (verNum >= length) {
                verStr =
                        String.format(
                                Locale.US,
                                "%d.%d.%d.%d",
                                verInt[0],
                                verInt[1],
                                verInt[2],
                                verInt[3]);
            }
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return verStr;
    }

    /**
     * Chooses the source by type: 2 reads a binary header, 3 a SQLite version table, 4 throws, and
     * any other value treats filePath as a preference key.
     */
    public static String readVersion(int type, String filePath) {
        String ver = null;
        if (type == 2) {
            ver = readBinaryVersion(filePath);
        } else if (type == 3) {
            ver = readSqliteVersion(filePath);
        } else if (type == 4) {
            ver = unsupportedVersion(filePath);
        } else {
            ver = readConfigValue(filePath);
        }
        return ver;
    }

    public static boolean renameFile(String newFilePath, String oldFilePath) {
        // Delegates to FileRenamer.rename, passing the new path before the old one.
        return FileRenamer.rename(newFilePath, oldFilePath);
    }

    /**
     * Moves the file at newFilePath to destPath, first clearing any file already at the
     * destination.
     */
    public static boolean moveFile(String newFilePath, String destPath) {
        File destFile = new File(destPath);
        if (destFile.exists()) {
            boolean del = false;
            // Deleting an existing destination gets three attempts 100 ms apart. If all three
            // fail, it returns false without touching the source. Fail, fail, succeed leaves count
            // at 1, so the move goes ahead.
            int count = 3;
            do {
                del = destFile.delete();
                if (del) {
                    break;
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignore) {
                    }
                    count--;
                }
            } while (count > 0);
            if (count <= 0) {
                return false;
            }
        }
        File oldFile = new File(newFilePath);
        // The result of renameTo is returned as is; it can still be false, for example across file
        // systems.
        return oldFile.renameTo(destFile);
    }

    /** 解壓 zip 的第一個項目，可選擇驗證 MD5；成功回傳 0，否則回傳錯誤碼 */
    public static int extractZipEntry(String zipFile, String destPath, String desMd5) {
        ZipFile zf = null;
        int state = 0;
        InputStream is = null;
        FileOutputStream os = null;
        // 在解壓成功前保持非零，失敗時刪除輸出檔
        int errCode = 3004;
        try {
            zf = new ZipFile(zipFile);
            // Only the first entry from entries() is extracted; any later entries are ignored.
            Enumeration<? extends ZipEntry> entries = zf.entries();
            MessageDigest md5 = null;
            byte[] buf = null;
            // An archive with no entries returns 3013, a checksum mismatch 3014 and any exception
            // 3015. The finally block deletes destPath in each of these cases.
            if (zf != null && entries.hasMoreElements()) {
                is = zf.getInputStream(entries.nextElement());
                // With an expected MD5, the entry stream is wrapped so the digest updates as bytes
                // are copied, with no second pass over the output.
                if (!StringUtils.isEmpty(desMd5)) {
                    md5 = MessageDigest.getInstance("MD5");
                    is = new DigestInputStream(is, md5);
                }
                buf = new byte[4096];
                os = new FileOutputStream(destPath);
                int read = 0;
                // Copies in 4096-byte chunks until read returns -1.
                while ((read = is.read(buf)) > 0) {
                    os.write(buf, 0, read);
                }
                os.flush();
                if (md5 != null) {
                    String decodingStr = StringUtils.toHexString(md5.digest());
                    // The computed hex is lowercase, so the case-insensitive compare also accepts
                    // an uppercase expected value.
                    if (decodingStr.compareToIgnoreCase(desMd5) != 0) {
                        errCode = 3014;
                        state = errCode;
                        return state;
                    }
                }
                // Only this assignment stops the finally block from deleting the output file.
                errCode = 0;
            } else {
                errCode = 3013;
                state = errCode;
                return state;
            }
        } catch (Exception e) {
            errCode = 3015;
            state = errCode;
            e.printStackTrace();
        } finally {
            try {
                if (os != null) os.close();
                if (is != null) is.close();
                if (zf != null) zf.close();
                // Also runs on the early returns above, deleting destPath whenever errCode is not
                // 0.
                if (errCode != 0) (new File(destPath)).delete();
            } catch (Exception ignored) {
            }
        }
        return state;
    }

    /** 去掉字串結尾的/ */
    public static String removeTrailingSeparator(String path) {
        // A one-character path such as "/" is kept; otherwise one trailing separator is removed:
        // "a/b/" becomes "a/b", and "a//" becomes "a/".
        if (!StringUtils.isEmpty(path) && path.length() != 1) {
            if (path.charAt(path.length() - 1) == File.separatorChar) {
                path = path.substring(0, path.length() - 1);
            }
        }
        return path;
    }

    /** 等待資料庫就緒，最多 64 次，每次 500 毫秒 */
    public static void waitForReady() {
        // Polls at most 64 times, 500 ms apart, about 32 seconds in all. It then returns whether
        // or not the database is ready, and callers can't tell which happened.
        int count = 64;
        while (true) {
            boolean isReady = DatabaseManager.getInstance().isReady();
            if (!isReady) {
                // An interrupt is only printed; the wait continues and the attempt still counts as
                // a poll.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (--count <= 0) break;
                continue;
            } else {
                break;
            }
        }
    }

    /**
     * Blocks in waitForReady, then asks CachePathProvider for the path of a fixed file name; the
     * other fixed-name getters below work the same way.
     */
    public static String getCacheDbPath() {
        waitForReady();
        return CachePathProvider.getInstance().getFilePath("clearpath6_cache.db");
    }

    public static String getOtherDbPath() {
        waitForReady();
        return CachePathProvider.getInstance().getFilePath("clearpath5_other.db");
    }

    public static String getDbPathForKey(String key) {
        // With the cloud cache enabled, "softdetail" returns an empty string at once, without
        // waiting for the database.
        if ("softdetail".equals(key) && CloudCacheManager.getInstance().isEnabled()) {
            return "";
        }

        waitForReady();
        // Other keys go through CacheDbNames, so a key missing from that table passes a null file
        // name here.
        return CachePathProvider.getInstance().getFilePath(CacheDbNames.getDbName(key));
    }

    public static String getSoftDetailDbPath() {
        waitForReady();
        return CachePathProvider.getInstance().getFilePath("clearpath5_softdetail.db");
    }

    private static boolean runPatchBinary(String src, String des, String deltaPath) {
        boolean ret = false;
        // A null or empty program path fails at once with false.
        String shellPath = CachePathProvider.getInstance().getPatchBinaryPath();
        if (shellPath == null || shellPath.length() == 0) {
            return ret;
        }
        try {
            // Sets the program to mode 700 and waits for chmod to finish before launching it.
            Process processChmod = Runtime.getRuntime().exec(new String[] {"chmod", "700", shellPath});
            processChmod.waitFor();

            // The program receives source, output and delta in that order, while verifyPatch takes
            // source, delta, output; waitFor blocks until it exits, and only exit code 0 counts as
            // success.
            Process process =
                    Runtime.getRuntime().exec(new String[] {shellPath, src, des, deltaPath});
            ret = process.waitFor() == 0;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            ret = true;
        }
        return ret;
    }

    /** 執行 patch 程式，若有 checksum 則驗證輸出檔的 MD5；失敗時刪除輸出檔 */
    public static boolean verifyPatch(
            String src, String deltaPath, String des, String checksumString) {
        // Without a checksum, the patch program's result is returned. With one, the final result
        // comes from the MD5 comparison of the bytes read from des.
        boolean ret = false;
        InputStream is = null;
        boolean result = false;
        try {
            MessageDigest md5 = null;
            result = false;
            if (!StringUtils.isEmpty(checksumString)) {
                md5 = MessageDigest.getInstance("MD5");
            }
            result = runPatchBinary(src, des, deltaPath);
            ret = result;
            if (result && md5 != null) {
                is = new DigestInputStream(new FileInputStream(des), md5);
                int len = 0;
                byte[] buf = new byte[512];
                do {
                    len = is.read(buf);
                } while (len > 0);
            } else {
                AppLogger.getInstance().write("patchBinary failure des =  src = "
                        + src + " deltaPath = " + deltaPath);
            }

            if (md5 != null) {
                String decodingStr = StringUtils.toHexString(md5.digest());
                // Compared case-insensitively against the lowercase hex of the digest.
                if (decodingStr.compareToIgnoreCase(checksumString) == 0) {
                    AppLogger.getInstance().write("patchBinary  md5 equals");
                    ret = true;
                } else {
                    AppLogger.getInstance().write("patchBinary failure md5 not compared");
                    ret = false;
                }
            } else {
                ret = result;
            }
        } catch (Exception e) {
            ret = false;
            AppLogger.getInstance().write("patchBinary exception des = " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            // Whenever the result is false, the file at des is deleted.
            if (ret == false)
                try {
                    (new File(des)).delete();
                } catch (Exception ignored) {
                }
        }
        return ret;
    }

    private static String readSqliteVersion(String filePath) {
        String versionString = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        // A missing file returns null without an open attempt.
        if ((new File(filePath)).exists()) {
            try {
                db =
                        SQLiteDatabase.openDatabase(
                                filePath,
                                null,
                                SQLiteDatabase.OPEN_READONLY
                                        | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                c = db.rawQuery("SELECT major, minor, build, subcnt FROM version", null);
                if (c != null && c.moveToFirst()) {
                    versionString =
                            String.format(
                                    Locale.US,
                                    "%d.%d.%d.%d",
                                    c.getInt(0),
                                    c.getInt(1),
                                    c.getInt(2),
                                    c.getInt(3));
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    if (c != null) {
                        c.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception | Error ignored) {
                }
            }
        }
        return versionString;
    }

    private static String readConfigValue(String preferenceKey) {
        if (preferenceKey == null) return null;
        String value =
                AppPreferences.getInstance(AppEnvironment.getInstance().getContext())
                        .getStringValue(preferenceKey);
        // A stored empty string is reported as null, the same as a missing value.
        return value == null ? null : value.compareTo("") == 0 ? null : value;
    }
}
