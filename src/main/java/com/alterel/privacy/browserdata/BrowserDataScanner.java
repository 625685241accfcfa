/*
 * Finds the browsing history of installed browser packages and removes it, using RootServiceClient
 * to reach files in their private data directories. scanBrowserData first sets the shared static
 * tempDir. Each collector then copies one browser's history file into that directory with
 * copyToTemp, pulls URLs from the copy (a SQLite column, SQLite blobs or a raw file searched with
 * a regex) and wraps them in a BrowserItem that keeps the original path. The static clean methods
 * later take that path: some delete the file outright, others delete rows in the temp copy and
 * write it back with restoreFromTemp and fixFilePermissions. The clean methods and TempFileCleaner
 * build their paths from tempDir, so they need a scan to have run first.
 */
package com.alterel.privacy.browserdata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.alterel.device.PackageInfoHelper;
import com.alterel.io.RootServiceClient;
import com.alterel.privacy.cleaner.BrowserCleaner;
import com.alterel.privacy.scanitem.BrowserDataItem;
import com.alterel.privacy.scanitem.BrowserItem;
import com.alterel.sdk.R;
import com.alterel.util2.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserDataScanner {

	public static final String chromePackage = "com.android.chrome";
	public static final String operaPackage = "com.opera.browser";
	public static final String oupengPackage = "com.oupeng.browser";
	public static final String operaMiniPackage = "com.opera.mini.android";
	public static final String ucMobilePackage = "com.UCMobile";		//暂时没用到
	public static final String oupengMiniPackage = "com.oupeng.mini.android";
	public static final String qqBrowserPackage = "com.tencent.mtt";

	/**
	 * Ends in a slash so that copyToTemp can append a bare file name to tempDir.
	 */
	private static final String tempDirName = "temp/";
	private static final String urlPattern = "(http://.*?)\\x00";

	/**
	 * Static and shared by instances, static clean methods and TempFileCleaner, so all of them use
	 * the directory chosen by the most recent initTempDir call.
	 */
	static String tempDir = "";


	/**
	 * isSupportedBrowser searches a sorted clone of one of these arrays, so their own order is
	 * never changed.
	 */
	private static final String[] allBrowserPackages = new String[]{chromePackage, oupengPackage, operaPackage, operaMiniPackage};
	private static final String[] operaPackages = new String[]{oupengPackage, operaPackage, operaMiniPackage};

	/**
	 * Returns an empty list for a null context; otherwise it holds the items from the collectors
	 * in a fixed order: chromePackage, operaPackage, oupengPackage, then operaMiniPackage. A
	 * collector that returns null or an empty list adds nothing.
	 */
	public ArrayList scanBrowserData(Context context) {

		ArrayList browserItems = new ArrayList();

		browserItems.clear();

		if (context == null)
			return browserItems;

		// Must run before any collector, because copyToTemp writes into tempDir.
		initTempDir(context);

		ArrayList chromeItems = collectChromeHistory(context);
		if (chromeItems != null && chromeItems.size() > 0) {
			browserItems.addAll(chromeItems);
		}

		ArrayList operaItems = collectOperaHistory(context, false);
		if (operaItems != null && operaItems.size() > 0) {
			browserItems.addAll(operaItems);
		}

		ArrayList oupengItems = collectOperaHistory(context, true);
		if (oupengItems != null && oupengItems.size() > 0) {
			browserItems.addAll(oupengItems);
		}

		ArrayList operaMiniItems = collectOperaMiniHistory(context, false);
		if (operaMiniItems != null && operaMiniItems.size() > 0) {
			browserItems.addAll(operaMiniItems);
		}

		return browserItems;
	}

	/**
	 *  查询数据库时要防止并发访问
	 * @param packagename 隐私路径
	 * @param tablename 表
	 * @param columnName 属性
	 * @return
	 */

	private synchronized ArrayList queryColumnValues(String packagename, String tablename, String columnName) {

		ArrayList list = new ArrayList();
		File cpFile = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;

		if (!TextUtils.isEmpty(packagename) 
				&& !TextUtils.isEmpty(tablename)
				&& !TextUtils.isEmpty(columnName)) {

			try {
				// The packagename argument is used as a file path here: collectChromeHistory
				// passes the full database path. The query then runs on the private copy rather
				// than on the browser's own file.
				cpFile = copyToTemp(packagename);
				String sql = " SELECT " + columnName + "  FROM " + tablename;
				sql = sql.trim();

				try {
					database = SQLiteDatabase.openDatabase(cpFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
					if (database != null) {
						cursor = database.rawQuery(sql, null);
						// Each non-empty value in the column becomes one BrowserDataItem whose
						// title is the trimmed value; rows with null or empty values are skipped.
						// On an exception the items collected so far are still returned.
						if (cursor != null && cursor.moveToFirst()) {
							do {
								String data = cursor.getString(cursor.getColumnIndex(columnName));
								if (!TextUtils.isEmpty(data)) {
									BrowserDataItem item = new BrowserDataItem();
									item.setTitle(data.trim());
									list.add(item);
								} 

							} while (cursor.moveToNext());
						}
					}

				} catch (Exception e) {
					Logger2.logPrivacy("Get (" + packagename + ") Browser db faild!! ---> " + e.getMessage());
				}finally
				{
					try {

						if(cursor != null)
						{
							cursor.close();
							cursor = null;
						}

						if(database != null)
						{
							database.close();
							database = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error er){
						er.printStackTrace();
					}
				}
			} catch (Exception e) {
				Logger2.logPrivacy("Reader " + packagename + " Database Faild!");
			}

		}
		return list;
	}

	/**
	 * 扫描当前目录下的临时文件，然后删除
	 */
	public static void startTempCleanup() {
		// Returns at once; deletion happens on the new thread.
		new Thread(new TempFileCleaner()).start();
	}


	/**
	 * change the owner of file
	 * @param context
	 * @param packagename
	 * @param filepath
	 */
	private static void fixFilePermissions(Context context, String packagename, String filepath) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packagename, 0);
			if(applicationInfo != null)
			{
				//change the owner of web file
				RootServiceClient.getInstance().execRc("chown " + applicationInfo.uid + ":" + applicationInfo.uid + " " + filepath);
				//change the file permission to owner only
				RootServiceClient.getInstance().execRc("chmod 700 " + filepath);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 

	}

	/**
	 * delete browser data list
	 * @param context
	 * @param packagename
	 * @param cpFilepath 
	 * @param databasePath
	 * @param tablename
	 * @param property
	 */
	private static void deleteBrowserRecords(Context context, String packagename, String cpFilepath, String databasePath, String tablename, String property) {

		// The database at databasePath is meant to be the temp copy: rows are deleted there, then
		// the copy is written over cpFilepath. Nothing happens when the package is not installed.
		SQLiteDatabase  mDatabase = null;
		String deleteURL = null;
		PackageInfo pInfo = PackageInfoHelper.getPackageInfo(context, packagename);
		if(pInfo != null)
		{
			// Builds "delete from <tablename> where <property>"; for example cleanOperaMini
			// produces "delete from rms where store = 'b_4'".
			deleteURL = "delete from " + tablename + " where " + property;
			try {

				// If opening or the SQL step throws, the remaining steps are skipped and the
				// original file is not replaced.
				mDatabase = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
				if(mDatabase != null)
					mDatabase.execSQL(deleteURL);

				RootServiceClient.getInstance().checkPath(packagename);

				RootServiceClient.getInstance().deleteFiles(cpFilepath);
				// Reads tempDir plus the base name of cpFilepath; for cleanOperaMini that is the
				// same operamini.db copy the delete has just edited, so the edited rows are what
				// get restored.
				restoreFromTemp(cpFilepath);
				fixFilePermissions(context, packagename, cpFilepath);
				// Deleting the temp database comes last, after its contents have been copied back.
				RootServiceClient.getInstance().deleteFile(databasePath);

			} catch (Exception e) {
				Logger2.logPrivacy("Delete database" + databasePath + " error faild!! ---> " + e.getMessage());
			}
			finally
			{
				try {
					if(mDatabase != null) {
						mDatabase.close();
						mDatabase = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error er){
					er.printStackTrace();
				}
			}
		}

	}

	/**
	 * delete the browser data file
	 * @param filepath
	 */

	public static boolean cleanBrowserFile(String filepath) {

		// checkPath is given whichever of the two packages appears in the path, so a path
		// containing neither skips this step.
		if(filepath.contains(BrowserDataScanner.operaPackage))
		    RootServiceClient.getInstance().checkPath(BrowserDataScanner.operaPackage);
		else if(filepath.contains(BrowserDataScanner.oupengPackage))
			RootServiceClient.getInstance().checkPath(BrowserDataScanner.oupengPackage);

		RootServiceClient.getInstance().deleteFiles(filepath);

		// Also removes the temp copy that copyToTemp made of the "all" file during
		// collectOperaHistory.
		String deleteFile = tempDir + "/all";
		RootServiceClient.getInstance().deleteFile(deleteFile);

		// Always returns false.
		return false;
	}

	/**
	 * delete the database
	 * @param filePath
	 */
	public static boolean cleanDatabaseFile(String filePath) {

		//delete the database
		RootServiceClient.getInstance().deleteFiles(filePath);

		// Always returns false.
		return false;
	}

	/**
	 * delete the Chrome history database
	 * @param context
	 * @param filePath
	 * @return true if the Chrome scan is not enabled
	 */
	public static boolean cleanChromeHistory(Context context, String filePath) {
		boolean result;
		if (BrowserCleaner.isChromeScanEnabled(context)) {
			RootServiceClient.getInstance().checkPath(chromePackage);
			RootServiceClient.getInstance().deleteFiles(filePath);
			// Removes the temp copy named after the base name of the "History" path used by
			// collectChromeHistory.
			String deleteFile = tempDir + "/History";
			RootServiceClient.getInstance().deleteFile(deleteFile);
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * check the Scan of Browser is available
	 * @param context
	 * @param packagename
	 * @return
	 */

	public static boolean isSupportedBrowser(Context context, String packagename) {
		// For example, with the Chrome scan disabled, only the three packages in operaPackages can
		// match.
		String[] supportedPackages = getSupportedPackages(context).clone();
		// binarySearch needs a sorted array, so a copy of the shared static array is sorted.
		Arrays.sort(supportedPackages);
		return Arrays.binarySearch(supportedPackages, packagename) >= 0;
	}

	/**
	 * check the Scan of Browser is available
	 * @param context
	 * @return
	 */

	private static String[] getSupportedPackages(Context context) {
		return BrowserCleaner.isChromeScanEnabled(context)
				? allBrowserPackages : operaPackages;
	}

	/**
	 * 查询Chrome浏览器数据
	 */
	private ArrayList collectChromeHistory(Context context) {
		ArrayList result = null;

		if (context == null)
			return result;

		if(!BrowserCleaner.isChromeScanEnabled(context) || chromePackage.equals(BrowserCleaner.getDefaultBrowserPackage(context)))
		{
			return result;
		}

		PackageInfo pInfo = PackageInfoHelper.getPackageInfo(context, chromePackage);
		if(pInfo != null)
		{
			final String appPath = pInfo.applicationInfo.dataDir;

			result = new ArrayList();

			String relativePath = "/app_chrome/Default/History";

			String chromeDatabase = appPath + relativePath;

			final Boolean check = RootServiceClient.getInstance().deleteDir(chromeDatabase);
			if(check)
			{
				ArrayList values = queryColumnValues(chromeDatabase, "urls", "url");
				if (null != values && values.size() > 0) {

					// The item stores the original database path, not the temp copy, so a later
					// clean call works on the browser's own file.
					BrowserItem chromeItem = new BrowserItem(chromePackage
							, context.getString(R.string.privacy_appdata_chrome_history_des), chromeDatabase,  false, true, values);
					result.add(chromeItem);
				}
			}

		}	
		return result;
	}

	/**
	 * read the File and extract url from message
	 * @param chromePath
	 * @return
	 */
	private ArrayList extractOperaMiniUrls(String chromePath) {
		ArrayList scanUrl = new ArrayList();
		SQLiteDatabase database = null;
		File copy = null;
		Cursor cursor = null;

		try {

			copy = copyToTemp(chromePath);

			database = SQLiteDatabase.openDatabase(copy.getAbsolutePath(), null,
					SQLiteDatabase.OPEN_READWRITE);

			if (database != null) 
			{
				cursor = database.rawQuery("select record from rms where store = 'b_4'", null);
				if (cursor != null && cursor.moveToFirst()) {

					final Pattern urlPattern = Pattern.compile("(http://.*?)\\x00");
					do {

						byte[] currentData = cursor.getBlob(cursor
								.getColumnIndex("record"));

						if(currentData != null)
						{

							// Decodes the blob with the platform default charset.
							String txtmessge = new String(currentData);
							Matcher m;
							m = urlPattern.matcher(txtmessge);

							while (m.find()) {
								final BrowserDataItem item = new BrowserDataItem();
								String url = m.group();
								if(url != null)
								{
									item.setTitle(url.trim());
									scanUrl.add(item);
								}					
							}
						}

					} while (cursor.moveToNext());
				}

			}				
		} catch (Exception e) {
			Logger2.logPrivacy("Get getOperaMiniBinaryData faild!! ---> " + e.getMessage());
		}
		finally
		{
			try {
				if(cursor != null)
				{
					cursor.close();
					cursor = null;
				}

				if(database != null)
				{
					database.close();
					database = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error er){
				er.printStackTrace();
			}
		}

		return scanUrl;
	}

	/**
	 * init the temp directory
	 * @param context
	 */

	private void initTempDir(Context context) {
		try {
			tempDir = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir + File.separatorChar + tempDirName;

		} catch (PackageManager.NameNotFoundException e) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + tempDirName;
			e.printStackTrace();
		}

		File file = new File(tempDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

    /**
     * delete the database of QQbrowser
     * @param context
     * @param file
     */
	public static boolean cleanQqBrowserHistory(Context context, String file) {
		// Removes rows whose URL is a non-empty string; rows with a NULL URL do not satisfy "<>"
		// and remain. Always returns false.
		deleteBrowserRecords(context, qqBrowserPackage, file, tempDir + "database", "history", "URL <> ''");
		return false;
	}

	/**
	 * get the data list of URL from the specific file
	 * @param filePath
	 * @return
	 */
	private ArrayList extractUrlsFromFile(String filePath) {
		ArrayList urls = new ArrayList();
		try {
			final Pattern urlPattern = Pattern.compile("(http://.*?)\\x00");

			File copy = copyToTemp(filePath);
			// Reads the temp copy as text in the default charset, line by line, so the regex only
			// finds URLs that lie within one line.
			BufferedReader fin = new BufferedReader(new FileReader(copy));
			ArrayList depublicate = new ArrayList();

			try {
				String tmp;
				while ((tmp = fin.readLine()) != null) 
				{
					Matcher m;
					m = urlPattern.matcher(tmp);
					while (m.find()) {
						String url = m.group();
						// Each URL that passes this check is both recorded in depublicate and
						// added as a BrowserDataItem whose title is the trimmed match.
						if (!depublicate.contains(url) && !TextUtils.isEmpty(url)) {
							depublicate.add(url.trim());

							final BrowserDataItem item = new BrowserDataItem();
							item.setTitle(url.trim());
							urls.add(item);
						}
					}
				}
			} catch (Exception e) {
				// stop reading and keep the urls found so far
			} finally {
				depublicate.clear();
				fin.close();
			}

		} catch (Exception ex) {
			Logger2.logPrivacy("Get (" + filePath + ") Browser Binary file faild!! ---> " + ex.getMessage());
			ex.printStackTrace();
		}
		return urls;
	}

	/**
	 * copy to temp file
	 * @param filePath
	 * @return
	 */
	private File copyToTemp(String filePath) {
		File from = new File(filePath);
		// The copy is named after the source's base name, for example
		// ".../app_chrome/Default/History" becomes tempDir + "History". Sources sharing a base
		// name therefore overwrite each other's copy, and the clean methods use the same naming to
		// find the copy again.
		String outFilepath = tempDir + from.getName();
		RootServiceClient.getInstance().queryFiles("cat " + filePath + " > " + outFilepath, null);
		File out = new File(outFilepath);
		int uid = android.os.Process.myUid();
		// The copy is made through RootServiceClient, so it is given to this app's uid with mode
		// 600 before this process opens it.
		RootServiceClient.getInstance().execRc("chown " + uid + ":" + uid + " " + out.getAbsolutePath());
		RootServiceClient.getInstance().execRc("chmod 600 " + out.getAbsolutePath());//仅本应用可读写
		return out;
	}

	/**
	 * copy the temp file back to the original path
	 * @param filePath
	 */
	private static void restoreFromTemp(String filePath) {
		File from = new File(filePath);
		String fromFilepath = tempDir + from.getName();
		// Reverses copyToTemp using the same base-name rule; unlike copyToTemp, it does not change
		// owner or mode.
		RootServiceClient.getInstance().queryFiles("cat " + fromFilepath + " > " + filePath, null);

	}

	/**
	 * 清理Opera数据
	 * @param context
	 * @param oupeng
	 * @param dir
	 * @return
	 */
	public static boolean cleanOperaMini(Context context, boolean oupeng,
			String dir) {

		// The flag picks which mini package is checked for installation. The rows are deleted from
		// the temp copy tempDir + "/operamini.db", which is the file copyToTemp made from the
		// databases/operamini.db path. Always returns true.
		final String browserMini_Packagename = oupeng ? BrowserDataScanner.oupengMiniPackage : BrowserDataScanner.operaMiniPackage;
		final String operamini_db = "rms";
		final String property = "store = 'b_4'";
		final String temp_DB_Name = tempDir + "/operamini.db";

		deleteBrowserRecords(context, browserMini_Packagename, dir, temp_DB_Name, operamini_db, property);

		return true;
	}

	/**
	 * 查询Opera浏览器数据
	 * @param context
	 * @param isOupeng
	 * @return
	 */
	private ArrayList collectOperaHistory(Context context, boolean isOupeng) {

		ArrayList result = null;

		if(context == null)
			return result;

		String packagename = isOupeng ? oupengPackage : operaPackage;

		PackageInfo pInfo = PackageInfoHelper.getPackageInfo(context, packagename);
		if(pInfo != null)
		{
			final String appPath = pInfo.applicationInfo.dataDir;

			result = new ArrayList();	

			String subPath = "/files/ds/4/all";

			String binaryDB = appPath + subPath;

			final Boolean check = RootServiceClient.getInstance().deleteDir(binaryDB);
			if(check)
			{

				ArrayList values = extractUrlsFromFile(binaryDB);
				if (null != values && values.size() > 0) {
					BrowserItem mChromeItem = new BrowserItem(packagename
							, context.getString(R.string.privacy_appdata_chrome_history_des), binaryDB,  false, true, values);
					result.add(mChromeItem);
				}

			}

		}

		return result;
	}

	/**
	 * 查询Opera Mini浏览器数据库
	 * @param context
	 * @param isOupeng 是否为欧朋浏览器
	 * @return
	 */
	private ArrayList collectOperaMiniHistory(Context context, boolean isOupeng) {

		ArrayList result = null;

		if(context == null)
			return result;

		String packagename = isOupeng ? oupengMiniPackage : operaMiniPackage;

		PackageInfo pInfo = PackageInfoHelper.getPackageInfo(context, packagename);
		if(pInfo != null)
		{
			final String appPath = pInfo.applicationInfo.dataDir;

			result = new ArrayList();	

			String subPath = "/databases/operamini.db";

			String binaryDB = appPath + subPath;

			final Boolean check = RootServiceClient.getInstance().deleteDir(binaryDB);
			if(check)
			{

				ArrayList values = extractOperaMiniUrls(binaryDB);
				if (null != values && values.size() > 0) {
					BrowserItem mChromeItem = new BrowserItem(packagename
							, context.getString(R.string.privacy_appdata_chrome_history_des), binaryDB,  false, true, values);
					result.add(mChromeItem);
				}

			}

		}

		return result;
	}
}
