/*
 * Gathers the host services the junk code relies on behind one interface: an Android Context,
 * permission, network and language queries, native library loading, APK scanning, localized
 * strings for database fields, installed package lists, and getters for the root-state monitor,
 * the whitelist services and the package checker.
 */
package com.tordatia.junk.intro;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alterel.cleancloud.CloudQuery;
import com.tordatia.junk.bean.PathItemInfo;
import com.tordatia.junk.scan.ApkScanTask;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IJunkUtils {
    void nativeCrashedHandler();
    
    /** 
    * @Title: getContext
    * @Description: 获取上下文
    * @return
    */ 
    Context getContext();

    boolean scanApkFile(int type, int onlyInDownload, String targetPath, int maxFileDepth);

    boolean simpleCheckSelfPermission(String permission);

    int getDataVersionInt();

    String loadLibrary(String libName);

    void recyclePics(List<String> lst);

    boolean isValidateData(String dbPath, String dbcheck);

    String getLabelNameOut(String aPkgName, PackageInfo pkgInfo);

    boolean isAllowAccessNetwork();

    void ControlWait();

    int getCpuNum();

    void checkLanguage();

    String getCurrentLanguage();

    String getLocalStringResourceOfDatabaseStringData(String tableName, String fieldName, int specifiedResName, String defaultResValue);

    /**
     * Differs from the overload above only in taking an explicit lanCode; the shorter form has no
     * language argument and leaves the choice of language to the implementation.
     */
    String getLocalStringResourceOfDatabaseStringData(String tableName, String fieldName, String lanCode, int specifiedResName, String defaultResValue);

    File getExternalFilesRootDir();

    Map<String, List<PathItemInfo>> getAllJunkAdv2StdSign();

    List<ApkScanTask.TargetFolderParam> getApkTargetFolderParamList();

    List<PackageInfo> getPkgInfoList();

    boolean isCNVersion();

    String getMiniDumpPath();

    CloudQuery.IPackageChecker getPackageCheckerImpl();

    /**
     * These getters return the root-state monitor and the two whitelist services declared as
     * interfaces in this package.
     */
    IRootStateMonitor getRootStateMonitorImpl();

    IWhiteInfoManager getWhiteInfoManagerImpl();

    IWhiteList getWhiteListImpl();

    void cleanAllAppCacheSize();

    boolean isApkBackupFilter(String packageName);
}
