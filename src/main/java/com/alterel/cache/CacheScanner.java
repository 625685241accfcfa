/*
 * Asks the cloud cleaning service about one path key and collects the on-disk directories it
 * reports as cache. scan resets the counters, waits for CacheFileUtils, sets up the CloudQuery
 * with the locale tag and the storage root, and passes the result to handleScanResult. That result
 * then goes through handleResult, which keeps only type-3 payloads, and then handleItem.
 * handleItem applies the clean-type, filter, package and exclusion rules before addExistingDir
 * records an absolute path in filePaths. The hasAppCache and hasOtherCache flags and appName are
 * set along the way.
 */
package com.alterel.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dralafen.storage.CacheFileUtils;
import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.core.CleanCloudManager;
import com.alterel.filter.FilterManager;
import com.alterel.scan.LocaleHelper;
import com.alterel.sysutil.KcmHelper;
import com.alterel.util.ArchiveReader;
import com.alterel.util.HashUtil;
import com.tordatia.util.IProgressCtrl;
import com.alterel.util.PackageNameIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CacheScanner
{
	/**
	 * Callback supplied by the caller; ProgressAdapter exposes it as IProgressCtrl and
	 * ArchiveReader.CancelSignal.
	 */
	public static interface ScanListener {
		public void onProgress(String path);
		
		public boolean isStop2();
	}
	
	public String path = "";
	public String displayPath = "";
	public String appName = "";
	/**
	 * Absolute paths of existing directories accepted during the last scan; resetStats clears it
	 * before each scan.
	 */
	public ArrayList filePaths = new ArrayList();

	public long totalBytes = 0L;
	public long fileCount = 0L;
	public long scanTime = 0L;

	public boolean hasAppCache = false;
	public boolean hasOtherCache = false;

	Context context = null;
	/**
	 * When false, only clean type 1 (app cache) items are collected; types 2 and 4 still set
	 * hasOtherCache but add no path.
	 */
	private boolean mUserSettingSubdirs = true;
	private String externalRoot = null;
	
	private PackageNameIndex pathChecker = null;

	public CacheScanner(String path, Context context)
	{
		this.pathChecker = new PackageNameIndex();
		this.path = path;
		// The MD5 of the path is what hasOtherPath compares against each package entry.
		this.displayPath = HashUtil.md5Hex(path);
		this.context = context;
		this.externalRoot = Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * The item is skipped unless it exists, has residual info and passes RuleCheck. The child name
	 * fills appName only while appName is empty or still equals the raw path, and the path is used
	 * as the fallback name. The directory is added only when its dirId is not filtered under
	 * "cc_r" and at least one of pkgs or repkgs is non-empty. hasOtherPath must also find no known
	 * package hash other than displayPath, and no repkgs pattern may match another installed
	 * package name.
	 */
	private void handleItem(CloudQuery.ItemDetail itemDetail) {
		if ((itemDetail.exists) && (itemDetail.residualItem != null) && (itemDetail.residualItem.info != null)
				&& (CloudQuery.RuleCheck.check(itemDetail.residualItem.info)))
		{
			if (itemDetail.residualItem.info.child != null) {
				if ((TextUtils.isEmpty(appName))
						|| (appName.equalsIgnoreCase(path)))
					this.appName = itemDetail.residualItem.info.child.name;
				if (TextUtils.isEmpty(appName))
					appName = path;
			}
			boolean isAppCache = false;
			if ((itemDetail.residualItem.info.cleanType == 1)
					|| (itemDetail.residualItem.info.cleanType == 2)
					|| (itemDetail.residualItem.info.cleanType == 4))
			{

				isAppCache = (itemDetail.residualItem.info.cleanType == 1);
				if (isAppCache)
					hasAppCache = true;
				else
					hasOtherCache = true;

				if ((mUserSettingSubdirs) || (isAppCache)) {
					int cid = itemDetail.residualItem.info.dirId;
					if ((!FilterManager.getInstance().matches("cc_r", String.valueOf(cid)))
							&& ((!isNullOrEmpty(itemDetail.residualItem.info.pkgs)) || (!isNullOrEmpty(itemDetail.residualItem.info.repkgs)))
							&& (!hasOtherPath(displayPath, itemDetail.residualItem.info.pkgs))) {

						boolean exclude = false;
						if ((itemDetail.residualItem.info.repkgs != null)
								&& (itemDetail.residualItem.info.repkgs.size() > 0)) {
							List packageNames = pathChecker.getPackageNames();
							for (Object item : itemDetail.residualItem.info.repkgs)
							{
								String exclude_regexp = (String) item;
								if ((TextUtils.isEmpty(exclude_regexp))
										|| (!matchesExcluding(exclude_regexp, path, packageNames)))
									continue;
								exclude = true;
								break;
							}
						}
						if (exclude)
							return;
						addExistingDir(itemDetail.path, isAppCache);
					}
				}
			}
		}
	}

	/**
	 * Joins the item path onto the storage root. For example, the root "/storage/emulated/0" and
	 * "a/cache" give "/storage/emulated/0/a/cache". An empty path or a bare separator is ignored,
	 * as is a directory that does not exist.
	 */
	private void addExistingDir(String dirPath, boolean isAppCache) {
		if ((TextUtils.isEmpty(dirPath))
				|| (dirPath.equals(File.separator)))
			return;
		File file = new File(externalRoot + File.separator
				+ dirPath);
		if (!file.exists())
			return;
		filePaths.add(file.getAbsolutePath());
	}

	static boolean isNullOrEmpty(Collection collection)
	{
		return (collection == null) || (collection.isEmpty());
	}

	private void resetStats() {
		totalBytes = 0L;
		fileCount = 0L;
		scanTime = 0L;
		filePaths.clear();
	}

	protected void handleResult(CloudQuery.ItemResult itemResult)
	{
		CloudQuery.ResidualPayload residualPayload = itemResult.payload;

		// Only payloads of type 3 with at least one item are used.
		if ((residualPayload != null)
				&& (residualPayload.details != null)
				&& (residualPayload.type == 3)
				&& (residualPayload.details != null)
				&& (residualPayload.details.size() > 0))
		{
			for (CloudQuery.ItemDetail itemDetail : (Collection<CloudQuery.ItemDetail>) residualPayload.details)
				if (itemDetail.exists)
					handleItem(itemDetail);
		}
	}

	public void setIncludeSubdirs(boolean isInclude) {
		this.mUserSettingSubdirs = isInclude;
	}

	/**
	 * Stats are cleared before the query, so a failed or null result leaves empty results rather
	 * than the previous scan's data.
	 */
	public boolean scan() {
		resetStats();
		
		CacheFileUtils.waitForReady();
		
		CloudQuery query = CleanCloudManager.getInstance();
		String tag = LocaleHelper.getLocaleTag();
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();

		query.start();
		query.setLanguage(tag);
		query.setRootPath(root);
		// The second argument is false and 7000L is passed as given; a null result is handled by
		// handleScanResult.
		CloudQuery.ItemResult result = query.queryItem(this.path, false, 7000L);
		return handleScanResult(result);
	}

	/**
	 * Lets the scanner's listener serve where an IProgressCtrl or a cancel signal is expected;
	 * isStop simply forwards to isStop2.
	 */
	public class ProgressAdapter implements IProgressCtrl, ArchiveReader.CancelSignal
	{
		private CacheScanner.ScanListener cb = null;
		public ProgressAdapter(ScanListener cb)
		{
			this.cb = cb;
		}

		@Override
		public void onProgress(String path)
		{
			cb.onProgress(path);
		}

		@Override
		public boolean isStop()
		{
			return cb.isStop2();
		}
	};

	// True when the regular expression matches one of the names other than the excluded one
	public boolean matchesExcluding(String regexp, String exclude,
			List<String> namesList)
	{
		// An invalid regular expression counts as no match, but an empty namesList returns true,
		// so any non-empty repkgs pattern then excludes the item in handleItem. A name matches
		// only when the pattern covers it completely, because matches is used rather than find.
		if (TextUtils.isEmpty(regexp))
			return false;
		if (!namesList.isEmpty()) {
			Pattern ptn = null;
			try {
				ptn = Pattern.compile(regexp);
			} catch (PatternSyntaxException ex) {
				return false;
			}
			for (String name : namesList) {
				if (ptn == null || name.equals(exclude))
					continue;
				Matcher matcher = ptn.matcher(name);
				if (matcher != null && matcher.matches())
					return true;
			}
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns true as soon as one entry differs from exceptPath and is known to pathChecker; a
	 * null list gives false.
	 */
	public boolean hasOtherPath(String exceptPath, Collection<String> checkList) {
		if(null != checkList) 
		{
			for(String checkItem : checkList)
			{
				if(!checkItem.equals(exceptPath) && pathChecker.isKnownHash(checkItem)) 
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean scanDefault(){
		return  scan();
	}

	/**
	 * A null result resets stats and returns false. If the helper cannot be initialised, stats are
	 * still reset and false is returned.
	 */
	public boolean handleScanResult(CloudQuery.ItemResult result)
	{
		boolean ret = false;
		if (result == null) {
			resetStats();
		} else {
			resetStats();
			if (KcmHelper.initKcmUtil(false))
			{
				handleResult(result);
				ret = true;
			}
		}
		
		return ret;
	}
}
