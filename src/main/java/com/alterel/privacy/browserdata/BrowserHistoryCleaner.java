/*
 * Lists, and deletes, browser history and search entries through Android content providers.
 * Visited history comes from either the history URI passed in or the bookmarks table, chosen by
 * SystemEnv.usesHistoryProvider(). Thumbnails from the provider's images table are loaded into an
 * IconCache before that query and cleared after it. Whole-history removal tries a chain of
 * provider authorities until one reports deleted rows. Single-URL removal either goes through a
 * provider or, on the bookmarks table, resets bookmarked rows and deletes the rest. Search entries
 * use BrowserUris.SEARCHES_URI.
 */
package com.alterel.privacy.browserdata;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebIconDatabase;

import com.alterel.device.RomUtils;
import com.alterel.browser.BrowserUris;
import com.alterel.device.SystemEnv;
import com.alterel.privacy.cleaner.BrowserCleaner;
import com.alterel.privacy.scanitem.BrowserDataItem;
import com.alterel.util2.Logger2;
import com.alterel.util2.common.cache.IconCache;

import java.util.ArrayList;

public class BrowserHistoryCleaner {
	/**
	 * Guards against reloading thumbnails; only clearIconCache resets it, so a failed load is not
	 * retried until then.
	 */
	private boolean thumbsLoaded = false;
	private Context context;
	/**
	 * Maps each url_key from the images table to its thumbnail bytes; getVisitedHistory looks
	 * entries up by item URL.
	 */
	private IconCache iconCache = new IconCache();
	public static final Uri BOOKMARKS_URI = Uri
			.parse("content://browser/bookmarks");

	public BrowserHistoryCleaner(Context context) {
		this.context = context;
	}

