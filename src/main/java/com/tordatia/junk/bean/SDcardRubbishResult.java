package com.tordatia.junk.bean;

import com.tordatia.junk.engine.IJunkRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A finding on the storage: a file or folder, with the warning shown before it is cleaned. A group
 * finding (empty folders, a temporary folder) lists its paths and counts its files and folders.
 */
public class SDcardRubbishResult extends JunkInfoBase {
    private String strDirPath;
    private String alertInfo;
    private IJunkRequest.EM_JUNK_DATA_TYPE junkInfoType;
    private String chineseName;
    private String apkName;
    private long filesCount;
    private int foldersCount;
    private int scanType;
    private int type;
    private String whiteListKey;
    private final List<String> pathList = new ArrayList<String>();
    private final List<String> files = new ArrayList<String>();
    private final List<SDcardRubbishResult> rubbishResult = new ArrayList<SDcardRubbishResult>();
    private boolean isFromCloudEngine;
    private int signId;
    private int cleanType;
    private int resultSource;
    private byte haveNotCleaned;
    private long oriSize;
    private long oriFilesCount;

    public SDcardRubbishResult() {
    }

    public SDcardRubbishResult(IJunkRequest.EM_JUNK_DATA_TYPE junkInfoType) {
        this.junkInfoType = junkInfoType;
    }

    public String getStrDirPath() {
        return strDirPath;
    }

    public void setStrDirPath(String strDirPath) {
        this.strDirPath = strDirPath;
    }

    public String getAlertInfo() {
        return alertInfo;
    }

    public void setJunkInfoType(IJunkRequest.EM_JUNK_DATA_TYPE junkInfoType) {
        this.junkInfoType = junkInfoType;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public long getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(long filesCount) {
        this.filesCount = filesCount;
    }

    public void setFoldersCount(int foldersCount) {
        this.foldersCount = foldersCount;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The key the white list knows this finding by. */
    public void SetWhiteListKey(String whiteListKey) {
        this.whiteListKey = whiteListKey;
    }

    public void addPathList(String path) {
        pathList.add(path);
    }

    public List<String> getPathList() {
        return pathList;
    }

    public void addFile(String path) {
        files.add(path);
    }

    /** Whether the cloud's rules found it. */
    public boolean getIsFromCloudEngine() {
        return isFromCloudEngine;
    }

    /** The findings it groups, if any. */
    public List<SDcardRubbishResult> getRubbishResult() {
        return rubbishResult;
    }

    /** The id of the rule that found it. */
    public int getSignId() {
        return signId;
    }

    public int getCleanType() {
        return cleanType;
    }

    public int getResultSource() {
        return resultSource;
    }

    public byte getHaveNotCleaned() {
        return haveNotCleaned;
    }

    /** Its size and file count as found, before anything was left out. */
    public long getOriSize() {
        return oriSize;
    }

    public long getOriFilesCount() {
        return oriFilesCount;
    }
}
