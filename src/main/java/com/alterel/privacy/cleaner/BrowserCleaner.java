/*
 * Scans and cleans browsing and search history for the first known browser package that is
 * installed and recognized as a browser. getDefaultBrowserPackage picks that package once and
 * caches it in static state, and also sets the static history URI and current package that
 * scanBrowserHistory later reads. scan clears the found list, collects history and search items
 * through BrowserHistoryCleaner and the root-backed BrowserDataScanner, and reports each one to
 * the listener. clean then deletes every selected item on its own thread. The found list is locked
 * on itself, and onDone sets a cancel flag that is checked between scan steps.
 */
package com.alterel.privacy.cleaner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alterel.cloudconfig.ConfigValues;
import com.alterel.privacy.browserdata.BrowserDataScanner;
import com.alterel.privacy.browserdata.BrowserHistoryCleaner;
import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.scanitem.BrowserItem;
import com.alterel.browser.BrowserUris;
import com.alterel.sdk.R;
import com.alterel.util2.Logger2;
import com.alterel.util2.common.region.CountryUtils;
import com.alterel.device.BrowserPackageChecker;
import com.alterel.device.PackageInfoHelper;
import com.alterel.io.RootServiceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowserCleaner extends AbstractCleaner {
	
	public static final String ANDROID_BROWSER = "com.android.browser";
    public static final String SAMSUNG_BROWSER = "com.sec.android.app.sbrowser";
    public static final String GOOGLE_BROWSER = "com.google.android.browser";
    public static final String CHROME_BROWSER = "com.android.chrome";
    public static final String HTC_BROWSER = "com.htc.sense.browser";
    public static final String ASUS_BROWSER = "com.asus.browser";


	/**
	 * Modes are compared by equality, not as bit masks: 1 enables both history and search, 2
	 * enables history only, 3 enables search only, and the default 0 enables neither.
	 */
	public static final int SCAN_MODE_ALL = 1;
	public static final int SCAN_MODE_HISTORY = 1 << 1;
	public static final int SCAN_MODE_SEARCH = 3;

	/**
	 * The two lists differ only by the Chrome package, and getBrowserPackages picks one from the
	 * country config. Order matters because the first matching installed browser becomes the
	 * default.
	 */
	private static final String[] BROWSER_PACKAGES_WITH_CHROME = new String[] {
			ANDROID_BROWSER, SAMSUNG_BROWSER, GOOGLE_BROWSER, CHROME_BROWSER,
			HTC_BROWSER, ASUS_BROWSER };
	private static final String[] BROWSER_PACKAGES = new String[] {
		ANDROID_BROWSER, SAMSUNG_BROWSER, GOOGLE_BROWSER, HTC_BROWSER, ASUS_BROWSER };
	/**
	 * Cached once it is set to a non-empty value; while it is null or empty, every call rescans
	 * the package list.
	 */
	private static String defaultBrowserPackage = null;

	private static final Uri CHROME_HISTORY_URI = Uri.parse("content://com.android.chrome.browser/history");
	private static final Uri DEFAULT_HISTORY_URI = BrowserUris.BOOKMARKS_URI;
	private static final Uri SBROWSER_HISTORY_URI = Uri.parse("content://com.sec.android.app.sbrowser.browser/history");
    private static final Uri HTC_HISTORY_URI =  Uri.parse("content://com.htc.sense.browser/history");
	private static final Uri ASUS_HISTORY_URI = Uri.parse("content://com.asus.browser/history");

	/**
	 * Static and shared by all instances; it stays at the default bookmarks URI unless the chosen
	 * browser is Samsung, or HTC or ASUS with a provider that answers.
	 */
	public static Uri historyUri = DEFAULT_HISTORY_URI;
	
	private static String currentBrowserPackage = ANDROID_BROWSER;

	Context mContext = null;

	private BrowserHistoryCleaner mHistoryHelper = null;

	
	/**
	 * Only onDone assigns this, and it never resets it, so any later scan on this instance finds
	 * nothing.
	 */
	private boolean mCancelled = false;

	/**
	 * Holds BrowserItem objects; most reads and writes lock on the list itself.
	 */
	private ArrayList mItems = new ArrayList();

	/**
	 * Does the actual deletion; BrowserItemDeleteTask also reaches it through this package-visible
	 * field, as it does mContext.
	 */
	com.alterel.privacy.browserdata.BrowserCleaner mDeleter = null;
	private int mScanMode = 0;

	public BrowserCleaner(Context context) {
		super(CLEANER_TYPE.BROWSER_CLEANER);
		mContext = context;
		mHistoryHelper = new BrowserHistoryCleaner(context);
		mDeleter = new com.alterel.privacy.browserdata.BrowserCleaner(context);
	}

	// Uses the primary provider only if it answers a query, else the fallback
	private static Uri resolveHistoryUri(Context context, Uri primary, Uri fallback) {
		Uri resultUri = primary;
		Cursor cursor = null;
	    try {
	        cursor = context.getContentResolver().query(primary, null, null, null, null);
	        if (cursor == null) {
	        	resultUri = fallback;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        // The cursor is closed and nulled here so the finally block does not close it a second
	        // time.
	        if (cursor != null) {
	            cursor.close();
	            cursor = null;
	        }
	        resultUri = fallback;
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	    return resultUri;
	}
	
	public static boolean isChromeScanEnabled(Context context) {
		if (context == null) {
			return false;
		}
		
		// The config value is a comma-separated country list. Null means no list, so Chrome
		// scanning stays enabled. For example, "us, de" with country "de" returns false, because
		// each entry is trimmed before comparing.
		String chromeMcc = ConfigValues.getString(
				"promotion_duba",
				"disable_chrome_scan_mcc", null);
		if(chromeMcc == null) {
			return true;
		} else {
			String[] mccArray = chromeMcc.split(",");
			if (null != mccArray && mccArray.length > 0) {
				String countryCode = CountryUtils.getCountry(context);
				for (String code : mccArray) {
					if (null != code && null != countryCode && code.trim().equals(countryCode)) {
						return false;
					}
				}
			}
			return true;
		}
	}
	
	public static boolean isDefaultBrowser(Context context, String browserStr) {
		// A null or empty package returns false without starting the default-browser lookup.
		return TextUtils.isEmpty(browserStr) ? false : 
			browserStr.equals(BrowserCleaner.getDefaultBrowserPackage(context));
	}

	public static String getDefaultBrowserPackage(Context context) {
		// Candidates are walked in list order, and the first installed one that
		// BrowserPackageChecker accepts becomes the default and ends the loop. Chrome, Android and
		// Google leave historyUri as it was.
		if (TextUtils.isEmpty(defaultBrowserPackage)) {
			for (String browserPkg : BrowserCleaner.getBrowserPackages(context)) {
				if (context != null && PackageInfoHelper.isInstalled(context, browserPkg)) {
					if (BrowserPackageChecker.isBrowser(context, browserPkg)) {
						defaultBrowserPackage = browserPkg;
					
						if (browserPkg.equals(SAMSUNG_BROWSER)) {
							historyUri = SBROWSER_HISTORY_URI;
							currentBrowserPackage = SAMSUNG_BROWSER;
						} else if (browserPkg.equals(ANDROID_BROWSER)) {
							currentBrowserPackage = ANDROID_BROWSER;
						} else if (browserPkg.equals(GOOGLE_BROWSER)) {
							currentBrowserPackage = GOOGLE_BROWSER;
						} else if (browserPkg.equals(HTC_BROWSER)) {
							// HTC and ASUS use their own provider only if it answers a query;
							// otherwise they use the default bookmarks URI.
							historyUri = resolveHistoryUri(context, HTC_HISTORY_URI, DEFAULT_HISTORY_URI);
							currentBrowserPackage = HTC_BROWSER;
						} else if (browserPkg.equals(ASUS_BROWSER)) {
							historyUri = resolveHistoryUri(context, ASUS_HISTORY_URI, DEFAULT_HISTORY_URI);
							currentBrowserPackage = ASUS_BROWSER;
						} 
						
						Logger2.logPrivacy("System Browser : " + browserPkg);
						break;
					} else {
						Logger2.logPrivacy("UnSystem Browser : " + browserPkg);
					}
				}
			}
		}
		return BrowserCleaner.defaultBrowserPackage;
	}
	
	public static boolean isBrowserPackage(Context context, String packageName) {
		// binarySearch needs a sorted array
		String[] browserPkgArray = BrowserCleaner.getBrowserPackages(context).clone();
		Arrays.sort(browserPkgArray);
		// Packages outside the list can still match if BrowserDataScanner supports them.
		return Arrays.binarySearch(browserPkgArray, packageName) >= 0 ?
			true : BrowserDataScanner.isSupportedBrowser(context, packageName);
	}
	
	private static String[] getBrowserPackages(Context context) {
		return isChromeScanEnabled(context) ? 
				BrowserCleaner.BROWSER_PACKAGES_WITH_CHROME : 
					BrowserCleaner.BROWSER_PACKAGES;
	}
	/**
	 * Only the package returned by findInstalledBrowser is scanned. Chrome uses its own URI and
	 * package, while others use the values set by getDefaultBrowserPackage, which
	 * findInstalledBrowser triggers through isDefaultBrowser before they are read here.
	 */
	private void scanBrowserHistory(Context context) {
		if (!mCancelled) {
			PackageInfo pkgInfo = findInstalledBrowser(context);
			if (pkgInfo != null) {
				boolean isChrome = pkgInfo.packageName.equals(CHROME_BROWSER);
				final String browserPkg = isChrome ? CHROME_BROWSER : currentBrowserPackage;
				final Uri uri = isChrome ? CHROME_HISTORY_URI : historyUri;
				BrowserItem historyItem = null;
				BrowserItem searchItem = null;
				if (isHistoryMode()) {
					ArrayList list = mHistoryHelper
							.getVisitedHistory(browserPkg, uri);
					if (list != null && list.size() > 0) {
						historyItem = new BrowserItem();
						historyItem.setName(pkgInfo.packageName);
						historyItem.setExpanded(true);
						historyItem.setPath(mContext.getString(R.string.browser_scan_history_desc));
						historyItem.setItems(list);
						historyItem.setSize(1);
						historyItem.setSelected(true);
					}
				}

				if (isSearchMode()) {
					List list = mHistoryHelper
							.getSearchHistory();
					if (list != null && list.size() > 0) {
						searchItem = new BrowserItem();
						searchItem.setName(pkgInfo.packageName);
						searchItem
								.setPath(mContext.getString(R.string.browser_search_history_desc));
						searchItem.setExpanded(true);
						searchItem.setItems(list);
						searchItem.setSize(2);
						searchItem.setSelected(true);
					}
				}

				// Cancellation is checked again after the queries, so nothing is stored or
				// reported once onDone has run.
				if (!mCancelled) {
					synchronized (mItems) {
						if (historyItem != null) {
							mItems.add(historyItem);
							if (listener != null) {
								listener.onItemFound(getType(), historyItem);
							}
						}
						if (searchItem != null) {
							mItems.add(searchItem);
							if (listener != null) {
								listener.onItemFound(getType(), searchItem);
							}
						}
					}
				}
			}
		}
	}

	private boolean isHistoryMode() {
		return mScanMode == SCAN_MODE_HISTORY || mScanMode == SCAN_MODE_ALL;
	}

	private boolean isSearchMode() {
		return mScanMode == SCAN_MODE_SEARCH || mScanMode == SCAN_MODE_ALL;
	}

	private void loadSearchItems() {
		RootServiceClient client = RootServiceClient.getInstance();
		// This runs only when the root service connects. Items are reported before they are
		// stored, and reporting stops once cancelled, but the whole result is still added to the
		// list.
		if (client.ensureConnected() && !mCancelled && mContext != null) {
			BrowserDataScanner scanner = new BrowserDataScanner();
			ArrayList<BrowserItem> result = scanner.scanBrowserData(mContext);
			if (result != null) {
				for (BrowserItem item : result) {
					if (null != listener && !mCancelled) {
						listener.onItemFound(getType(), item);
					}
				}
				synchronized (mItems) {
					mItems.addAll(result);
				}
			}
		}
	}
	
	@Override
	public int getFoundCount() {
		return mItems.size();
	}

	public void setScanMode(int scanMode) {
		mScanMode = scanMode;
	}

	/**
	 * Reports removal and deletes the item even if it is not in the list, but onCleanFinish fires
	 * only when the item was found and removed.
	 */
	public void removeItem(BrowserItem item) {
		if (listener != null) {
			listener.onItemRemoved(getType(), item);
		}
		mDeleter.clean(mContext, item);
		if (mItems != null) {
			synchronized (mItems) {
				if (mItems.contains(item)) {
					mItems.remove(item);
					if (listener != null) {
						listener.onCleanFinish(getType());
					}
				}
			}
		}
	}

	@Override
	public int getFoundSize() {
		return getFoundCount();
	}

	@Override
	public int getCleanedCount() {
		// Counts selected items. For example, a selected history item with 5 entries and an
		// unselected search item with 3 give 1.
		int deleted = 0;
		synchronized (mItems) {
			for (Object itemObj : mItems) {
				BrowserItem item = (BrowserItem) itemObj;
				if (item == null) {
					continue;
				}

				if (item.isSelected()) {
					++deleted;
				}
			}
		}
		return deleted;
	}

	public PackageInfo findInstalledBrowser(Context context) {
		PackageInfo result = null;
		
		for (String browserPkg : BrowserCleaner.getBrowserPackages(context)) {

			result = PackageInfoHelper.getPackageInfo(mContext, browserPkg);
			if (result != null && isDefaultBrowser(context, result.packageName)) {
				return result;
			}
		}
		
		return null;
	}

	@Override
	public int getCleanedSize() {
		// Sums the entries of every item, selected or not. In the same example this gives 8, while
		// getSelectedCount gives 5.
		int deleted = 0;
		synchronized (mItems) {
			for (Object itemObj : mItems) {
				BrowserItem item = (BrowserItem) itemObj;
				if (item == null) {
					continue;
				}

				if (item.getItems() != null) {
					deleted += item.getItems().size();
				}
			}
		}
		return deleted;
	}

	@Override
	public int getSelectedCount() {
		int selected = 0;
		synchronized (mItems) {
			for (Object itemObj : mItems) {
				BrowserItem item = (BrowserItem) itemObj;
				if (item == null) {
					continue;
				}

				if (item.isSelected() && item.getItems() != null) {
					selected += item.getItems().size();
				}
			}
		}

		return selected;
	}

	@Override
	public void onDone() {
		mCancelled = true;
	}

	@Override
	public void scan() {
		// History and search are gathered first, then root scanner items are added only for modes
		// 1 and 2. The listener's start and finish callbacks fire even after cancellation.
		mItems.clear();

		if (listener != null) {
			listener.onScanStart(getType());
		}
		
		scanBrowserHistory(mContext);
		if (isHistoryMode()) {
			loadSearchItems();
		}
		
		if (listener != null) {
			listener.onScanFinish(getType());
		}
	}

	@Override
	public void clean() {
		if (listener != null) {
			listener.onCleanStart(getType());
		}
		
		// Each selected item is deleted on a new thread and reported removed at once, so
		// onCleanFinish fires before the deletions end. Items stay in the list.
		synchronized (mItems) {
			for (Object itemObj : mItems) {
				final BrowserItem item = (BrowserItem) itemObj;
				if (item.isSelected()) {
					new Thread(new BrowserItemDeleteTask(this, item)).start();
					if (listener != null) {
						listener.onItemRemoved(getType(), item);
					}
				}
			}
		}
		
		if (listener != null) {
			listener.onCleanFinish(getType());
		}
	}

	/**
	 * Sums getItemCount over every item regardless of selection, with no null check, unlike the
	 * other totals.
	 */
	public int getTotalSize() {
		synchronized (mItems) {
			int total = 0;
			for (Object itemObj : mItems) {
				BrowserItem item = (BrowserItem) itemObj;
				total += item.getItemCount();
			}
			return total;
		}
	}
}
