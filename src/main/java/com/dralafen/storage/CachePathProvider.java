package com.dralafen.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.StatFs;

import com.alterel.prefs.AppPreferences;
import com.dralafen.core.PackageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the engine's data files live, which ones it has and which versions, and where their
 * updates come from.
 *
 * The data files are listed in the asset {@value #DATA_INI}: its [data] section names the folder
 * (path_data, inside the app's data folder), and each other section one file: path (its file
 * name), type (how its version is stored, see CacheFileUtils.readVersion), version and path_res
 * (the asset it is shipped as). resolvePaths reads that list and hands it to DatabaseManager,
 * which puts the shipped files in place.
 */
public class CachePathProvider {
    static final String DATA_INI = "data.ini";
    /** Placeholder of the update server; the engine setting {@value #KEY_UPDATE_SERVER} replaces it. */
    private static final String UPDATE_SERVER = "update.example";
    public static final String KEY_UPDATE_SERVER = "update_server";
    private static final String KEY_DATA_VERSION = "local_data_version";
    private static final String VERSION_INI_PATH = "data/version_data";
    private static final String SDK_CLOUD_CONFIG_PATH = "config/sdk_cloud_config";

    private static final CachePathProvider instance = new CachePathProvider();

    private Context context;
    private String dataDirPath;
    private final Map<String, DbResult> results = new ConcurrentHashMap<String, DbResult>();
    private volatile boolean updateFailed = false;

    /** One data file of the list. */
    public static class DbResult {
        public int type;
        public String fileName;

        public void load(DbListener ini, String section) {
            type = IniHelper.parseSwitch(ini.getValue(section, "type"));
            fileName = ini.getValue(section, "path");
        }
    }

    public static CachePathProvider getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** Reads the list of data files and has DatabaseManager put them in place. */
    public void resolvePaths() {
        DbListener list = new DbListener();
        try (InputStream in = context.getAssets().open(DATA_INI)) {
            list.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        dataDirPath = CacheFileUtils.ensureTrailingSeparator(
                CacheFileUtils.ensureTrailingSeparator(context.getApplicationInfo().dataDir)
                        + list.getValue("data", "path_data"));
        new File(dataDirPath).mkdirs();
        DatabaseManager.getInstance().setListener(list);
    }

    public void putResult(String fileId, DbResult result) {
        results.put(fileId, result);
    }

    public boolean hasFile(String fileId) {
        return results.containsKey(fileId);
    }

    public int getPathType(String fileId) {
        return results.get(fileId).type;
    }

    /** The folder of the data files. */
    public String getDataDir() {
        return dataDirPath;
    }

    public String getFilePath(String fileName) {
        return dataDirPath + fileName;
    }

    public String getDataPath(String fileId) {
        return getFilePath(results.get(fileId).fileName);
    }

    /** The version of the installed file, or null when it is missing. */
    public String getFileVersion(String fileId) {
        DbResult result = results.get(fileId);
        return CacheFileUtils.readVersion(result.type, getFilePath(result.fileName));
    }

    /** The version of the whole set of data files, as last updated. */
    public String getLocalDataVersion() {
        return prefs().getStringValue(KEY_DATA_VERSION);
    }

    public void setLocalDataVersion(String version) {
        prefs().setStringValue(KEY_DATA_VERSION, version);
    }

    public void setUpdateFailed(boolean failed) {
        updateFailed = failed;
    }

    /** The folder that downloads go to. */
    public String getCacheDirPath() {
        return context.getCacheDir().getPath();
    }

    public String getPath(String name) {
        return CacheFileUtils.ensureTrailingSeparator(PackageUtils.getCacheDir()) + name;
    }

    public String getTempPath(String fileId) {
        return getPath(fileId + ".tmp");
    }

    public boolean hasEnoughSpace(long bytes) {
        return new StatFs(context.getFilesDir().getPath()).getAvailableBytes() > bytes;
    }

    /** No patch tool ships with the app, so deltas cannot be applied. */
    public String getPatchBinaryPath() {
        return null;
    }

    /** Whole files are downloaded when deltas cannot be applied. */
    public boolean useAlternateBranch() {
        return getPatchBinaryPath() == null;
    }

    /**
     * Makes the downloaded file of fileId ready to replace the installed one: a zip is unpacked.
     * Returns 0, or the error code of the unpacking.
     */
    public int prepareFile(String fileId, IniHelper.CheckRequest request,
            DataUpdater.FileReplacement replacement) {
        String source = getTempPath(fileId);
        if (request.compressed) {
            String unpacked = source + ".unzip";
            int ret = CacheFileUtils.extractZipEntry(source, unpacked, request.zipMd5);
            if (ret != 0) {
                return ret;
            }
            source = unpacked;
        }
        replacement.sourcePath = source;
        replacement.destPath = getDataPath(fileId);
        return 0;
    }

    /** Root URL that the SDK cloud config is downloaded from. */
    public String getCacheDir() {
        return getUrlRoot();
    }

    /** Root URL of the update server. */
    public String getUrlRoot() {
        String server = prefs().getStringValue(KEY_UPDATE_SERVER);
        return "http://" + (server.length() > 0 ? server : UPDATE_SERVER) + "/";
    }

    public String getDataUrlRoot() {
        return getUrlRoot();
    }

    public String getVersionIniPath() {
        return VERSION_INI_PATH;
    }

    /** Path of the SDK cloud config on the update server. */
    public String getDirPath() {
        return SDK_CLOUD_CONFIG_PATH;
    }

    /** The engine's version, as the app's version name. */
    public String getVersion() {
        return PackageUtils.getVersionName(context);
    }

    /** Keeps per-version flags apart. */
    public String getKeySuffix() {
        return "_" + getVersion();
    }

    public static void removeStaleFile(String path) {
        new File(path).delete();
    }

    /**
     * Copies the shipped asset to path; false when it cannot. A database shipped as its schema
     * (an .sql asset) is created at path from it.
     */
    public static boolean replaceFile(String assetPath, String path) {
        Context context = instance.context;
        if (assetPath != null && assetPath.endsWith(".sql")) {
            return createDatabase(context, assetPath, path);
        }
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static boolean createDatabase(Context context, String assetPath, String path) {
        SQLiteDatabase db = null;
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream schema = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                schema.write(buffer, 0, read);
            }
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            for (String statement : schema.toString("UTF-8").replaceAll("(?m)^--.*$", "").split(";")) {
                if (statement.trim().length() > 0) {
                    db.execSQL(statement);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    private AppPreferences prefs() {
        return AppPreferences.getInstance(context);
    }
}
