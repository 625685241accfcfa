package com.miui.securitycleaner.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

public class FileOpenUtils {
	public static Uri getUriForFile(Context context, File file) {
		int sdk = Build.VERSION.SDK_INT;
		if (sdk > 23) {
			// The authority must match a FileProvider declared by the app, and the file must lie
			// under that provider's configured paths.
			Uri uri = FileProvider.getUriForFile(context, "com.miui.securitycleaner.fileProvider", file);
			return uri;
		}
		return Uri.fromFile(file);
	}
	
	public static String getMimeType(File file) {
		String mimeType = "*/*";
		if (file != null) {
			String ext = getFileExtension(file.getAbsolutePath());
			if (!TextUtils.isEmpty(ext)) {
				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				mimeType = mimeTypeMap.getMimeTypeFromExtension(ext);
			}
		}
		return mimeType;
	}
	
	/**
	 * Takes the text after the last dot of the last path segment: "/a/b.tar.gz" gives "gz",
	 * "/a.d/file" gives null, and "name." gives an empty string.
	 */
	public static String getFileExtension(String fileName) {
		String ext = null;
		if (fileName != null) {
			int paramsIndex = fileName.lastIndexOf('/');
			if (paramsIndex >= 0) {
				fileName = fileName.substring(paramsIndex + 1);
			}
			if (!fileName.isEmpty()) {
				int extIndex = fileName.lastIndexOf('.');
				if (extIndex >= 0) {
					ext = fileName.substring(extIndex + 1);
				}
			}
		}
		return ext;
	}
	
	@SuppressLint("WrongConstant")
	public static void openFile(Context context, File file, String type, String packageName, String className)
			throws FileNotFoundException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath() + " not exits");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The read grant lets the receiving app open the content Uri that getUriForFile returns on
		// these versions.
		if (Build.VERSION.SDK_INT > 23) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		if (Build.VERSION.SDK_INT > 25) {
			int androidWorkaround = 0x80000000;
			intent.addFlags(androidWorkaround);
		}
		intent.setDataAndType(FileOpenUtils.getUriForFile(context, file), TextUtils.isEmpty(type) ? "*/*" : type);
		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
			intent.setClassName(packageName, className);
		}
		context.startActivity(intent);
	}
	
	public static void openDirectory(Context context, String path) throws FileNotFoundException {
		String canHandledPackage = null;
		if (FileOpenUtils.isPackageInstalled(context, "com.mi.android.globalFileexplorer")) {
			canHandledPackage = "com.mi.android.globalFileexplorer";
		} else if (FileOpenUtils.isPackageInstalled(context, "com.android.fileexplorer")) {
			canHandledPackage = "com.android.fileexplorer";
		}
		// Below API 24 an installed explorer is ignored and the fallback is used.
		if (!TextUtils.isEmpty(canHandledPackage) && android.os.Build.VERSION.SDK_INT > 23) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName(canHandledPackage, "com.android.fileexplorer.FileExplorerTabActivity");
			intent.putExtra("current_directory", path);
			context.startActivity(intent);
		} else {
			FileOpenUtils.openDirectoryFallback(context, path);
		}
	}
	
	public static void openFileWithMime(Context context, String path, String mimetype) throws FileNotFoundException {
		FileOpenUtils.openFile(context, new File(path), mimetype, null, null);
	}
	
	public static boolean hasFileExplorer(Context context) {
		boolean hasExplorer = true;
		if (android.os.Build.VERSION.SDK_INT <= 23) {
			hasExplorer = false;
		} else if (!FileOpenUtils.isPackageInstalled(context, "com.mi.android.globalFileexplorer") && !FileOpenUtils.isPackageInstalled(context, "com.android.fileexplorer")) {
			hasExplorer = false;
		}
		return hasExplorer;
	}
	
	public static void openDirectoryFallback(Context context, String path) throws FileNotFoundException {
		FileOpenUtils.openFileWithMime(context, path, FileOpenUtils.getMimeType(new File(path)));
	}
	
	/**
	 * getPackageInfo throws when the package is absent, and any exception counts as not installed.
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if (pInfo != null) {
				installed = true;
			}
		} catch (Exception e) {
		}
		return installed;
	}
	
}