	/**
	 * Returns silently when either argument is empty; pkg is used as a provider authority, not a
	 * package lookup.
	 */
	private void deleteSingleUrlHistory(String url, String pkg) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pkg))
			return;

		// Single selection argument bound to each "url = ?" clause below.
		final String[] WHERE_URL = { url };

		if (SystemEnv.usesHistoryProvider()) {
			BrowserCleaner.getDefaultBrowserPackage(this.context);
			// Deletes by URL through the history provider named by pkg. If nothing was deleted
			// there, the same URL is deleted from BrowserCleaner.historyUri, unless that URI is
			// the bookmarks table.
			if (!deleteSingleUrlFromProvider(pkg, false, url)
					&& !BrowserCleaner.historyUri.equals(BOOKMARKS_URI)) {
				deleteSingleUrlFromProvider(
						BrowserCleaner.historyUri.toString(), true, url);
			}
		} else {
			final ContentResolver cr = context.getContentResolver();
			Cursor cursor = null;

			try {
				cursor = cr.query(BOOKMARKS_URI, new String[] { "_id", "url",
						"bookmark" }, "url = ?", WHERE_URL, null);
				if (cursor.moveToFirst()) {
					final WebIconDatabase instance = WebIconDatabase
							.getInstance();
					// Builds an OR-joined clause of bookmarked row ids, e.g. "( _id = 3 ) OR ( _id
					// = 7 )"; flag stays true until the first id is appended, so no leading " OR "
					// is written.
					final StringBuffer ids = new StringBuffer();
					boolean flag = true;

					do {
						String strUrl = cursor.getString(cursor
								.getColumnIndex("url"));

						boolean isBookmark = cursor.getInt(cursor
								.getColumnIndex("bookmark")) == 1;

						// bookmarked entries are kept, only their visit data is reset
						if (isBookmark) {
							if (flag) {
								flag = false;
							} else {
								ids.append(" OR ");
							}
							ids.append("( _id = ");
							ids.append(cursor.getInt(cursor
									.getColumnIndex("_id")));
							ids.append(" )");
						} else {
							// Non-bookmarked rows have their icon released here because the delete
							// below removes those rows.
							instance.releaseIconForPageUrl(strUrl);
						}

					} while (cursor.moveToNext());

					// Runs only if at least one bookmarked row matched; zeroing visits keeps the
					// bookmark but drops it from getVisitedHistory's "visits > 0" filter.
					if (!flag) {
						ContentValues values = new ContentValues();
						values.put("visits", 0);
						values.put("date", 0);
						cr.update(BOOKMARKS_URI, values, ids.toString(), null);
					}

					// The bookmark = 0 condition keeps the bookmarked rows just reset above.
					String expression = "bookmark = 0 AND url = ?";
					final int ret = cr.delete(BOOKMARKS_URI, expression, WHERE_URL);

					Logger2.logPrivacy("do Browser deleteSingleUrlHistory2 --> return "
							+ ret + " # " + url + " # " + pkg);
				}
			} catch (Throwable t) {
				Logger2.logPrivacy("Browser deleteSingleUrlHistory --> faild! "
						+ t.getMessage());
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	}

	private boolean deleteHistoryFromProvider(String providerStr, boolean isUri) {
		boolean result = false;
		Cursor cursor = null;
		try {
			if (TextUtils.isEmpty(providerStr))
				return false;
			Uri uri;
			// if isUri is true, then providerStr is a uri, else
			// create the uri
			if (isUri) {
				uri = Uri.parse(providerStr);
			} else {
				uri = Uri.parse("content://" + providerStr
						+ "/history?caller_is_syncadapter=true");
			}
			final ContentResolver cr = context.getContentResolver();
			cursor = cr.query(uri, new String[] { "url" }, null, null, null);
			// The delete is attempted only when the query found rows, so an empty table returns
			// false and lets removeSysBrowserHistory move on to the next authority.
			if (cursor != null && cursor.moveToFirst()) {
				final WebIconDatabase instance = WebIconDatabase.getInstance();
				do {
					String strUrl = cursor.getString(0);
					instance.releaseIconForPageUrl(strUrl);
				} while (cursor.moveToNext());
				int countDelete = cr.delete(uri, null, null);
				if (countDelete > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Same URI building and return rule as deleteHistoryFromProvider, but both the query and the
	 * delete are limited to rows whose url equals urlkey.
	 */
	private boolean deleteSingleUrlFromProvider(String providerStr,
			boolean isUri, String urlkey) {
		boolean result = false;
		Cursor cursor = null;
		try {
			if (TextUtils.isEmpty(providerStr))
				return false;
			Uri uri;
			// if isUri is true, then providerStr is a uri, else
			// create the uri
			if (isUri) {
				uri = Uri.parse(providerStr);
			} else {
				uri = Uri.parse("content://" + providerStr
						+ "/history?caller_is_syncadapter=true");
			}
			final String[] REMOVE_ARR = { urlkey };
			final ContentResolver cr = context.getContentResolver();

			cursor = cr.query(uri, new String[] { "url" }, "url = ?",
					REMOVE_ARR, null);
			if (cursor != null && cursor.moveToFirst()) {
				final WebIconDatabase instance = WebIconDatabase.getInstance();
				do {
					String strUrl = cursor.getString(0);
					instance.releaseIconForPageUrl(strUrl);
				} while (cursor.moveToNext());

				final int ret = cr.delete(uri, "url = ?", REMOVE_ARR);
				Logger2.logPrivacy("do Browser deleteSingleUrlHistory1 --> return "
						+ ret + " # " + urlkey + " # " + providerStr);
				if (ret > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			Logger2.logPrivacy("Browser deleteSingleUrlHistory --> faild! "
					+ e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * A package that BrowserCleaner recognises as the default browser maps to the
	 * "com.android.browser" authority; any other package name is used as the authority unchanged.
	 */
	private String resolveBrowserAuthority(String packageName) {
		
		if (BrowserCleaner.isDefaultBrowser(context, packageName)) {
			return "com.android.browser";
		}
		return packageName;
	}

	/**
	 * Synchronized with loadThumbnails so a load cannot interleave with clearing; resetting the
	 * flag makes the next getVisitedHistory call read thumbnails again.
	 */
	private synchronized void clearIconCache() {
		if (iconCache != null) {
			iconCache.clear();
		}
		thumbsLoaded = false;
	}

	/**
	 * Returns true if already loaded or the query was read through; false on a null cursor or an
	 * exception. Rows with an empty url_key or null thumbnail are skipped.
	 */
	private synchronized boolean loadThumbnails(String authority) {
		if (thumbsLoaded)
			return true;

		Cursor thumbs = null;
		try {
			String[] THUMBS_PROJECTION = { "url_key", "thumbnail" };
			final Uri imgURI = Uri
					.parse("content://" + authority + "/images");
			thumbs = context.getContentResolver().query(imgURI,
					THUMBS_PROJECTION, null, null, null);
			if (thumbs == null)
				return false;

			while (thumbs.moveToNext()) {
				String title = thumbs.getString(thumbs
						.getColumnIndex("url_key"));
				byte[] data = thumbs.getBlob(thumbs.getColumnIndex("thumbnail"));
				if (TextUtils.isEmpty(title) || (data == null))
					continue;
				iconCache.put(title, data);
			}

			return true;
		} catch (Exception e) {
			Logger2.logPrivacy("Browser Analysis --> " + authority
					+ " initThumIcon faild! " + e.getMessage());
			return false;
		} finally {
			if (thumbs != null)
				thumbs.close();
			// Set in finally, so a null cursor or failed query also counts as loaded until
			// clearIconCache runs.
			thumbsLoaded = true;
		}
	}

	private boolean isMiuiRom() {
		return RomUtils.isMiui();
	}

	/**
	 * Each row with visits > 0 becomes a BrowserDataItem whose source is the resolved authority,
	 * which deleteHistoryItem later passes back as the provider name. Returns an empty list on a
	 * null cursor or error. The cache is cleared in finally, so every call reloads thumbnails.
	 */
	public synchronized ArrayList getVisitedHistory(String pkg, Uri historyUri) {
		final String auth = resolveBrowserAuthority(pkg);

		loadThumbnails(auth);
		ArrayList list = new ArrayList();
		Cursor cursor = null;
		try {
			// The historyUri argument is not used when SystemEnv.usesHistoryProvider() is false.
			Uri uri = SystemEnv.usesHistoryProvider() ? historyUri : BOOKMARKS_URI;
			final String[] HISTORY_PROJECTION = {
				// 0: url
				"url",
				// 1: title
				"title",
				// 2: time
				"date" };
			final String expression = "visits > 0";
			cursor = context.getContentResolver().query(uri, // Uri
					HISTORY_PROJECTION, // Projection
					expression, // Expression
					null, // Selection Args
					null);

			if (cursor == null)
				return list;

			while (cursor.moveToNext()) {
				final BrowserDataItem d = new BrowserDataItem();
				d.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				d.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				d.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")));
				// Thumbnails match only when url_key equals the URL exactly; otherwise the data is
				// null.
				d.setData((byte[]) iconCache.get(d.getUrl()));

				d.setSource(auth);

				list.add(d);
			}

			return list;
		} catch (Exception e) {
			Logger2.logPrivacy("Browser Analysis --> " + auth
					+ " getVistedHistory faild! " + e.getMessage());
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			clearIconCache();
		}
	}

	/**
	 * Deletes only on MIUI; on other ROMs it just logs the start.
	 */
	public void removeBrowserSearches() {
		try {
			Logger2.logPrivacy("begin removeBrowserSearches Remove SysBrowserHistory");
			if (isMiuiRom()) {
				Uri.Builder builder = BrowserUris.SEARCHES_URI.buildUpon();
				builder.appendQueryParameter("caller_is_syncadapter", "true");
				final int ret = context.getContentResolver().delete(builder.build(), null, null);
				Logger2.logPrivacy("Remove SysBrowserSearches --> OK isMiX()=true " + ret);
			}
		} catch (Exception e) {
			Logger2.logPrivacy("Remove SysBrowserSearches --> faild! "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * item.getSource() holds the authority set by getVisitedHistory, so deletion targets the same
	 * provider the item was read from.
	 */
	public void deleteHistoryItem(BrowserDataItem item) {
		if (item != null) {
			deleteSingleUrlHistory(item.getUrl(), item.getSource());
		}
	}

	/**
	 * Tries "com.android.browser", then "browser", then auth, then BrowserCleaner.historyUri as a
	 * full URI unless it is the bookmarks table, stopping at the first that deletes rows.
	 */
	public void removeSysBrowserHistory(String auth) {
		try {
			Logger2.logPrivacy("begin Remove SysBrowserHistory --> auth = " + auth);

			String authTemp = "com.android.browser";
			boolean ret = deleteHistoryFromProvider(authTemp, false);			
			if (!ret) {
				authTemp = "browser";
				ret = deleteHistoryFromProvider(authTemp, false);				
			}
			if (!ret) {
				authTemp = auth;
				ret = deleteHistoryFromProvider(authTemp, false);				
			}			
			if (!ret && !BrowserCleaner.historyUri.equals(BOOKMARKS_URI)) {
				authTemp = BrowserCleaner.historyUri.toString();
				ret = deleteHistoryFromProvider(authTemp, true);				
			}
			// The final result is only logged, and only on MIUI.
			if (isMiuiRom()) {
				Logger2.logPrivacy("do Remove SysBrowserHistory --> isMiUi ret = "
						+ ret);
			}

		} catch (Throwable t) {
			Logger2.logPrivacy("Remove SysBrowserHistory --> faild! "
					+ t.getMessage());
			t.printStackTrace();
		}
	}

	/**
	 * Returns null if the query yields no cursor or no rows; otherwise one item per row with the
	 * search text stored as its URL. If the "search" column is absent the list stays empty. On an
	 * exception, whatever was gathered so far is returned.
	 */
	public ArrayList getSearchHistory() {
		
		ArrayList list = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(BrowserUris.SEARCHES_URI, null, null, null,
					null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}

			list = new ArrayList();
			int searchInx = cursor.getColumnIndex("search");
			String search;
			do {
				if (searchInx >= 0) {
					search = cursor.getString(searchInx);
					BrowserDataItem d = new BrowserDataItem();
					d.setUrl(search);
					list.add(d);
				}

			} while (cursor.moveToNext());
			
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}				
			}
		}
		return list;
	}

	public void deleteSearchHistoryItem(BrowserDataItem item) {
		if (item != null) {
			Uri.Builder builder = BrowserUris.SEARCHES_URI.buildUpon();
			builder.appendQueryParameter("caller_is_syncadapter", "true");
			// The search text is read back from getUrl, matching how getSearchHistory stored it.
			String[] REMOVE_ARR = { item.getUrl() };
			Logger2.logPrivacy("do Browser deleteSingleSearchHistory --> " + item.getTitle());
			context.getContentResolver().delete(builder.build(), "search = ?",REMOVE_ARR);
		}		
	}
}
