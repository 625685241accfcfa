/*
 * Checks a server for newer data files and builds a CheckResult describing what would be
 * downloaded. run calls checkForUpdate, which for trigger types 1, 3 and 5 downloads the version
 * ini. When its data version is newer and the ini differs from the stored one, checkForUpdate also
 * downloads the info ini it names, and both inis are kept in static fields shared by all
 * instances. prepareUpdate then compares the version of each listed file present locally with the
 * local one and totals the sizes of newer files. Failures set the task error code, which run posts
 * with event 14.
 */
package com.dralafen.storage;

import com.alterel.util.AppLogger;
import android.text.TextUtils;

import com.dralafen.core.AppEnvironment;
import com.dralafen.core.PackageUtils;
import com.solvefen.core.control.UpdateController;
import com.alterel.sysutil.UpdateEnv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateChecker extends UpdateTask {
    /**
     * The constructor argument; checkForUpdate downloads for 1, 3 and 5, returns early for 2 and
     * 4, and skips the download for any other value while still preparing a result.
     */
    private int triggerType = 0;
    /**
     * Set to null at the start of each check and replaced only when prepareUpdate completes, so
     * callers see null after a failed check.
     */
    private CheckResult checkResult;
    /**
     * Static, so the last version and info inis survive between checks and are shared by all
     * instances; dataIni is compared with each fresh version ini to decide whether the info ini
     * must be fetched again.
     */
    private static DbListener localIni;
    private static DbListener dataIni;
    private static DbListener dataInfoIni;

    /**
     * fileIds, dataPaths and fileSizes are parallel lists, one entry per file to download, created
     * only when the data version needs an update; dataSize is the sum of fileSizes, and type is 5
     * when the local switch ended the check, otherwise 0.
     */
    public static class CheckResult {
        public int type = 0;
        public int dataSize;
        public String dataDescription;
        public String dataVersion;
        public ArrayList fileIds;
        public ArrayList dataPaths;
        public ArrayList fileSizes;
    }

    public UpdateChecker(int i) {
        super(i);
        triggerType = i;
    }

    /**
     * Fetches the file described by item under strUrlRoot and parses it as a DbListener. With z
     * true, a cache entry matching item.size and item.md5 is reused; otherwise the file is
     * downloaded to the cache path. Every null return follows a setErrorCode call.
     */
    private DbListener downloadIni(String strUrlRoot, IniHelper.CheckRequest item, boolean z) {
        try {
            AppLogger.getInstance().write(new StringBuilder().append(" UpdateCheck downloadIni start...").toString());
            AppLogger.getInstance().write(new StringBuilder().append(" urlRoot: ").toString() + strUrlRoot);

            CacheManager cacheManager = CacheManager.getInstance();

            String url = cacheManager.getCacheId(strUrlRoot + item.baseDir);
            AppLogger.getInstance().write(new StringBuilder().append(" id: ").toString() + url);
            String downPath = cacheManager.getCachePath(url);
            AppLogger.getInstance().write(new StringBuilder().append(" downPath: ").toString() + downPath);
            AppLogger.getInstance().write(new StringBuilder().append(" useCache: ").append(z).append("; hasCache = ").append(!cacheManager.isCached(url, item.size, item.md5)).toString());
            FileOutputStream fos = null;
            DbListener ini;

            // A nonzero download result is kept as the error code, while an exception, including
            // one from closing the stream, gives 3001.
            if (!z || !cacheManager.isCached(url, item.size, item.md5)) {
                try {
                    AppLogger.getInstance().write(new StringBuilder().append(" if useCache start...").toString());
                    fos = new FileOutputStream(downPath);

                    DataHandler dh = new FileSink(this, fos);
                    AppLogger.getInstance().write(new StringBuilder().append(" urlDownload before").toString());
                    int downloadRetCode = downloadFile(strUrlRoot, item, dh);
                    AppLogger.getInstance().write(new StringBuilder().append(" urlDownload after").toString());
                    if (downloadRetCode != 0) {
                        AppLogger.getInstance().write(new StringBuilder().append(" urlDownload failed...").toString());
                        setErrorCode(downloadRetCode);
                        return null;
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().write(new StringBuilder().append(" catch exception :").append(e.toString()).toString());
                    setErrorCode(3001);
                    return null;
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }

            }
            AppLogger.getInstance().write(new StringBuilder().append(" item.compressed = ").append(item.compressed).toString());
            // Only the first zip entry is read, wholly into memory. If item.zipMd5 is set, the MD5
            // of that entry's uncompressed bytes, not of the zip file, must match it ignoring
            // case, or the result is 3009.
            if (item.compressed) {
                //解释ini
                InputStream in = null;
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(downPath);
                    AppLogger.getInstance().write(new StringBuilder().append(" downPath: ").append(downPath).toString());
                    Enumeration e = zipFile.entries();
                    // An archive with no entries gives 3004.
                    if (e.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) e.nextElement();
                        in = zipFile.getInputStream(entry);

                        MessageDigest md5 = null;
                        if (!StringUtils.isEmpty(item.zipMd5)) {
                            md5 = MessageDigest.getInstance("MD5");
                            AppLogger.getInstance().write(new StringBuilder().append("md5: ").append(md5).toString());
                        }
                        byte[] buffer = new byte[4096];
                        int bytes = 0;
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while (true) {
                            bytes = in.read(buffer, 0, 4096);
                            AppLogger.getInstance().write(new StringBuilder().append(" bytes:").append(bytes).toString());
                            if (bytes > 0) {
                                bos.write(buffer, 0, bytes);
                                if (null != md5) {
                                    md5.update(buffer, 0, bytes);
                                }
                            } else {
                                break;
                            }
                        }
                        if (null != md5) {
                            String md5String = StringUtils.toHexString(md5.digest());
                            AppLogger.getInstance().write(new StringBuilder().append(" md5String=").append(md5String).toString());
                            if (md5String.compareToIgnoreCase(item.zipMd5) != 0) {
                                setErrorCode(3009);
                                AppLogger.getInstance().write(new StringBuilder().append(" ERROR_MD5_MISMATCH").toString());
                                return null;
                            }
                        }

                        ini = new DbListener();
                        // Bytes that fail to parse give 3003, as does a plain file that fails to
                        // load below.
                        if (!ini.load(bos.toByteArray())) {
                            setErrorCode(3003);
                            AppLogger.getInstance().write(new StringBuilder().append(" ERROR_INVALID_INF_1").toString());
                            return null;
                        }
                    } else {
                        setErrorCode(3004);
                        AppLogger.getInstance().write(new StringBuilder().append(" ERROR_INVALID_ZIP").toString());
                        return null;
                    }
                } catch (Exception e) {
                    // This catch also covers ZipFile failing to open a file that is not a valid
                    // archive, so that case reports 3001 rather than 3004.
                    setErrorCode(3001);
                    return null;
                } finally {
                    if (null != in) {
                        in.close();
                    }
                    if (null != zipFile) {
                        zipFile.close();
                    }
                }
            } else {
                ini = new DbListener();
                if (!ini.load(new File(downPath))) {
                    setErrorCode(3003);
                    AppLogger.getInstance().write(new StringBuilder().append(" ERROR_INVALID_INF_2").toString());
                    return null;
                }
            }
            try {
                AppLogger.getInstance().write(new StringBuilder().append("ini :").toString() + ini.toString());
                return ini;
            } catch (Exception e) {
                setErrorCode(3001);
                return null;
            }
        } catch (Exception e) {
            setErrorCode(3001);
            return null;
        }
    }


    /**
     * Builds a new CheckResult and publishes it only at the end, so an exception such as
     * Integer.parseInt on a non-numeric size leaves checkResult null and sets 3003. Files are
     * listed only when canUpdateData accepts dataSwitch and the data version in dataIni is newer
     * than the local one.
     */
    private void prepareUpdate(int type, int dataSwitch) {
        try {
            CheckResult temp = new CheckResult();
            {
                CachePathProvider cpp = CachePathProvider.getInstance();
                if (canUpdateData(dataSwitch)) {
                    if (needUpdate(dataIni, "data", cpp.getLocalDataVersion())) {
                        AppLogger.getInstance().write(new StringBuilder().append(" needToUpdate return true").toString());
                        temp.dataPaths = new ArrayList();
                        temp.fileIds = new ArrayList();
                        temp.fileSizes = new ArrayList();
                        int nowVersionCode = PackageUtils.getVersionCode(AppEnvironment.getInstance().getContext());
                        Collection fileIds = dataIni.getKeys("version");
                        Iterator it = fileIds.iterator();
                        while (it.hasNext()) {
                            String fileId = (String) it.next();
                            AppLogger.getInstance().write(new StringBuilder().append("filedId : ").append(fileId).toString());
                            if (!cpp.hasFile(fileId)) {
                                AppLogger.getInstance().write(new StringBuilder().append(" updateMgr did not have the  ").append(fileId).toString());
                            } else {
                                // A file may require a minimum app version code under
                                // <fileId>_minvercode; a missing or unparsable value leaves -1,
                                // which every version code passes. nowVersionCode 120 with a value
                                // of 130 skips the file.
                                String minVersionCodeString = dataIni.getValue("version", fileId + "_minvercode");
                                AppLogger.getInstance().write(new StringBuilder().append(" updateMgr minVersionCodeString =").append(minVersionCodeString).toString());
                                int minVersionCode = -1;
                                if (minVersionCodeString != null) {
                                    try {
                                        minVersionCode = Integer.parseInt(minVersionCodeString);
                                        AppLogger.getInstance().write(new StringBuilder().append(" updateMgr minVersionCode =").append(minVersionCode).toString());
                                    } catch (NumberFormatException e) {
                                        AppLogger.getInstance().write(new StringBuilder().append(" updateMgr NumberFormatException").toString());
                                    }
                                }


                                AppLogger.getInstance().write(new StringBuilder().append(" updateMgr nowVersionCode =").append(nowVersionCode).append("; minVersionCode = ").append(minVersionCode).toString());

                                if (nowVersionCode >= minVersionCode) {
                                    String localVersion = cpp.getFileVersion(fileId);
                                    AppLogger.getInstance().write(new StringBuilder().append(" updateMgr localVersion =").append(localVersion).toString());
                                    String updateVersion = dataIni.getValue("version", fileId);
                                    AppLogger.getInstance().write(new StringBuilder().append(" updateMgr updateVersion =").append(updateVersion).toString());
                                    // Only files whose ini version is strictly newer than the
                                    // local one are counted.
                                    if (VersionUtil.compareVersions(updateVersion, localVersion) > 0) {
                                        // Sizes are always read from the default branch for the
                                        // file's local version, even where DataUpdater would use
                                        // the alternate branch; an empty size skips the file.
                                        String branchName = IniHelper.getDefaultBranch(dataInfoIni, fileId, cpp.getFileVersion(fileId));
                                        AppLogger.getInstance().write(new StringBuilder().append(" updateMgr branch =").append(branchName).toString());
                                        String sizeString = dataInfoIni.getValue(branchName, "size");
                                        AppLogger.getInstance().write(new StringBuilder().append(" updateMgr fileSize =").append(sizeString).toString());
                                        if (TextUtils.isEmpty(sizeString)) {
                                            AppLogger.getInstance().write(new StringBuilder().append(" updateMgr fileSize ==null").toString());
                                        } else {
                                            int size = Integer.parseInt(sizeString);
                                            AppLogger.getInstance().write(new StringBuilder().append(" updateMgr size =").append(size).toString());
                                            // Two files sized 2048 and 512 give dataSize 2560,
                                            // with ids, paths and sizes appended in the same
                                            // order.
                                            temp.dataSize += size;
                                            temp.dataPaths.add(cpp.getDataPath(fileId));
                                            temp.fileIds.add(fileId);
                                            temp.fileSizes.add(Integer.valueOf(size));

                                            AppLogger.getInstance().write(new StringBuilder().append(" updateMgr checkResult.dataSize =").append(temp.dataSize).toString());
                                        }
                                    } else {
                                        AppLogger.getInstance().write(new StringBuilder().append(" updateMgr VersionUtils.compare(updateVersion, localVersion) <= 0").toString());
                                    }
                                }
                            }
                        }

                        String version = dataIni.getValue("version", "data");
                        AppLogger.getInstance().write(new StringBuilder().append(" updateMgr dataUpdateVersion =").append(version).toString());
                        // When the overall data version is newer but no file qualifies, the local
                        // data version is set to the ini's straight away.
                        if (temp.dataSize == 0) {
                            AppLogger.getInstance().write(new StringBuilder().append(" checkResult.dataSize == 0 ").toString());
                            cpp.setLocalDataVersion(version);
                        }

                        temp.dataVersion = version;
                        temp.dataDescription = dataInfoIni.getValue("global", "description");
                    } else {
                        AppLogger.getInstance().write(new StringBuilder().append(" needToUpdate return false").toString());
                    }
                } else {
                    AppLogger.getInstance().write(new StringBuilder().append(" canUpdateData return false").toString());
                }
            }

            temp.type = type;
            checkResult = temp;
        } catch (Exception e) {
            setErrorCode(3003);
        }

    }

    /**
     * True only when a local ini is loaded and its switch value for dataDir is 5.
     */
    private static boolean isSwitchOn(String dataDir) {
        if (null != localIni && 5 == IniHelper.getSwitchValue(localIni, dataDir)) {
            return true;
        }
        return false;
    }

    /**
     * The finally block calls prepareUpdate on every exit while the error code is still 0,
     * including the early returns for the switch and for trigger types 2 and 4; any earlier
     * failure leaves checkResult null.
     */
    private void checkForUpdate() {
        int updateDataSwitch = 0;
        int type = 0;
        try {
            checkResult = null;
            CachePathProvider cpp = CachePathProvider.getInstance();
            // A switch value of 5 ends the check before any download, giving a result of type 5.
            if (isSwitchOn(cpp.getDataDir())) {
                type = 5;
                return;
            }
            String urlRoot = cpp.getUrlRoot();
            AppLogger.getInstance().write(new StringBuilder().append("--- urlRoot: ").append(urlRoot).toString());
            if (2 == triggerType || 4 == triggerType) {
                return;
            }

            if (1 == triggerType || 3 == triggerType || 5 == triggerType) {
                AppLogger.getInstance().write(new StringBuilder().append("--- auto check for db ----").toString());
                DbListener dataVersionIni;

                {
                    IniHelper.CheckRequest vInfo = new IniHelper.CheckRequest();
                    vInfo.reset();
                    vInfo.baseDir = cpp.getVersionIniPath();
                    vInfo.baseDir = vInfo.baseDir + UpdateEnv.getVersionIniSuffix();
                    // The version ini is always downloaded fresh, bypassing the cache.
                    dataVersionIni = downloadIni(urlRoot, vInfo, false);
                }

                AppLogger.getInstance().write(new StringBuilder().append("--- after version_data.ini download 111----").toString());
                // downloadIni has already set the error code, so the finally block skips
                // prepareUpdate.
                if (null == dataVersionIni) {
                    AppLogger.getInstance().write(new StringBuilder().append("dataVersionIni == null").toString());
                    return;
                }
                {
                    String strLocalDataVersion = cpp.getLocalDataVersion();
                    // data_switch from the new version ini later decides, through canUpdateData,
                    // whether per-file results are built.
                    updateDataSwitch = IniHelper.parseSwitch(dataVersionIni.getValue("version", "data_switch"));
                    AppLogger.getInstance().write(new StringBuilder().append("update data module  the updateDataSwitch = ").append(updateDataSwitch).toString());

                    if (this.needUpdate(dataVersionIni, "data", strLocalDataVersion)) {
                        // The info ini is fetched only when no version ini is stored yet or the
                        // new one differs from it; an unchanged version ini keeps the stored info
                        // ini.
                        if (null == dataIni || (dataIni.isSameAs(dataVersionIni) == false)) {
                            IniHelper.CheckRequest item = new IniHelper.CheckRequest();
                            // The info ini's location, size and checksums come from the info
                            // section of the version ini, and a valid cached copy may be used.
                            item.load(dataVersionIni, "info");
                            DbListener dataInfoIni = downloadIni(urlRoot, item, true);

                            AppLogger.getInstance().write(new StringBuilder().append("--- after data_info.ini download 222----").toString());
                            if (null == dataInfoIni) {
                                AppLogger.getInstance().write(new StringBuilder().append(" UpdateCheck dataInfoIni == null").toString());
                                return;
                            }
                            {
                                // Both statics are replaced only after the info ini loaded, so a
                                // failed fetch keeps the previous pair together.
                                dataIni = dataVersionIni;
                                // this.dataInfoIni names the static field, because the local
                                // variable of the same name shadows it.
                                this.dataInfoIni = dataInfoIni;
                                AppLogger.getInstance().write(new StringBuilder().append("mDataInfoIni: ").append(this.dataInfoIni.toString()).toString());
                            }

                        }
                    } else {
                        // With the data version already current, only the version ini is stored
                        // and the info ini stays as before.
                        dataIni = dataVersionIni;
                    }
                }
            }
        } catch (Exception e) {
            setErrorCode(3001);
        } finally {
            // The result is prepared on every path unless an error was recorded.
            if (getErrorCode() == 0) {
                prepareUpdate(type, updateDataSwitch);
            } else {
                AppLogger.getInstance().write(new StringBuilder().append(" updatecheck error = ").append(getErrorCode()).toString());
            }
        }
    }

    public CheckResult getCheckResult() {
        return checkResult;
    }

    /**
     * Returns the static version ini shared by all instances.
     */
    public DbListener getDataVersionIni() {
        return dataIni;
    }

    public DbListener getDataInfoIni() {
        return dataInfoIni;
    }

    /**
     * Sets status 1 and 2 around the check, then posts event 14 with the error code, which stays 0
     * when nothing failed.
     */
    @Override
    public void run() {
        setErrorCode(0);
        updateStatus(1);
        checkForUpdate();
        updateStatus(2);

        UpdateController.sendEventWithArg(Integer.valueOf(14), getErrorCode());

    }
}
