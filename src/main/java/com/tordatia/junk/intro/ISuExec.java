/*
 * Root-level file operations on full paths: listing system-directory files, sizing, deleting and
 * existence checks, enumerating junk files for a package, clearing an application's cache through
 * a BinderProvider, turning cloud cache paths into concrete paths, and running read-only database
 * queries.
 */
package com.tordatia.junk.intro;

import com.tordatia.junk.bean.JunkFileInfoNew;
import com.tordatia.junk.util.BinderProvider;

import java.util.ArrayList;
import java.util.List;

/** 
 * 文件的增删改查
 *
 */
public interface ISuExec {
    // <ROOT>
    public ArrayList<String> GetDalvikDirFullPathFiles();   //获取系统目录文件全路径

    long getFileSize(String fullPath);                      //获取文件大小

    long getPathFileSize(String fullPath);

    boolean deleteFile(String fullPath);

    boolean deleteFilesLeftFoder(String fullPath);

    boolean isMobileRoot();

    boolean checkRoot();

    JunkFileInfoNew enumJunkFiles(String fullPath, String packageName);

    boolean isFile(String fullPath);

    boolean isFileExist(String fullPath);

    void deleteApplicationCacheFiles(String packageName, BinderProvider binderProvider);

    String convertRootCacheCleanCloudPath(String packageName, String label, String fullPath);   //转化

    /**
     * Takes the same three inputs as the call above but returns a list of paths instead of a
     * single string.
     */
    List<String> convertRootCacheCleanCloudPathREG(String packageName, String label, String fullPath);

    String queryReadOnlyDataBase(String packageName, String dbPath, String sql); //数据库查询数据
    // </ROOT>
}
