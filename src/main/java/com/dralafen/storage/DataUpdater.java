/*
 * Downloads and installs newer data files named in a version ini, taking per-file download details
 * from a second ini supplied through setIniFiles before run. updateData goes ahead only if the
 * overall data version is outdated. It then sums the sizes of outdated files and checks free
 * space, and downloads each one to its temp path through a DataSink that updates the shared
 * progress record. replaceFiles then prepares and moves every file into place before the new data
 * version is recorded. Errors go to setErrorCode, and reportResult logs the delta flag, error code
 * and versions.
 */
package com.dralafen.storage;

import com.alterel.util.AppLogger;
import com.dralafen.core.AppEnvironment;
import com.solvefen.core.control.UpdateController;
import com.solvefen.core.download.NetLogger;
import com.dralafen.core.storage.report.error.ErrorReporter;
import com.alterel.prefs.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataUpdater extends UpdateTask
{
	private final boolean enabled = true;
	/**
	 * Set by replaceFiles when any prepared file has patchType 1; run resets it to false and
	 * reportResult reports it as isdelta.
	 */
	private boolean delta = false;
	/**
	 * oldVersion and newVersion hold the local and ini data versions captured by checkDataVersion
	 * for reportResult; a null version leaves the previous value in place.
	 */
	private String oldVersion = "";
	private String newVersion = "";
	
    /**
     * Progress record shared with DataSink: updateData sets fileId, size and savePath and zeroes
     * bytesDone before each download, and DataSink adds each chunk's length to the counters.
     */
    public static class DownloadProgress
    {

        public int bytesDone;
        public String fileId;
        public String savePath;
        public int size;

        /**
         * Neither updateData nor run resets this, so it keeps growing across files and across runs
         * of the same DataUpdater.
         */
        public int totalBytesDone = 0;

        public DownloadProgress() {
        }
    }

    /**
     * Passed to CachePathProvider.prepareFile and afterwards read as the move source and
     * destination; the instance itself is the HashMap key that pairs a file with its saved
     * version.
     */
    public class FileReplacement
    {

        public String destPath;
        public String sourcePath;

        public FileReplacement() {
        }
    }
	
    DownloadProgress progress;
    /**
     * When versionIni is null, checkDataVersion logs an error and updateData stops without
     * touching any file.
     */
    private DbListener versionIni;
    private DbListener dataInfoIni;

    public DataUpdater()
    {
        super(3);
        progress = new DownloadProgress();
    }

    /**
     * Picks the dataInfoIni entry for the file's current local version on the alternate or default
     * branch, as useAlternateBranch decides; callers pass it to CheckRequest.load.
     */
    private String buildDownloadUrl(String fileId) {
        CachePathProvider pathProvider = CachePathProvider.getInstance();
        String branch =  pathProvider.getFileVersion(fileId);
        CachePathProvider pathProvider2 = CachePathProvider.getInstance();
        boolean isUseSDVideo= pathProvider2.useAlternateBranch();
        String url;
        if(isUseSDVideo){
            url = IniHelper.getAlternateBranch(dataInfoIni, fileId, branch);
        }else{
            url = IniHelper.getDefaultBranch(dataInfoIni, fileId, branch);
        }
        return url;
    }

    /**
     * Works in two phases so nothing is moved until every outdated file is prepared. A prepare
     * failure sets its error code, marks the update failed and returns false before any move. A
     * move failure returns false after earlier moves have already happened.
     */
    private boolean replaceFiles(Iterator itorfileId, Map mVersion)
    {
        IniHelper.CheckRequest subItem = new IniHelper.CheckRequest();
        CachePathProvider pathProvider = CachePathProvider.getInstance();
        String url = "";
        ArrayList replacements = new ArrayList();
        Map fvValues = new HashMap();
        do {
            if (!itorfileId.hasNext()) {
                break;
            }
            String fileId = (String) itorfileId.next();
            if (!pathProvider.hasFile(fileId)) {
                continue;
            }
            String version = (String) mVersion.get(fileId);
            // Only files recorded in mVersion by updateData's scan, and still outdated against
            // that recorded version, are prepared.
            if (version == null || !needUpdate(versionIni, fileId, version)) {
                continue;
            }
            url = buildDownloadUrl(fileId);
            subItem.load(dataInfoIni, url);
            subItem.version = versionIni.getValue("version", fileId);
            FileReplacement replacement = new FileReplacement();
            int ret = pathProvider.prepareFile(fileId, subItem, replacement);
            if (ret != 0) {
                setErrorCode(ret);
        		AppLogger.getInstance().write(" 数据库更新失败 file id = " + fileId);
                CachePathProvider.getInstance().setUpdateFailed(true);
                return false;
            }

            replacements.add(replacement);
            int pathType = pathProvider.getPathType(fileId);
            // A single file with patchType 1 is enough to report the whole run as a delta update.
            if (1 == subItem.patchType) {
            	delta = true;
            }

            StatsReporter.getInstance().report(new StringBuilder().append("set the path=").append(fileId).toString());
            // Path types 2 and 3 get no saved version entry, so no preference value is written for
            // them.
            if (pathType != 2 && pathType != 3)
            {
                String strVersion = versionIni.getValue("version", fileId);
                StatsReporter.getInstance().report("setFileVersion path = " + fileId);
                fvValues.put(replacement, new String[] {pathProvider.getDataPath(fileId), strVersion});
            }
        }while (true);
        Iterator it = replacements.iterator();
        do {
            if (!it.hasNext()) {
                CachePathProvider.getInstance().setUpdateFailed(false);
                return true;
            }

            FileReplacement replacement = (FileReplacement) it.next();
    		AppLogger.getInstance().write(" replace src= " + replacement.sourcePath + "  des = " + replacement.destPath);
    		
            if (!CacheFileUtils.moveFile(replacement.sourcePath, replacement.destPath)) {
        		AppLogger.getInstance().write(" file replace failure, ......");
                return false;
            }
            // Each file's preference value is written right after its own move, so a stopped
            // sequence leaves versions saved only for moved files.
            String[] fv = (String[]) fvValues.get(replacement);
            if (fv != null) {
                AppPreferences.getInstance(AppEnvironment.getInstance().getContext()).setFvValue(fv[0], fv[1]);
            }
        }while(true);

    }

    /**
     * The first pass records each outdated file's local version and sums its size, e.g. 3000 and
     * 500 bytes need 3500 free. The second pass downloads those files, then replaceFiles installs
     * them. Any exception ends with error 3003.
     */
    private void updateData() {
        try{
            if (!checkDataVersion())
                return;
            IniHelper.CheckRequest item = new IniHelper.CheckRequest();
            CachePathProvider pathProvider = CachePathProvider.getInstance();
            Map mVersion = new HashMap();
            String url = "";
            String strLocalDataVersion;
            Collection fileIds = versionIni.getKeys("version");
            Iterator itIds = fileIds.iterator();
            int totalDownloadSize = 0;
            do {
                if (!itIds.hasNext())
                    break;
                String fileId = (String) itIds.next();
                if (!pathProvider.hasFile(fileId)) {
                    continue;
                }
                strLocalDataVersion = pathProvider.getFileVersion(fileId);
                if (needUpdate(versionIni, fileId, strLocalDataVersion)) {
                    mVersion.put(fileId, strLocalDataVersion);
                    url = buildDownloadUrl(fileId);
                    item.load(dataInfoIni, url);
                    totalDownloadSize += item.getSize();
                    continue;
                }
            } while (true);

            // Space is checked once for the whole batch, before any download starts.
            if (!pathProvider.hasEnoughSpace(totalDownloadSize)) {
                setErrorCode(3008);
                return;
            }

            Iterator fIdsIterator = fileIds.iterator();
            String urlRoot = pathProvider.getDataUrlRoot();
            String fileId = "";
            do {
                if (!fIdsIterator.hasNext() || checkCancelled())
                    break;
                fileId = (String) fIdsIterator.next();
                if (!pathProvider.hasFile(fileId)) {
                    continue;
                }
                String version = (String) mVersion.get(fileId);
                if (version == null || !needUpdate(versionIni, fileId, version)) {
                    continue;
                }
                url = buildDownloadUrl(fileId);
                item.load(dataInfoIni, url);
                item.version = versionIni.getValue("version", fileId);
                // A temp file from an earlier attempt whose MD5 matches is reused instead of
                // downloaded again; verifyFile deletes a mismatching one.
                if (!verifyFile(fileId, item)) {

                    progress.fileId = fileId;
                    progress.size = item.size;
                    progress.bytesDone = 0;
                    progress.savePath = pathProvider.getDataPath(fileId);
                    updateStatus(4);
                    FileOutputStream fos = null;
                    try {
                        String savePath = pathProvider.getTempPath(fileId);
                        fos = new FileOutputStream(savePath);

                        DataHandler dh = new DataSink(this, fos);
                        updateStatus(5);
                        // A nonzero result becomes the error code and ends updateData; the finally
                        // block then closes the stream and deletes the partial temp file.
                        int downloadRet = downloadFile(urlRoot, item, dh);
                        if (downloadRet != 0) {
                            setErrorCode(downloadRet);
                            return;
                        }
                    } finally {
                        if (fos != null) {
                            // If close throws, the temp-file check below is skipped and the outer
                            // catch sets 3003.
                            fos.close();
                        }

                        if (getErrorCode() != 0) {
                            CachePathProvider cpp = CachePathProvider.getInstance();
                            File f = new File(cpp.getTempPath(fileId));
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    }
                    updateStatus(7);
                } else {
                	AppLogger.getInstance().write(new StringBuilder().append("fileid=").append(fileId).append("   is already exist!").toString());

                }
            } while (true);

            // The local data version is stored only when every file was prepared and moved; this
            // also runs after a cancelled download loop.
            if (replaceFiles(fileIds.iterator(), mVersion)) {
                String dataVersion = versionIni.getValue("version", "data");
        		AppLogger.getInstance().write(" set dataversion = " + dataVersion);
                pathProvider.setLocalDataVersion(dataVersion);
            }
        } catch (Exception e) {
            setErrorCode(3003);
        }
    }

	private void setOldVersion(String oldverison) {
		if (oldverison != null)
			oldVersion = oldverison;
	}

	private void setNewVersion(String newversion) {
		if (newversion != null)
			newVersion = newversion;
	}

	/**
	 * Captures both versions for reportResult before comparing, so they are reported even when no
	 * update is needed.
	 */
	private boolean checkDataVersion() {
		boolean result = false;

		if (versionIni != null) {
			String strLocalDataVersion = CachePathProvider.getInstance().getLocalDataVersion();
			String data_version = versionIni.getValue("version", "data");
			setOldVersion(strLocalDataVersion);
			setNewVersion(data_version);

			if (this.needUpdate(versionIni, "data", strLocalDataVersion)) {
				result = true;
			} else {
				// "version not changed, needn't update"
			}
		} else {
			NetLogger.getInstance().log("error UpdateData versionIni == null");
			ErrorReporter.getInstance().report("error UpdateData versionIni == null");
    		AppLogger.getInstance().write("error UpdateData versionIni == null");
		}

		return result;
	}	
	
	/**
	 * issuc carries the raw error code; delta true, error 0, old 1.0 and new 1.1 give
	 * isdelta=1&issuc=0&oldv=1.0&newv=1.1.
	 */
	public void reportResult() {
		String report = "isdelta=" + (this.delta ? 1 : 0) + "&issuc="
				+ getErrorCode() + "&oldv=" + this.oldVersion + "&newv="
				+ this.newVersion;
		
		AppLogger.getInstance().write(report);
		StatsReporter.getInstance().report(report);
	}
	
    public void setIniFiles( DbListener v, DbListener vinfo) {
        this.versionIni = v;
        this.dataInfoIni = vinfo;
    }

    /**
     * True only when the temp file exists and its MD5 hex string equals item.md5 exactly, case
     * included. An empty md5, a missing file or any exception gives false.
     */
    public boolean verifyFile( String fileId, IniHelper.CheckRequest item) {
        boolean vaild = false;

        String md5 = "";

        md5 = item.md5;

        InputStream is = null;
        MessageDigest digester = null;
        String path = CachePathProvider.getInstance().getTempPath(fileId);
        try{
            if (item.md5 == null || item.md5.length() <= 0) {
                return false;
            }
            File f = new File(path);
            if (f.exists()) {
                digester = MessageDigest.getInstance("MD5");
                FileInputStream fis = new FileInputStream(f);
                is = new DigestInputStream(fis, digester);
                byte[] buffer = new byte[1024]; // 读入数据
                while(is.read(buffer)>0){ }
                md5 = StringUtils.toHexString(digester.digest());

                if (md5.equals(item.md5)) {
                    vaild = true;
                } else {
                    vaild = false;
                    f.delete();
                }
                is.close();
            }
        }catch(Exception e){
            vaild = false;
        }

        return vaild;
    }

    /**
     * Clears the error code and report fields before updateData, then signals status 8 and the
     * download result whether or not an update ran.
     */
    @Override
    public void run() {
        setErrorCode(0);

        UpdateController.notifyFinished(this);
        updateStatus(3);
        if (enabled && !checkCancelled()) {
	    	delta = false;
	    	newVersion = "";
	    	oldVersion = "";

            updateData();
        }

        updateStatus(8);
		UpdateController.notifyDownloadResult(this);
    }
}
