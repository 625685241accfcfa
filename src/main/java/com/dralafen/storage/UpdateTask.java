/*
 * Base for update tasks that download a file over a URL connection, stream it through a caller's
 * DataHandler, and check its length and MD5 before reporting success. Subclasses call needUpdate
 * to decide whether a file is due, then downloadFile or downloadUrl. They track progress in the
 * status and error code fields, and updateStatus also posts the task to the event bus under its
 * id. The cancelled flag is volatile, so a worker thread sees a change made on another thread;
 * checkCancelled turns it into error 3002.
 */
package com.dralafen.storage;

import com.alterel.util.AppLogger;
import com.dralafen.core.AppEnvironment;
import com.dralafen.core.PackageUtils;
import com.solvefen.core.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public abstract class UpdateTask implements Runnable {

	private int status = 0;

	private int errorCode = 0;

	private volatile boolean cancelled = false;

	private Integer taskId = 0;

	
	/**
	 * Returns true only for the switch values 1, 2, 4, 6 and 8; any other value, such as 0 or 3,
	 * returns false.
	 */
	public static boolean canUpdateData(int updateSwitch) {
		AppLogger.getInstance().write(" canUpdateData updateSwitch = " + updateSwitch);
		return (updateSwitch == 2
				|| updateSwitch == 4
				|| updateSwitch == 8
				|| updateSwitch == 6
				||updateSwitch == 1);
	}

	protected static boolean needUpdate(DbListener dbListener, String fileId,
			String curVersion) {
		boolean ret = false;

		// minimum app version code required for this file
		String minService = dbListener.getValue("version",
				fileId + "_minvercode");

		// -1 means no minimum and stays in place when the stored value is missing or not a number,
		// so any installed version code passes the check below.
		int minVercode = -1;
		if (minService != null) {
			try {
				minVercode = Integer.parseInt(minService);
			} catch (NumberFormatException e) {
			}
		}
		int curService = PackageUtils.getVersionCode(AppEnvironment.getInstance()
				.getContext());
		// The installed app's version code must reach the file's minimum before the versions are
		// compared at all.
		if (curService < minVercode) {
			AppLogger.getInstance().write(" needToUpdate return false");
			return false;
		}

		String updateVersion = dbListener.getValue("version",
				fileId);
		AppLogger.getInstance().write(
				"updateVersion=" + updateVersion + " curVersion=" + curVersion + " fileId = " + fileId);

		// True only when the stored version is strictly newer: "1.2.10" against "1.2.9" compares
		// 10 with 9 and returns 1. A missing stored version counts as older, so nothing is due.
		int compareResult = VersionUtil.compareVersions(updateVersion,
				curVersion);
		if (compareResult > 0)
			ret = true;
		return ret;
	}

	protected int downloadFile(String urlName, IniHelper.CheckRequest ia,
			DataHandler dh) {
		// The request's baseDir is appended directly to the URL, so urlName must already end with
		// any separator it needs.
		return downloadUrl(urlName + ia.baseDir, ia, dh);
	}
	
	// Returns 0 on success, 3009 on an MD5 mismatch, 3010 on network, length or read errors,
	// or the handler's own non-zero result.
	protected int downloadUrl(String urlName, IniHelper.CheckRequest ia,
			DataHandler dh) {
		InputStream urlStream = null;
		
		try {
			AppLogger.getInstance().write("abc:" + urlName);
			URL url = new URL(urlName);
			
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(50000);
			conn.setReadTimeout(50000);
			conn.setUseCaches(false);

			conn.connect();
			
			if (conn instanceof HttpURLConnection) {
				HttpURLConnection httpConn = (HttpURLConnection) conn;
				int respCode = httpConn.getResponseCode();
				if(respCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					String newUrl = conn.getHeaderField("Location");
					conn = new URL(newUrl).openConnection();
					conn.connect();
					respCode = httpConn.getResponseCode();
				}
				
				if (respCode >= 400) {
					return 3010;
				}
			}
			
			urlStream = conn.getInputStream();
			MessageDigest digest = null;
			// The digest wraps the stream only when an expected MD5 is given, so it sees exactly
			// the bytes passed to the handler.
			if (ia.md5 != null) {
				digest = MessageDigest.getInstance("MD5");
				urlStream = new DigestInputStream(urlStream, digest);
			}
			
			int readed;
			int totalReaded = 0;
			byte[] buf = new byte[8192];
			int result;
			while ((readed = urlStream.read(buf)) > 0) {
				// A non-zero handler result stops the download at once and is returned unchanged;
				// the stream is still closed in finally.
				if ((result = dh.onData(buf, readed)) != 0)
					return result;
				totalReaded += readed;
			}

			// A size of 0 turns the length check off.
			if (ia.size != 0 && ia.size != totalReaded)
				return 3010;

			if (digest != null) {
				String md5 = StringUtils.toHexString(digest.digest());
				// The comparison ignores case, so an upper- or lower-case hex MD5 both match.
				if (md5.compareToIgnoreCase(ia.md5) != 0)
					return 3009;
			}
		} catch (Exception e) {
			return 3010;
		} finally {
			if (null != urlStream) {
				try {
					urlStream.close();
					urlStream = null;
				} catch (IOException e) {
				}
			}
		}

		return 0;
	}

	protected interface DataHandler {
		public int onData(byte[] buf, int len);
	}

	protected void setStatus(int st) {
		status = st;
	}

	protected void setErrorCode(int code) {
		errorCode = code;
	}

	/**
	 * Posts the task on every status change, so EVENT_TASK_REGISTER listeners receive it together
	 * with its id.
	 */
	protected void updateStatus(int st) {
		setStatus(st);
		register();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	protected void clearCancelled() {
		cancelled = false;
	}

	public int getStatus() {
		return status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	protected void register() {
		EventBus.getInstance().post(EventBus.EVENT_TASK_REGISTER, taskId, this);
	}

	/**
	 * Callers stop work when this returns true; the error code 3002 is already set for them.
	 */
	protected boolean checkCancelled() {
		if (cancelled) {
			setErrorCode(3002);
			return true;
		}

		return false;
	}

	protected UpdateTask(int id) {
		taskId = id;
	}

}
