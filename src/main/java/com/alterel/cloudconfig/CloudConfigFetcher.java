/*
 * Downloads cloud configuration over HTTP and loads it. downloadAndParse streams a file to a cache
 * path through fetchUrl and a FileDataWriter, optionally takes the first entry of a zip with an
 * MD5 check, and parses the result into a DbListener. Two background threads drive this class:
 * SdkCloudConfigThread loads the config and copies its cloudwakeconfig section into
 * CloudConfigCache through applyWakeConfig. FetchVersionsThread downloads a versions file, and
 * readVersionsFile parses it to report a version to the callback. Failures surface as numeric
 * result codes or as a null return.
 */
package com.alterel.cloudconfig;

import com.alterel.util.AppLogger;
import android.content.Context;
import android.text.TextUtils;

import com.dralafen.storage.CacheManager;
import com.dralafen.storage.CachePathProvider;
import com.dralafen.storage.DbListener;
import com.dralafen.storage.StringUtils;
import com.dralafen.storage.IniHelper.CheckRequest;
import com.dralafen.storage.IniHelper;

import common.collection.CacheRecordMap;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CloudConfigFetcher {
	/**
	 * fetchUrl only returns SUCCESS, NETWORK_ERROR, MD5_MISMATCH or the writer's own code;
	 * FAILED_DOWNLOAD, INI_INVALID and ZIP_INVALID only appear in log text.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED_DOWNLOAD = 1;

	public static final int RESULT_INI_INVALID = 3;
	public static final int RESULT_ZIP_INVALID = 4;

	public static final int RESULT_WRITE_FAILED = 6;
	public static final int RESULT_MD5_MISMATCH = 9;
	public static final int RESULT_NETWORK_ERROR = 10;

	/**
	 * Applied to both connecting and reading, so a stalled request can wait up to 50 seconds in
	 * each phase.
	 */
	protected static final int CONNECT_TIMEOUT_MS = 50000;

	private static final String CLOUD_CONFIG_SECTION = "SDKCloudConfig";
	private static final String UPDATE_DB_KEY = "upDatabase";
	private static final String TAG = CloudConfigFetcher.class.getSimpleName();
	private final String versionsPath = "/app/getversions.php";
	/**
	 * As a field initializer it reads getUrlRoot() each time a fetcher is built;
	 * FetchVersionsThread appends a device suffix to the copy held in versionsBaseUrl.
	 */
	private final String versionsUrl = CachePathProvider.getInstance().getUrlRoot() + "up" + versionsPath;
	final Context context;

	/**
	 * Local file that the versions download writes to and that readVersionsFile reads back.
	 */
	String versionsFilePath;
	String versionsBaseUrl;

	/**
	 * Invoked on the worker thread: the versions path passes the SDKCloudConfig version string,
	 * and SdkCloudConfigThread passes null after applying the wake config.
	 */
	interface VersionCallback {
		public void onResult(Object obj);
	}

	public CloudConfigFetcher(Context context) {
		this.context = context;
		versionsFilePath = CachePathProvider.getInstance().getPath("versions_get");
		versionsBaseUrl = versionsUrl;
	}
	
	

	/**
	 * Overwrites each cached cloudwakeconfig entry with the downloaded one of the same key; keys
	 * absent from the download keep their cached values, and an empty or missing section changes
	 * nothing.
	 */
	void applyWakeConfig(DbListener config){
		Collection<String> keys =config.getKeys("cloudwakeconfig");
		if(null == keys || keys.size()<=0) {
			return;
		}
		for(String key : keys){
			String value = config.getValue("cloudwakeconfig", key);
			if(!TextUtils.isEmpty(value)){
				CloudConfigCache.getInstance().putValue("cloudwakeconfig", key, value);
			}
		}
	}

	/**
	 * Returns at once; the callback may never run, since the thread downloads only in a domestic
	 * region and notifies only when the versions file yields the SDKCloudConfig entry.
	 */
	public void fetchVersionsAsync(VersionCallback callback) {
		new FetchVersionsThread(this,callback).start();
	}

	// 日志输出已关闭
	void log(String msg) {
	}

	public void fetchSdkCloudConfigAsync(VersionCallback callback) {
		new SdkCloudConfigThread(this,callback).start();
	}

	/**
	 * Returns null on any failure, with the reason only logged. The same cacheDirPath + v.baseDir
	 * string is resolved as the local file and also used as the download URL.
	 */
	final DbListener downloadAndParse(String cacheDirPath, CheckRequest v) {
		DbListener config = null;
		try {
			CacheManager cacheManager = CacheManager.getInstance();
			// FileOutputStream truncates any existing file at this path before the download writes
			// into it.
			String dstPath = cacheManager.getCachePath(cacheManager.getCacheId(
					cacheDirPath + v.baseDir));

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(dstPath);
				int res = downloadFile(cacheDirPath,v,new FileDataWriter(this,out));
				if(res != RESULT_SUCCESS) {
					log("download result :" +res);
					return null; 
				}
			} finally {
				if (out != null) {
					out.close();
				}
			}
			if (v.compressed) {
				ZipFile zipFile = null;
				InputStream inputStream = null;
				try {
					zipFile = new ZipFile(dstPath);
					Enumeration<? extends ZipEntry> entries = zipFile.entries();
					// An archive with no entries fails; in one with several, every entry after the
					// first is ignored.
					if (!entries.hasMoreElements()) {
						log("unzip invalid: "+ RESULT_ZIP_INVALID);						
						return null;
					}

					// Only the first entry is read. Its whole uncompressed content is held in
					// memory and MD5-checked when zipMd5 is set.
					ZipEntry entry = entries.nextElement();
					inputStream = zipFile.getInputStream(entry);

					MessageDigest md5 = null;
					if (!StringUtils.isEmpty(v.zipMd5)) {
						md5 = MessageDigest.getInstance("MD5");
					}

					byte[] buffer = new byte[4096];
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					while (true) {
						int read = inputStream.read(buffer,0,4096);
						// read returns -1 at the end; a 0 would also end the loop.
						if (read <= 0) {
							break;
						}
						content.write(buffer,0,read);
						if (md5 != null) {
							md5.update(buffer,0,read);
						}
					}

					if (md5 != null) {
						String result = StringUtils.toHexString(md5.digest());
						// The comparison ignores case, so zipMd5 matches in either upper- or
						// lower-case hex.
						if (result.compareToIgnoreCase(v.zipMd5) != 0) {
							log("md5 dismatch:" + RESULT_MD5_MISMATCH);
							return null;
						}
					}
					config = new DbListener();
					if (!config.load(content.toByteArray())) {
						log("ini.load failed:" + RESULT_INI_INVALID);
						return null;
					}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					if (zipFile != null) {
						zipFile.close();
					}
				}
			} else {
				config = new DbListener();
				if (!config.load(new File(dstPath))) {
					log("ini.load failed:" + RESULT_INI_INVALID);
					config = null;
				}
			}
		} catch (Exception e) {
			log("download failed:" + RESULT_FAILED_DOWNLOAD);
			e.printStackTrace();
			return null;
		}
		return config;
	}

	/**
	 * Protected hook: the URL is the same cacheDirPath + v.baseDir string that names the cache
	 * file.
	 */
	protected int downloadFile(String cacheDirPath, CheckRequest v, DataWriter out) {
		return fetchUrl(cacheDirPath + v.baseDir,v,out);
	}

	/**
	 * Returns NETWORK_ERROR on any exception, on an HTTP status of 400 or more, or on a byte count
	 * that differs from a nonzero v.size. Returns MD5_MISMATCH when v.md5 is set and differs.
	 * Otherwise it returns the writer's code, or SUCCESS when the body is empty.
	 */
	protected int fetchUrl(String fileUrl,CheckRequest v, DataWriter out) {
		int result = 10;//RESULT_NETWORK_ERROR;
		InputStream input = null;
		try {
			AppLogger.getInstance().write("abc:"+fileUrl);
			URL url = new URL(fileUrl);
			URLConnection urlConn = url.openConnection();
			urlConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			urlConn.setReadTimeout(CONNECT_TIMEOUT_MS);
			urlConn.setUseCaches(false);
			urlConn.connect();
			//连接上, 但是返回错误码, 不需要读取输入流
			if ((urlConn instanceof HttpURLConnection) &&
					(((HttpURLConnection) urlConn).getResponseCode() >= 400)) {
				return result;
			}
			input = urlConn.getInputStream();
			MessageDigest digest = null;
			// The digest wraps the stream, so it covers the raw downloaded bytes, while zipMd5
			// checks unzipped content.
			if (v.md5 != null) {
				digest = MessageDigest.getInstance("MD5");
				input = new DigestInputStream(input, digest);
			}
			int readCount = 0;
			byte[] buffer = new byte[8192];
			// Set before the loop, so a body with no bytes passes unless v.size or v.md5 say
			// otherwise.
			result = RESULT_SUCCESS;

			while (true) {
				int read = input.read(buffer);
				if (read <= 0) {
					break;
				}
				// A failing write ends the loop, and its code is returned as is, skipping the size
				// and MD5 checks.
				result = out.write(buffer,read);
				if(result != RESULT_SUCCESS){
					break;
				}
				readCount += read;
			}

			if(result == RESULT_SUCCESS) {
				// size 0 disables the size check. Otherwise any mismatch, shorter or
				// longer, reports a network error.
				boolean contentTruncated = ((v.size != 0) && (v.size != readCount));
				// For example, v.size 1000 with 999 bytes read returns NETWORK_ERROR even though
				// the stream ended normally.
				if (contentTruncated) {
					return RESULT_NETWORK_ERROR;
				} else if (digest != null) {
					String result2;
					result2 = StringUtils.toHexString(digest.digest());
					if (result2.compareToIgnoreCase(v.md5) != 0) {
						return RESULT_MD5_MISMATCH;
					}
				}
			}
		} catch (Exception e) {
			return RESULT_NETWORK_ERROR;
		}finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		return result;
	}

	/**
	 * A missing file is only logged; the FileReader then throws, and the catch prints the trace
	 * and returns without calling back.
	 */
	final void readVersionsFile(VersionCallback callback) {
		BufferedReader br = null;
		File file = new File(this.versionsFilePath);
		if (!file.isFile() || !file.exists()) {
			log("not exist "+this.versionsFilePath);
		}
		try {
			log("get version download Success");
			br = new BufferedReader(new FileReader(file));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine strips line breaks, so the lines "a=1" and "b=2" reach parse as "a=1b=2".
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			String content = sb.toString();
			IniHelper helper = new IniHelper();
			if (helper.parse(content)) {
				CacheRecordMap map = helper.getEntries();
				if ((null == map) || (map.size() == 0)) {
					return;
				}

				// The version is looked up as a top-level entry of getEntries, and the callback
				// runs only when that entry exists.
				if (map.containsKey(CLOUD_CONFIG_SECTION)) {
					String sdkCloudCfgVersion = (String) (map.get(CLOUD_CONFIG_SECTION));
					String upDatabase = (String) (map.get(UPDATE_DB_KEY));
					if(null != callback){
						callback.onResult(sdkCloudCfgVersion);
					}
					log("Sdk Cloud Cfg Version: " + sdkCloudCfgVersion);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Chunk sink for fetchUrl: length counts the valid bytes from the start of data, and returning
	 * nonzero stops the download with that code.
	 */
	interface DataWriter {
		public int write(byte[] data, int length);
	}

}
