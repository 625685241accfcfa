/*
 * Collects search-history entries into a shared item list and deletes the selected ones. scan()
 * runs four steps in order (clipboard, content providers matched against the helper's
 * searchhistory table, YouTube, phone search), each adding PriHistoryItem objects under the items
 * lock and reporting them to the listener. clean() takes selected items out of the list and hands
 * each to a DeleteHistoryTask thread that calls removeHistory, while cleanItem() removes one item
 * synchronously. The visit count set on each item picks how removeHistory clears it, and uid
 * carries the entry count summed by the size getters.
 */
package com.alterel.privacy.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.alterel.privacy.browserdata.SearchHistoryDatabase;
import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.scanitem.PriHistoryItem;
import com.alterel.sdk.R;
import com.alterel.util.SqliteSession;
import com.alterel.util2.Logger2;
import com.alterel.device.PackageInfoHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchHistoryCleaner extends AbstractCleaner {
    public static final String GMAIL_PACKAGE = "com.google.android.gm";
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";
    public static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private Context context = null;
    /**
     * Set only by onDone(); each scan step and each provider loop iteration checks it and stops
     * adding items once true.
     */
    private boolean cancelled = false;
    private ClipboardManager clipboardManager = null;
    /**
     * Raw list of PriHistoryItem shared by scanning, cleaning and the count getters; every access
     * synchronizes on the list itself, and onItemFound callbacks run while that lock is held.
     */
    private List items = null;
    /**
     * Queried for per-authority history counts while scanning, and used by removeHistory to clear
     * entries.
     */
    private SearchHistoryDatabase database = null;

    public SearchHistoryCleaner(Context c) {
        super(CLEANER_TYPE.HISTORY_CLEANER);
        this.context = c;
        // getSystemService may return null, which is why clearClipboard and hasClipboardText both
        // check for a missing manager.
        clipboardManager = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        items = new ArrayList();
        database = new SearchHistoryDatabase(c);
    }

    /**
     * The contains check makes a second call for an item already removed do nothing.
     */
    private void removeItem(PriHistoryItem sItem) {
        synchronized(items) {
            if (items.contains(sItem)) {
                items.remove(sItem);
            }
        }
    }

    /**
     * Picks one clearing action: a non-empty URL (the provider authority set while scanning)
     * clears that authority's history, else the Play Store package clears Play Store history, else
     * visit count 3, which only the clipboard item gets, empties the clipboard. Items matching
     * none of these, such as the phone search item with visit count 1, only reach the log line.
     * Runs on a DeleteHistoryTask thread from clean() or directly from cleanItem().
     */
    final void removeHistory(PriHistoryItem item) {
        String authority = item.getUrl();
        if (authority != null && authority.length() > 0) {
            database.clearHistory(item.getUrl());
        }
        else if (item.getPackageName().equals(PLAY_STORE_PACKAGE)) {
            database.clearPlayStoreHistory();
        }
        else if (item.getVisitCount() == 3) {
            clearClipboard();
        }
        // The logged dbid is the flags value, which scanning sets to the _id of the matching
        // searchhistory row.
        Logger2.logPrivacy("Remove History --> dbid:"+Integer.toString(item.getFlags())+" "+item.getPackageName());
    }

    /**
     * Clearing means setting the text to an empty string; with no clipboard service nothing
     * happens.
     */
    private void clearClipboard() {
        if (clipboardManager != null) {
            clipboardManager.setText("");
        }
    }

    private boolean hasClipboardText() {
        if (clipboardManager == null)
            return false;
        return clipboardManager.hasText();
    }

    /**
     * Needs the inherited helper to query the searchhistory table; without it, or once cancelled,
     * nothing is scanned.
     */
    private void scanSearchProviders() {
        if (cancelled)
            return;
        if (helper == null)
            return;

        PackageManager pm = context.getPackageManager();
        List<ProviderInfo> providers = null;
        try {
            // A null process name asks for providers without filtering by process; any failure is
            // treated like a null result and ends the scan.
            providers = pm.queryContentProviders(null, 0, 0);
        }
        catch (Exception e)
        {
            providers = null;
        }
        if (providers == null) {
            return;
        }
        if (cancelled)
            return;
        Iterator<ProviderInfo> iter = providers.iterator();
        SqliteSession.CursorQuery query = null;
        // One prepared statement is reused for every provider: parameter 1 takes the provider's
        // package name, and columns 0, 1 and 2 return authority, useless and _id.
        final String sql = (" SELECT "
                    + "authority"
                    + ", "
                    + "useless"
                    + ", "
                    + "_id"
                    + " FROM "
                    + "searchhistory"
                    + " WHERE "
                    + "pkgname"
                    + "=?").trim();
        query = helper.createQuery(sql);
        try {
            // The loop ends when the query could not be created, the providers run out, or
            // onDone() has set the cancel flag.
            while (null != query && iter.hasNext() && !cancelled) {
                ProviderInfo pi = iter.next();
                // Only enabled, exported providers with an authority and a non-empty package name
                // are looked up.
                if (!pi.enabled || !pi.exported)
                    continue;
                if (pi.authority == null)
                    continue;
                if (pi.packageName == null || pi.packageName.length() <= 0)
                    continue;
                try {
                    query.bindString(1, pi.packageName);
                    // A row is used only when execute() returns 1, and only if its stored
                    // authority equals the provider's own authority.
                    if (1 == query.execute() ){
                        String authority = query.getString(0);
                        int providerId = query.getInt(2);
                        if (!TextUtils.isEmpty(authority) && authority.equals(pi.authority)) {
                            // Starting at -1 means a failed history count below leaves -1, which
                            // the following checks treat as nothing to clean and skip.
                            int count = -1;
                            String useless = query.getString(1);
                            // With an empty useless column the count is the full history count for
                            // the authority; zero or fewer entries skips the provider.
                            if (TextUtils.isEmpty(useless)) {
                                try {
                                    count = database.getHistoryCount(authority);
                                }catch (Exception e) {
                                    // Do nothing here
                                }
                                if (count <= 0) {
                                    continue;
                                }
                            }
                            else if (useless.equalsIgnoreCase("-1")) {
                                // "-1" keeps the item without counting its entries
                                count = -1;
                            }
                            else {
                                try {
                                    // Otherwise the comma-separated values are subtracted: 10
                                    // entries with useless "a,b,c" give 10 - 3 = 7, while 3 or
                                    // fewer entries give a count that skips the provider.
                                    count = database.getHistoryCount(authority) - useless.split(",").length;
                                }catch (Exception e) {
                                    // Do nothing here
                                }
                                if (count <= 0) {
                                    continue;
                                }
                            }
                            try {
                                try {
                                    PriHistoryItem item = new PriHistoryItem();
                                    ApplicationInfo ai = pi.applicationInfo;
                                    item.setPackageName(pi.packageName);
                                    item.setDisplayName(ai.loadLabel(pm).toString());
                                    item.setIcon(ai.loadIcon(pm));
                                    item.setTitle(context.getString(R.string.search_history));
                                    item.setUrl(authority);
                                    // The entry count goes into uid (-1 in the "-1" case) and is
                                    // later summed by getCleanedSize and getSelectedCount.
                                    item.setUid(count);
                                    item.setSelected(true);
                                    item.setPath(useless);
                                    // Flags keeps the row's _id for the log in removeHistory, and
                                    // visit count 2 marks provider items, which removeHistory
                                    // clears by their URL.
                                    item.setFlags(providerId);
                                    item.setVisitCount(2);
                                    synchronized (items) {
                                        items.add(item);
                                        if (listener != null) {
                                            listener.onItemFound(this.getType(), item);
                                        }
                                    }
                                }
                                catch (SecurityException se){
                                    // Skip providers that deny access
                                }
                            }catch (Exception e) {
                                // Any other failure while building the item is rethrown unchecked;
                                // it passes the SecurityException catch below and reaches the
                                // outer catch, which ends the whole scan.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
                catch (SecurityException se){
                    // A provider whose query raises SecurityException is skipped and the loop
                    // moves to the next one.
                    continue;
                }finally{
                    try {
                        // Runs after every provider, including those left by continue, so the same
                        // statement can be rebound for the next package name.
                        query.resetCursor();
                        query.clearBindings();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Stop scanning on unexpected failures
        } finally {
            if (null != query) {
                try{
                    // Closed once after the loop, whether it ended normally, by cancellation or by
                    // an exception.
                    query.closeCursor();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean hasSearchSettingsActivity() {
        Intent settingsIntent = new Intent("android.search.action.SEARCH_SETTINGS");
        final PackageManager pm = context.getPackageManager();
        // True when at least one activity resolves the search settings action with
        // MATCH_DEFAULT_ONLY; addPhoneSearchItem adds its item only then.
        List<ResolveInfo> prefs = pm.queryIntentActivities(settingsIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (null != prefs && prefs.size() > 0)
            return true;
        return false;
    }

    @Override
    public int getFoundCount() {
        // Counts only items not marked hidden, so the hidden YouTube and phone search items are
        // left out, unlike getFoundSize which counts every item.
        int count = 0;
        synchronized(items) {
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                PriHistoryItem item = (PriHistoryItem) iter.next();
                if (!item.isHidden()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Clears one item on the calling thread before dropping it from the list and reporting removal
     * and finish, unlike clean(), which deletes on background threads.
     */
    public void cleanItem(PriHistoryItem item) {
        removeHistory(item);
        removeItem(item);
        if (listener != null) {
            listener.onItemRemoved(this.getType(), item);
            listener.onCleanFinish(this.getType());
        }
    }

    @Override
    public int getFoundSize() {
        synchronized(items) {
            return items.size();
        }
    }

    @Override
    public int getCleanedCount() {
        // Counts selected items, not the entries they hold.
        int count = 0;
        synchronized(items) {
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                PriHistoryItem item = (PriHistoryItem) iter.next();
                if (item.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int getCleanedSize() {
        // Sums uid over every item, selected or not: a provider item with 7 entries, the clipboard
        // item (1) and the YouTube item (-1) give 7 + 1 - 1 = 7.
        int count = 0;
        synchronized(items) {
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                PriHistoryItem item = (PriHistoryItem) iter.next();
                count += item.getUid();
            }
        }
        return count;
    }

    @Override
    public int getSelectedCount() {
        // Sums uid only over selected items; the YouTube and phone search items are added
        // unselected, so they add nothing unless selected later.
        int count = 0;
        synchronized(items) {
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                PriHistoryItem item = (PriHistoryItem) iter.next();
                if (item.isSelected()) {
                    count += item.getUid();
                }
            }
        }
        return count;
    }

    @Override
    public void onDone() {
        // Nothing in this class resets the flag, so once set, later scans on this instance add no
        // items.
        cancelled = true;
    }

    @Override
    public void scan() {
        // The finish callback fires even when cancellation cut the steps short.
        if (listener != null) {
            listener.onScanStart(this.getType());
        }
        addClipboardItem();
        scanSearchProviders();
        addYoutubeItem();
        addPhoneSearchItem();
        if (listener != null) {
            listener.onScanFinish(this.getType());
        }
    }

    @Override
    protected void clean() {
        if (listener != null) {
            listener.onCleanStart(this.getType());
        }
        // Holding the lock while iterating keeps scanning threads from adding items meanwhile;
        // selected items leave through the iterator so the list can change mid-iteration.
        synchronized(items) {
            Iterator iter = items.iterator();
            if (iter == null)
                return;
            while (iter.hasNext()) {
                PriHistoryItem item = (PriHistoryItem) iter.next();
                if (item == null)
                    continue;
                if (item.isSelected()) {
                    iter.remove();

                    if (listener != null) {
                        listener.onItemRemoved(this.getType(), item);
                    }
                    // Each deletion gets its own thread, and onCleanFinish below is reported
                    // without waiting for them, so deletions may still be running.
                    Thread t = new Thread(new DeleteHistoryTask(this, item));
                    t.start();
                }// end if
            }// end while
        } // end synchronized
        if (listener != null) {
            listener.onCleanFinish(this.getType());
        }
    }

    public SearchHistoryDatabase getDatabase() {
        return database;
    }

    public void addClipboardItem() {
        if (cancelled)
            return;
        // Adds a visible, selected clipboard item counted as one entry only when the clipboard
        // holds text; visit count 3 later tells removeHistory to empty the clipboard.
        if (hasClipboardText()) {
            PriHistoryItem clipboardItem = new PriHistoryItem();
            clipboardItem.setPackageName(context.getString(R.string.clipboard));
            clipboardItem.setDisplayName(context.getString(R.string.clipboard));
            clipboardItem
                    .setTitle(context.getString(R.string.clip_board_history_desc));
            clipboardItem.setHidden(false);
            clipboardItem.setSelected(true);
            clipboardItem.setUid(1);
            clipboardItem.setVisitCount(3);

            synchronized (items) {
                items.add(clipboardItem);
                if (listener != null) {
                    listener.onItemFound(this.getType(), clipboardItem);
                }
            }
        }
    }

    public String getClipboardText() {
        // Returns null when there is no clipboard service or no text, otherwise the clip text as a
        // String.
        return clipboardManager == null || !this.hasClipboardText()?null:String.valueOf(clipboardManager.getText());
    }

    public void addYoutubeItem() {
        if (cancelled)
            return;
        final PackageManager pm = context.getPackageManager();
        // The YouTube item is added hidden, unselected, with no URL and uid -1, only when
        // PackageInfoHelper returns package info for it.
        PackageInfo youtubeItem = PackageInfoHelper.getPackageInfo(context, YOUTUBE_PACKAGE);
        if (youtubeItem != null) {
            PriHistoryItem historyYoutubeItem = new PriHistoryItem();
            ApplicationInfo ai = youtubeItem.applicationInfo;
            historyYoutubeItem.setPackageName(YOUTUBE_PACKAGE);
            historyYoutubeItem.setDisplayName(ai.loadLabel(pm).toString());
            historyYoutubeItem.setIcon(ai.loadIcon(pm));
            historyYoutubeItem.setUrl((String) null);
            historyYoutubeItem.setUid(-1);
            historyYoutubeItem.setPath(null);
            historyYoutubeItem.setHidden(true);
            historyYoutubeItem.setSelected(false);
            historyYoutubeItem
                    .setTitle(context.getString(R.string.search_history));
            synchronized (items) {
                items.add(historyYoutubeItem);
                if (listener != null) {
                    listener.onItemFound(this.getType(), historyYoutubeItem);
                }
            }
        }
    }

    public void addPhoneSearchItem() {
        if (cancelled)
            return;
        // The phone search item uses the phone_search string as both its name and package name,
        // and is added hidden, unselected, with visit count 1.
        if (hasSearchSettingsActivity()) {
            PriHistoryItem historyPhoneSearchItem = new PriHistoryItem();
            historyPhoneSearchItem.setDisplayName(context
                    .getString(R.string.phone_search));
            historyPhoneSearchItem.setPackageName(context
                    .getString(R.string.phone_search));
            historyPhoneSearchItem
                    .setTitle(context.getString(R.string.search_history));
            historyPhoneSearchItem.setHidden(true);
            historyPhoneSearchItem.setSelected(false);
            historyPhoneSearchItem.setVisitCount(1);
            synchronized (items) {
                items.add(historyPhoneSearchItem);
                if (listener != null) {
                    listener.onItemFound(this.getType(), historyPhoneSearchItem);
                }
            }
        }
    }
}
