/*
 * Reads every SMS from the system provider, newest first, groups the messages by conversation
 * thread, and lets a caller browse, filter, select and delete them. loadSms fills groupMap, keyed
 * by thread_id, and fills groupKeys in order of first appearance; it then names each group through
 * a StringTransformer and makes every group visible. setShowType narrows visibleKeys to groups
 * with or without a category name. Deletion acts on the checked visible groups or on the selected
 * messages of the group chosen with setSelectedId, and it runs on one background thread guarded by
 * threadLock. The shared cancelled flag lets onDone or stop end both loading and deleting early.
 */
package com.alterel.privacy.cleaner;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cynorix.bean.AppPrivacyInfo;
import com.cynorix.bean.CacheCategory;
import com.alterel.callback.ProgressListener;
import com.alterel.callback.StringTransformer;
import com.alterel.prefs.AppPreferences;
import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.scanitem.BasePrivacyInfo;
import com.alterel.privacy.scanitem.SmsInfo;
import com.alterel.util2.Logger2;
import com.alterel.device.BrowserPackageChecker;
import com.alterel.device.ChinaVersionCheck;
import com.alterel.device.SystemEnv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsCleaner extends AbstractCleaner {   
    
    Context context = null;
    /**
     * Maps a thread_id to the CacheCategory holding that conversation's messages.
     */
    private Map groupMap = null;
    /**
     * Thread ids in the order first met in the newest-first query, so the most recent conversation
     * comes first.
     */
    private List groupKeys = null;  // 显示全部时使用
    /**
     * Subset of groupKeys chosen by showType; getCheckedKeys, checkVisible, isAllChecked and
     * getVisibleSmsCount read only this list.
     */
    private List visibleKeys = null; // 是显示其中一部分时使用

    /**
     * Thread id of the selected group, or -1 when none is selected; getCurrentGroup,
     * setCurrentChecked and single deletes act on it.
     */
    private int selectedId = -1;
    /**
     * Non-null while a delete thread runs; it is set and cleared only under threadLock.
     */
    private SmsDeleteThread deleteThread = null;
    /**
     * Set by onDone and stop; checked between rows in loadSms and between deletions in doDelete,
     * and cleared when a scan or a delete starts.
     */
    private boolean cancelled = false;
    private Object threadLock = new Object();
    
    public SmsCleaner(Context context) {
        super(CLEANER_TYPE.SMS_CLEANER);
        this.context = context;
        groupMap = new HashMap();
        groupKeys = new ArrayList();
        visibleKeys = new ArrayList();
    }


    /**
     * Starts as SHOW_TYPE_ALL, which matches loadSms filling visibleKeys with every group.
     */
    SMS_GROUP_SHOW_TYPE showType = SMS_GROUP_SHOW_TYPE.SHOW_TYPE_ALL;
    
    /**
     * CONTACTS keeps groups whose category name is non-empty; UNKNOWN keeps groups whose name is
     * empty.
     */
    public static enum SMS_GROUP_SHOW_TYPE{
        SHOW_TYPE_ALL,
        SHOW_TYPE_CONTACTS,
        SHOW_TYPE_UNKNOWN
    }

    @Override
    protected void clean() {
    }

    
    /**
     * Adds a message to its thread's group, creating the group on first sight and appending its
     * thread id to groupKeys so order follows the query. The title is the first message's address,
     * replaced later by the first non-empty address if it started empty.
     */
    private void addPrivacyInfo(AppPrivacyInfo info) {
        if (groupMap.containsKey(info.getFlags())) {
            CacheCategory group = (CacheCategory) groupMap.get(info.getFlags());
            group.addItem(info);
            if (group.getTitle().equals("") && !info.getPath().equals("")) {
                group.setTitle(info.getPath());
            }
        } else {
            CacheCategory group = new CacheCategory(context);
            group.addItem(info);
            group.setTitle(info.getPath());
            group.setFlags(info.getFlags());
            groupMap.put(info.getFlags(), group);
            groupKeys.add(info.getFlags());
        }
    }
        
    @Override
    public void onDone() {
        cancelled = true;
    }

    @Override
    public void scan() {
        cancelled = false;
        if (listener != null) {
            listener.onScanStart(getType());
        }
        
        // Only the China version reads messages; other builds report one empty SmsInfo and finish
        // at once, and without a listener they report nothing, not even onScanFinish.
        if (ChinaVersionCheck.isChinaVersion()) {
            loadSms(new SmsQueryCallback(this));
        } else {
            Logger2.logPrivacy("GetSms-is not cn version,pass ");
            if (listener != null) {
                SmsInfo info = new SmsInfo(context);
                // On Google Market builds the placeholder entry is reported only when a browser
                // package is found.
                if (SystemEnv.isGoogleMarket()) {
                    String pkgName = BrowserPackageChecker.findBrowserPackage(null);
                    if (pkgName != null) {
                        listener.onItemFound(CLEANER_TYPE.SMS_CLEANER, info);
                    }
                } else {
                    listener.onItemFound(CLEANER_TYPE.SMS_CLEANER, info);
                }
                listener.onScanFinish(getType());
            }
        }
    }

    /**
     * Clears the groups and both key lists; selectedId and showType keep their values.
     */
    public void reset() {
        groupMap.clear();
        groupKeys.clear();
        visibleKeys.clear();
    }
    
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
    
    public void resetSelectedId() {
        selectedId = -1;
    }
    
    public int getSelectedId() {
        return selectedId;
    }
    
    public SMS_GROUP_SHOW_TYPE getShowType() {
        return showType;
    }
    
    public String getCurrentGroupTitle() {
        CacheCategory group = getCurrentGroup();
        return group == null ? "" : group.getDisplayName();
    }
    
    /**
     * Returns null when nothing is selected or when the selected group has been removed.
     */
    public CacheCategory getCurrentGroup() {
        return (CacheCategory) groupMap.get(selectedId);
    }
    
    /**
     * Counts messages over the visible groups; each visible key is expected to still be in
     * groupMap.
     */
    public int getVisibleSmsCount() {
        int cnt = 0;
        for (int i = 0; i < visibleKeys.size(); i++) {
            cnt = cnt + ((CacheCategory)groupMap.get(visibleKeys.get(i))).getItemCount();
        }
        return cnt;
    }
    
    public int getGroupCount() {
        return groupKeys.size();
    }
    
    public int getVisibleGroupCount() {
        return visibleKeys.size();
    }
    
    /**
     * Always 1, whatever was found; getFoundSize returns the message total.
     */
    @Override
    public int getFoundCount() {
    	return 1;
    }

    @Override
    public int getCleanedCount() {
    	return 0;
    }

    @Override
    public int getSelectedCount() {
    	return 0;
    }

    /**
     * Total number of messages over all groups, visible or not; keys missing from the map are
     * skipped.
     */
    @Override
    public int getFoundSize() {
    	int cnt = 0;
    	for (int i = 0; i < groupKeys.size(); i++) {
    		CacheCategory group = (CacheCategory) groupMap.get(groupKeys.get(i));
    		if (null != group) {
    			cnt += group.getItemCount();
    		}
    	}
    	return cnt;
    }

    @Override
    public int getCleanedSize() {
    	return 0;
    }
        
    public CacheCategory getGroupById(int groupId) {
        return (CacheCategory) groupMap.get(groupId);
    }
    
    /**
     * Maps a position in visibleKeys to its group; positions out of range give null.
     */
    public CacheCategory getVisibleGroup(int groupIndex) {
        if (groupIndex < visibleKeys.size() && groupIndex >= 0) {
            int id = (Integer) visibleKeys.get(groupIndex);
            return (CacheCategory) groupMap.get(id);
        }
        return null;
    }

    
    /**
     * Only visible groups are considered, so a checked group hidden by the show type is not
     * deleted.
     */
    private List getCheckedKeys() {
        List list = new ArrayList();
        for (int i = 0; i < visibleKeys.size(); i++) {
            Integer key = (Integer) visibleKeys.get(i);
            CacheCategory group = (CacheCategory) groupMap.get(key);
            if (group.isChecked()) {
                list.add(key);
            }
        }
        return list;
    }

    /**
     * Runs one doDelete off the calling thread; deleteChecked picks whole checked conversations
     * (true) or the selected messages of the current group (false).
     */
    private class SmsDeleteThread extends Thread {
        ProgressListener callback;
        boolean deleteChecked;
        
        public SmsDeleteThread(boolean deleteCheck, ProgressListener callback) {
            deleteChecked = deleteCheck;
            this.callback = callback;
        }
        
        @Override
        public void run() {
            // Clears any earlier cancellation, so a stop issued before this point does not stop
            // the new delete.
            cancelled = false;
            doDelete(deleteChecked, callback);
            // Sent after the deletion, including after an early return on cancel or on a missing
            // group, so it signals completion.
            callback.onStart();
            // Clearing the reference lets the next startDelete create a new thread.
            synchronized (threadLock) {
                //End of thread
                deleteThread = null;
            }
        }
    }
    
    /**
     * Reports the total through onProgress first, then one onResult for each deleted message or
     * conversation. For the log line it counts deleted messages in named groups separately from
     * those in unnamed groups.
     */
    private void doDelete(boolean deleteChecked, ProgressListener callback) { 
        cancelled = false;
        
        int marketIn = 0;
        int marketOut = 0;
        int thread_id = -1;
        int count;
        if (!deleteChecked) {
            CacheCategory group = getCurrentGroup();
            if (group == null) {
                return;
            }
            List list = group.getSelectedIds();
            count = list.size();
            callback.onProgress(count);
            if (TextUtils.isEmpty(group.getCategoryName())) {
                marketOut = marketOut + count;
            } else {
                marketIn = marketIn + count;
            }
            int item_id;
            for (int i = 0; i < count; i++) {
                // A cancel returns at once and skips the summary log; messages already deleted
                // stay deleted.
                if (cancelled) {
                    return;
                } 
                item_id = (Integer)list.get(i);
                callback.onResult(item_id, 1);
                Uri uri = Uri.parse("content://sms/"+ item_id);
                ContentResolver resolver = context.getContentResolver();  
                resolver.delete(uri, null, null);
                Logger2.logPrivacy("delete sms:"+ Integer.toString(item_id));
            }
            
        } else {
            // Checked-groups mode sums the counts before deleting anything. Example: two checked
            // groups of 3 and 5 messages give onProgress(8), then onResult(first thread, 3) and
            // onResult(second thread, 5).
            List checkedGroups = getCheckedKeys();
	        count = checkedGroups.size();
	        int itemcount = 0;
	        for (Object o : checkedGroups) {
	            Integer group_id = (Integer) o;
	            CacheCategory group = getGroupById(group_id);
	            // 階段 - 先通知總數
	            if (null != group) {
	                itemcount += group.getItemCount();
	            }
	        }
	        
	        callback.onProgress(itemcount);
	        
	        Integer group_id;
	        CacheCategory group;
	        for (int i2 = 0; i2 < count; i2++) {
                if (cancelled) {
                    return;
                }
                group_id = (Integer) checkedGroups.get(i2);
                group = getGroupById(group_id);
                
                if(null == group) {
                    continue;
                }
                
                int itemcount_i = group.getItemCount();
        
                if (TextUtils.isEmpty(group.getCategoryName())) {
                    marketOut = marketOut + itemcount_i;
                } else {
                    marketIn = marketIn + itemcount_i;
                }
                
                thread_id = group.getFlags();  
                callback.onResult(thread_id, itemcount_i);
                
                Uri uri = Uri.parse("content://sms/conversations/"+ thread_id);
                // A failed conversation delete is only printed, so the remaining groups are still
                // processed.
                try {
                    ContentResolver resolver = context.getContentResolver();  
                    resolver.delete(uri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }   
        }
        Logger2.logPrivacy("delete sms:&nonmarkclean="+ Integer.toString(marketOut) +"&martclean="+ Integer.toString(marketIn));
    }
    
    /**
     * Starts a delete only when none is running; a request made while one runs is dropped without
     * its callback being called.
     */
    private void startDelete(boolean deleteChecked, ProgressListener callback) {
        synchronized (threadLock) {
            if (null == deleteThread) {
                deleteThread = new SmsDeleteThread(deleteChecked, callback);
                deleteThread.start();
            }
        };
    }

    /**
     * Records the clean in preferences, then starts the delete and returns at once. With bManual
     * true it deletes the checked visible groups; with false, the selected messages of the current
     * group.
     */
    public void startClean(Context context, boolean bManual, ProgressListener callback) {
        AppPreferences.markSmsCleaned(this.context);
        startDelete(bManual, callback);
    }
    
    // 刪除一個group下的指定一條短信
    public void deleteSingleSms(int sms_id) {
        // The provider delete is followed by an in-memory removal that touches only the currently
        // selected group.
        Uri uri = Uri.parse("content://sms/"+ sms_id);
        ContentResolver resolver = context.getContentResolver();  
        resolver.delete(uri, null, null); 
        setCurrentGroupCount(sms_id);
    }
    
    // 直接操作當前選中的group的數據集合
    public void setCurrentGroupCount(int sms_id) {
        CacheCategory group = getCurrentGroup();
        if (null != group) {
            // 按照id 從數據集中刪除該item
            group.removeItem(sms_id);
        }
    }
    
    /**
     * Removes a thread's group from visibleKeys, groupKeys and groupMap, and ignores -1, the
     * no-selection id. Keys are compared with equals because the lists hold Integer objects.
     */
    public void removeGroup(Integer group_id) {
        if (-1 == group_id) {
            return;
        }
        
        // 在可視區隊列中移除該對象
        for (int i = 0; i < visibleKeys.size(); i++) {
            if (group_id.equals(visibleKeys.get(i))) {
                visibleKeys.remove(i);
                break;
            }
        }
        
        // 在總的中移除該對象
        for (int i = 0; i < groupKeys.size(); i++) {
            if (group_id.equals(groupKeys.get(i))) {
                groupKeys.remove(i);
                break;
            }
        }
        
        if (groupMap.containsKey(group_id)) {
            CacheCategory group = (CacheCategory) groupMap.remove(group_id);
            group.getItemCount();
            return;
        }
    }
    
    public void setCurrentChecked(boolean check) {
        CacheCategory group = (CacheCategory) getCurrentGroup();
        if (null != group) {
            group.setAllSelected(check);
        }
    }
    
    /**
     * Covers hidden groups too, whereas checkVisible does not; only visible checked groups are
     * deleted.
     */
    public void checkAll(boolean checked) {
        for (int i = 0; i < groupKeys.size(); i++) {
            ((CacheCategory)groupMap.get(groupKeys.get(i))).setChecked(checked);
        }
    }
    
    public void checkVisible(boolean checked) {
        for (int i = 0; i < visibleKeys.size(); i++) {
            Integer group_id = (Integer) visibleKeys.get(i);
            ((CacheCategory) groupMap.get(group_id)).setChecked(checked);
        }
    }
    
    /**
     * Reloads everything: it clears the groups, queries all messages newest first, reports the
     * total as one SmsInfo, and then reports each message as it is grouped. onScanFinish follows
     * even when the query fails.
     */
    public void loadSms(StringTransformer callback) {
        reset();
        ContentResolver resolver = context.getContentResolver();
        if(resolver==null)
            return;
        final String[] projection = new String[]{"_id","thread_id", "address", "body", "date","type"};
        Uri uri = Uri.parse("content://sms/");
        
        Cursor cursor = null ;
        //按日期排序 
        try {
            cursor = resolver.query(uri, projection, null, null, "date desc");
            if (cursor != null
                    && cursor.moveToFirst()) {
                Logger2.logPrivacy("GetSMS-query-count-"+ Integer.toString(cursor.getCount()));
                int nIndexId = cursor.getColumnIndex("_id");
                int nIndexThreadId = cursor.getColumnIndex("thread_id");
                int nIndexNumber = cursor.getColumnIndex("address");
                int nIndexBody = cursor.getColumnIndex("body");
                int nIndexDate = cursor.getColumnIndex("date");
                int nIndexType = cursor.getColumnIndex("type");
                int interval = cursor.getCount() / 19; // 20個階段
                // The first reported item carries the cursor's total message count.
                SmsInfo info = new SmsInfo(context);
                info.setCount(cursor.getCount());
                if (null != listener) {
                    listener.onItemFound(CLEANER_TYPE.SMS_CLEANER, info);
                }
                
                do {
                    AppPrivacyInfo o = new AppPrivacyInfo(BasePrivacyInfo.INFO_TYPE.SMS_INFO);
                    // level holds the message id, flags the thread id, path the address, name the
                    // body, iconUrl the formatted date and count the message type.
                    o.setLevel(cursor.getInt(nIndexId));
                    o.setFlags(cursor.getInt(nIndexThreadId));
                    if (cursor.getString(nIndexNumber) != null) {
                        o.setPath(cursor.getString(nIndexNumber));
                    }
                    if (cursor.getString(nIndexBody) != null) {
                        o.setName(cursor.getString(nIndexBody));
                    }
                    SimpleDateFormat formator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The date column holds epoch milliseconds, formatted in the device's default
                    // time zone.
                    String date = formator.format(new Date(Long.parseLong(cursor.getString(nIndexDate))));
                    o.setIconUrl(date);
                    o.setCount(cursor.getInt(nIndexType));
                    
                    // Checked after the row is read but before it is added, so a cancel drops that
                    // row; groups built so far are still named and shown.
                    if (cancelled) {
                        break;
                    }
                    addPrivacyInfo(o);
                    if (null != listener) {
                        listener.onItemFound(CLEANER_TYPE.SMS_CLEANER, o);
                    }
                } while (cursor.moveToNext());
            } else {
                Logger2.logPrivacy("GetSMS-query-count-0");
            }
            
        } catch (Exception e) {
            // Groups read up to the failing row are kept and still processed below.
            e.printStackTrace();
            Logger2.logPrivacy("GetSMS-error-"+ e.getMessage());
        }finally{
            if(cursor!=null)
            {
                try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
                cursor = null;
            }
        }
        
        int n = 0;
        
        for (int i = 0; i < groupKeys.size(); i++) {
            CacheCategory group = (CacheCategory) getGroupById((Integer)groupKeys.get(i));
            String tipStr = group.getTitle();
            // Turns the group title (an address) into a category name. A null result leaves the
            // name unchanged, and an empty one puts the group under SHOW_TYPE_UNKNOWN.
            tipStr = callback.transform(tipStr, true);
            if (null != tipStr) {
                if (TextUtils.isEmpty(tipStr)) {
                    n = n + group.getItemCount();
                } else {
                    n = n + group.getItemCount();
                }
                group.setCategoryName(tipStr);
            }
        }
        
        // Every group starts visible, whatever the current showType is.
        visibleKeys.addAll(groupKeys);
        
        
        if (null != listener) {
            listener.onScanFinish(getType());
        }
        
        Logger2.logPrivacy("GetSMS-Completed");
    }
    
    /**
     * Rebuilds visibleKeys only when the type changes and returns whether it did; filtering relies
     * on the category names set by loadSms.
     */
    public boolean setShowType(SMS_GROUP_SHOW_TYPE type) {
        boolean hasChanged = false;
        if (showType != type) {
            showType = type;
            visibleKeys.clear();
            switch (showType) {
                case SHOW_TYPE_ALL:
                    visibleKeys.addAll(groupKeys);
                    break;
                    
                case SHOW_TYPE_CONTACTS:
                    for (int i = 0; i < groupKeys.size(); i++) {
                        if (!((CacheCategory)groupMap.get(groupKeys.get(i))).getCategoryName().equals("")) {
                            visibleKeys.add(groupKeys.get(i));
                        }
                    }
                    break;
                    
                case SHOW_TYPE_UNKNOWN:
                    for (int i = 0; i < groupKeys.size(); i++) {
                        if (((CacheCategory)groupMap.get(groupKeys.get(i))).getCategoryName().equals("")) {
                            visibleKeys.add(groupKeys.get(i));
                        }
                    }
                    break;
            }
            hasChanged = true;
        }
        return hasChanged;
    }

    /**
     * True when every visible group is checked, and also when no group is visible.
     */
    public boolean isAllChecked() {
        boolean checked = true;
        for (int i = 0; i < visibleKeys.size(); i++) {
            CacheCategory group = (CacheCategory) groupMap.get(visibleKeys.get(i));
            if (!group.isChecked()) {
                checked = false;
                break;
            }
        }
        
        return checked;
    }

    /**
     * Same effect as onDone: the loading and deleting loops stop at their next check.
     */
    public void stop() {
        cancelled = true;
    }
}
