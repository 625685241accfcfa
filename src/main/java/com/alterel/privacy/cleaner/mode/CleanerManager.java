/*
 * Coordinates a set of privacy cleaners. setCleanerType creates the cleaners for a mode and makes
 * this manager their listener. startScan and startCleaning then run each cleaner on its own
 * low-priority thread. The CleanerEventListener methods record found items per type in typeItems
 * and forward them by mode: in ALL mode to the data callback, which also fills itemMap with
 * CleanEntry records, otherwise to that mode's typed callback. Run start2 before setCleanerType so
 * cleaners get the session, and call setCleanerType before any event, since the mode switches read
 * cleanerType.
 */
package com.alterel.privacy.cleaner.mode;

import android.content.Context;
import android.os.Looper;

import com.alterel.util2.Logger2;
import com.alterel.sysutil.KcmHelper;
import com.alterel.device.ChinaVersionCheck;
import com.alterel.privacy.browserdata.ContactNameResolver;
import com.alterel.privacy.cleaner.AppDataCleaner;
import com.alterel.privacy.cleaner.BrowserCleaner;
import com.alterel.privacy.cleaner.CallLogCleaner;
import com.alterel.privacy.cleaner.SearchHistoryCleaner;
import com.alterel.privacy.cleaner.SmsCleaner;
import com.alterel.privacy.cleaner.mode.AbstractCleaner.CLEANER_TYPE;
import com.alterel.privacy.scanitem.AppDataItem;
import com.alterel.privacy.scanitem.BasePrivacyInfo;
import com.alterel.privacy.scanitem.BrowserItem;
import com.alterel.privacy.scanitem.CallLogInfo;
import com.alterel.privacy.scanitem.PriHistoryItem;
import com.alterel.privacy.scanitem.SmsInfo;
import com.alterel.sdk.IAppPrivacyCallback;
import com.alterel.sdk.IBrowserPrivacyCallback;
import com.alterel.sdk.ICallPrivacyCallback;
import com.alterel.sdk.IHistoryPrivacyCallback;
import com.alterel.sdk.IPrivacyDataCallback;
import com.alterel.sdk.ISMSPrivacyCallback;
import com.alterel.util.SqliteSession;
import com.cynorix.bean.AppPrivacyInfo;
import com.cynorix.bean.ScanItemInfo;
import com.cynorix.data.SecondaryHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 清理管理器
 */
public class CleanerManager implements CleanerEventListener {
	
	/** 进度回调. */
	public interface ProgressCallback {
		//开始
		void onStart();
		//结果
		void onItems(final ArrayList items, final int type);
		//停止
		void onEnd();
	}
	
	/**
	 * 清理项定义
	 */
	public class CleanEntry {
		/**
		 * Status record for one reported group, stored in itemMap under its tag; total is set when
		 * the item is reported, while found, enabled, checked and state are changed later by
		 * updateItem and onItemRemoved.
		 */
		public int type;
		public String tag;
		public int total = 0;
		public int found = 0;
		public boolean enabled = false;
		public boolean checked = false;
		/**
		 * Stays -1 until updateItem or onItemRemoved sets it; onItemRemoved always writes 0.
		 */
		public int state = -1;
	}
	
	/**
	 * 清理管理器
	 */
	public CleanerManager(final Context context) {
		cleaners.clear();
		pendingListeners.clear();
		this.context = context;
	}
	
	/**
	 * Every cleaner passed to addCleaner, in order; startScan, startCleaning and the count getters
	 * iterate it.
	 */
	private Vector cleaners = new Vector();
	/**
	 * ScanListeners registered through addScanListener, without duplicates; notifyDone signals
	 * each one.
	 */
	private List pendingListeners = new ArrayList();
	//存储分类结果
	private HashMap typeItems = new HashMap();
	/**
	 * Set only by setCleanerType for the chosen mode; the others stay null, so getCleaner and
	 * InfoThread see null for types that were not created.
	 */
	private SearchHistoryCleaner historyCleaner = null;
	private BrowserCleaner browserCleaner = null;
	private AppDataCleaner appDataCleaner = null;
	private SmsCleaner smsCleaner = null;
	private CallLogCleaner callLogCleaner = null;
	private Context context = null;
	/**
	 * Session from initHelper that addCleaner hands to each cleaner; it is null if start2 has not
	 * run yet or the helper init returned false.
	 */
	private SqliteSession helper = null;
	/**
	 * Incremented per added cleaner and decremented per onScanFinish.
	 */
	private int pendingCount = 0;
	
	/**
	 * Used only in ALL mode; each of the five typed callbacks below is used only in its own
	 * single-cleaner mode.
	 */
	private IPrivacyDataCallback dataCallback = null;
	private IBrowserPrivacyCallback browserCallback = null;
	private IHistoryPrivacyCallback historyCallback = null;
	private IAppPrivacyCallback appCallback = null;
	private ISMSPrivacyCallback smsCallback = null;
	private ICallPrivacyCallback callCallback = null;

	/**
	 * Converts a found item into the data callback's call for its type and stores a CleanEntry
	 * under a tag in itemMap. Each case casts to the class it expects. Any exception, including a
	 * failed cast or one thrown by the callback, is dropped, and then no entry is stored. Item
	 * kinds that set no tag, such as an AppPrivacyInfo SMS item, are stored under the null key,
	 * which HashMap allows, each replacing the previous one.
	 */
	private void reportDataItem(CLEANER_TYPE t, BasePrivacyInfo basePrivacyInfo) {
		if (dataCallback != null) {
			try {
				CleanEntry entry = new CleanEntry();
				switch (t) {
				case BROWSER_CLEANER: {
					BrowserItem item = (BrowserItem)basePrivacyInfo;
					String packageName = item.getPath();
					entry.type = 6;
					// onItemRemoved rebuilds this same key to find the entry; for example, name
					// "A" and path "p" give "A(p)".
					entry.tag = item.getName() + "(" + packageName + ")";
					if (item.getItems() != null) {
						entry.total = item.getItems().size();
					}
					
					dataCallback.onFindBrowserPrivacyItem(CLEANER_TYPE.BROWSER_CLEANER.ordinal(),
							item.getName(),
							item.getUrl(),
							item.getSize(),
							item.getPath());
				}
					break;
				case HISTORY_CLEANER: {
					PriHistoryItem item = (PriHistoryItem)basePrivacyInfo;
					String origin = item.getTitle() + item.getUrl();
					entry.type = 1;
					// Here total holds the item's uid; onItemRemoved later copies it into found.
					entry.total = item.getUid();
					// The visit count chooses the key: 2 keys the entry by title plus URL, 3 by
					// the clipboard tag, and any other value by the normal tag; onItemRemoved
					// looks up only the last two.
					if (item.getVisitCount() == 2) {
						entry.tag = origin;
					} else if (item.getVisitCount() == 3){
						entry.tag = "history_clipboard_tag";
					} else {
						entry.tag = "history_normal_tag";
					}
					
					dataCallback.onFindHistoryPrivacyItem(CLEANER_TYPE.HISTORY_CLEANER.ordinal(),
							item.getDisplayName(),
							null,
							item.getVisitCount(),
							item.getUrl(),
							item.getPath());
				}
					break;
				case APP_DATA_CLEANER: {
					AppDataItem item = (AppDataItem)basePrivacyInfo;
					String packageName = item.getName();
					entry.type = 2;
					entry.tag = item.getName();
					entry.total = 1;
					
					dataCallback.onFindAppPrivacyItem(CLEANER_TYPE.APP_DATA_CLEANER.ordinal(),
							item.getPath(),
							item.getTag(),
							true,
							item.getTitle());
				}
					break;
				case SMS_CLEANER:
					// SMS events carry either a summary SmsInfo, reported as prime data with its
					// count, or a per-app AppPrivacyInfo; any other class produces no call.
					if (basePrivacyInfo instanceof SmsInfo) {
						SmsInfo item = (SmsInfo)basePrivacyInfo;
						entry.type = 3;
						entry.tag = "sms_tag";
						entry.total = item.getCount();
						
						dataCallback.onFindSMSPrimePrivacyData(CLEANER_TYPE.SMS_CLEANER.ordinal(),
								item.getLabel(), item.getCount());
						
					} else if (basePrivacyInfo instanceof AppPrivacyInfo) {
						AppPrivacyInfo item = (AppPrivacyInfo)basePrivacyInfo;

						dataCallback.onFindSMSPrivacyItem(CLEANER_TYPE.SMS_CLEANER.ordinal(),
								item.getLabel(), item.getPath(),
								item.getCount(),
								item.getFlags(),
								item.getName(),
								item.getIconUrl());
					}
					break;
				case CALLLOG_CLEANER:
					// Call-log events split the same way: a CallLogInfo summary or a per-item
					// ScanItemInfo.
					if (basePrivacyInfo instanceof CallLogInfo) {
						CallLogInfo item = (CallLogInfo)basePrivacyInfo;
						entry.type = 4;
						entry.tag = "call_tag";
						entry.total = item.getCount();

						dataCallback.onFindCallPrimePrivacyData(CLEANER_TYPE.CALLLOG_CLEANER.ordinal(),
								item.getLabel(), item.getCount());
						
					} else if (basePrivacyInfo instanceof ScanItemInfo) {
						ScanItemInfo item = (ScanItemInfo)basePrivacyInfo;

						dataCallback.onFindCallPrivacyItem(CLEANER_TYPE.CALLLOG_CLEANER.ordinal(),
								item.getTitle(),
								item.getDescription(), item.getCount(),
								item.getPath(), item.getPackageName());
					}
					break;
				default:
					break;
				}
				
				//更新状态
				synchronized (itemMap) {
					itemMap.put(entry.tag, entry);
				}
			} catch (Exception e) {
				//ignore
			}
		}
	}
	
	/**
	 * Typed forwarders: each sends the item only to its own callback and only when that callback
	 * is set, and each swallows any exception, including a cast failure when the item is of
	 * another class.
	 */
	private void reportBrowserItem(CLEANER_TYPE t, BasePrivacyInfo basePrivacyInfo) {
		if (browserCallback != null) {
			try {
				BrowserItem item = (BrowserItem)basePrivacyInfo;
				browserCallback.onFindPrivacyDataItem(CLEANER_TYPE.BROWSER_CLEANER.ordinal(),
						item.getName(),
						item.getUrl(),
						item.getSize(),
						item.getPath());
			} catch (Exception e) {
				//ignore
			}
		}
	}

	private void reportHistoryItem(CLEANER_TYPE t, BasePrivacyInfo basePrivacyInfo) {
		if (historyCallback != null) {
			try {
				PriHistoryItem item = (PriHistoryItem)basePrivacyInfo;
				
				historyCallback.onFindPrivacyItem(CLEANER_TYPE.HISTORY_CLEANER.ordinal(),
						item.getDisplayName(),
						null,
						item.getVisitCount(),
						item.getUrl(),
						item.getPath());
			} catch (Exception e) {
				//ignore
			}
		}
	}

	private void reportAppItem(CLEANER_TYPE t, BasePrivacyInfo basePrivacyInfo) {
		if (appCallback != null) {
			try {
				AppDataItem item = (AppDataItem)basePrivacyInfo;
				appCallback.onFindPrivacyDataItem(CLEANER_TYPE.APP_DATA_CLEANER.ordinal(),
						item.getPath(),
						item.getTag(),
						true,
						item.getTitle());
			} catch (Exception e) {
				//ignore
			}
		}
	}

	/**
	 * Same split as the SMS branch of reportDataItem, but it uses the typed callback and stores no
	 * CleanEntry.
	 */
	private void reportSmsItem(CLEANER_TYPE t, BasePrivacyInfo basePrivacyInfo) {
		if (smsCallback != null) {
			try {
				if (basePrivacyInfo instanceof SmsInfo) {
					SmsInfo item = (SmsInfo)basePrivacyInfo;
					smsCallback.onFindPrimePrivacyData(CLEANER_TYPE.SMS_CLEANER.ordinal(),
							item.getLabel(), item.getCount());
					
				} else if (basePrivacyInfo instanceof AppPrivacyInfo) {
					AppPrivacyInfo item = (AppPrivacyInfo)basePrivacyInfo;

					smsCallback.onFindPrivacyItem(CLEANER_TYPE.SMS_CLEANER.ordinal(),
							item.getLabel(), item.getPath(),
							item.getCount(),
							item.getFlags(),
							item.getName(),
							item.getIconUrl());
				}
			} catch (Exception e) {
				//ignore
			}
		}
	}

	private void reportCallItem(CLEANER_TYPE t, BasePrivacyInfo basePrivacyInfo) {
		if (callCallback != null) {
			try {
				if (basePrivacyInfo instanceof CallLogInfo) {
					CallLogInfo item = (CallLogInfo)basePrivacyInfo;
					callCallback.onFindPrimePrivacyData(CLEANER_TYPE.CALLLOG_CLEANER.ordinal(),
							item.getLabel(), item.getCount());
					
				} else if (basePrivacyInfo instanceof ScanItemInfo) {
					ScanItemInfo item = (ScanItemInfo)basePrivacyInfo;
					callCallback.onFindPrivacyItem(CLEANER_TYPE.CALLLOG_CLEANER.ordinal(),
							item.getTitle(),
							item.getDescription(), item.getCount(),
							item.getPath(), item.getPackageName());
				}
			} catch (Exception e) {
				//ignore
			}
		}
	}

	/**
	 * Acquires a session from the shared SecondaryHolder only when KcmHelper.initKcmUtil(false)
	 * returns true; otherwise helper is reset to null.
	 */
	private void initHelper() {
		SecondaryHolder sessions = SecondaryHolder.getInstance();
		if (KcmHelper.initKcmUtil(false)) {
			helper = sessions.acquire();
			if(helper == null) {
			}
		} else {
			helper = null;
		}
	}
	
	/**
	 * Loads contacts through ContactNameResolver only when ChinaVersionCheck reports that version.
	 * Both Exception and Error are caught and logged, so a failed load does not stop start2.
	 */
	private void fetchContacts() {
		//国内版才访问通讯录
		if (ChinaVersionCheck.isChinaVersion()) {
			Logger2.logPrivacy("GetContactsInfo-start");
			try {
				final ContactNameResolver contactNameResolver = ContactNameResolver.getInstance(context);
				contactNameResolver.loadContacts();
			} catch(Exception e) {
				Logger2.logPrivacy("GetContactsInfo-error " + e.getMessage());
			} catch(Error e){
				Logger2.logPrivacy("GetContactsInfo-error " + e.getMessage());
			}			
		} else {
			Logger2.logPrivacy("GetContactsInfo-is not cn version,pass");
		}
	}

	/**
	 * Sends onStartScan(0) once per scan round: scanStarted blocks repeats from the other
	 * cleaners' starts until checkAllFinished clears it. The method is synchronized, so two
	 * cleaner threads starting together cannot both send it.
	 */
	private synchronized void notifyScanStart(final CLEANER_TYPE t) {
		if (dataCallback != null) {
			try {
				if (!scanStarted) {
					dataCallback.onStartScan(0);
					scanStarted = true;
				}
			} catch (Exception e) {
			}
		}
	}
	
	private void prepareBrowser(final CLEANER_TYPE t) {
	}
	
	private void prepareHistory(final CLEANER_TYPE t) {
	}
	
	private void prepareAppData(final CLEANER_TYPE t) {
	}
	
	private void prepareSms(final CLEANER_TYPE t) {
	}
	
	private void prepareCallLog(final CLEANER_TYPE t) {
	}
	
	/**
	 * Prepares the session and the contacts; call it before setCleanerType, because addCleaner
	 * hands each cleaner the helper value that is current at that moment.
	 */
	public void start2() {
		initHelper();
		fetchContacts();
	}

	@Override
	public void onScanStart(final CLEANER_TYPE t) {
		synchronized (typeItems) {
			if (!typeItems.containsKey(t)) {
				typeItems.put(t, new ArrayList());
			} else {
				//duplicated start
				return;
			}
		}
		
		// Switching on a null enum throws NullPointerException, so a mode must already be set.
		switch (cleanerType) {
		case ALL:
			notifyScanStart(t);
			break;
		case BROWSER_CLEANER:
			prepareBrowser(t);
			break;
		case HISTORY_CLEANER:
			prepareHistory(t);
			break;
		case APP_DATA_CLEANER:
			prepareAppData(t);
			break;
		case SMS_CLEANER:
			prepareSms(t);
			break;
		case CALLLOG_CLEANER:
			prepareCallLog(t);
			break;
		default:
			
			break;
		}
	}
	
	@Override
	public void onItemFound(final CLEANER_TYPE t, final BasePrivacyInfo basePrivacyInfo) {
		// A null type or item is ignored. An item is recorded only if its type's list exists, that
		// is, after onScanStart for that type in this round, and it is forwarded by mode whether
		// or not it was recorded.
		if (t == null || basePrivacyInfo == null) {
			return;
		}
		
		//record
		synchronized (typeItems) {
			if (typeItems.containsKey(t)) {
				if (basePrivacyInfo != null) {
					((ArrayList)typeItems.get(t)).add(basePrivacyInfo);
				}
			}
		}
		
		switch (cleanerType) {
		case ALL:
			// with rich info
			reportDataItem(t, basePrivacyInfo);
			break;
		case BROWSER_CLEANER:
			reportBrowserItem(t, basePrivacyInfo);
			break;
		case HISTORY_CLEANER:
			reportHistoryItem(t, basePrivacyInfo);
			break;
		case APP_DATA_CLEANER:
			reportAppItem(t, basePrivacyInfo);
			break;
		case SMS_CLEANER:
			reportSmsItem(t, basePrivacyInfo);
			break;
		case CALLLOG_CLEANER:
			reportCallItem(t, basePrivacyInfo);
			break;
		default:
			break;
		}
	}
	
	/**
	 * setListener makes the cleaner call back addScanListener, which puts the cleaner into
	 * pendingListeners.
	 */
	public synchronized void addCleaner(final AbstractCleaner cleaner) {
		this.pendingCount++;
		cleaner.setListener(this);
		cleaner.setHelper(helper);
		cleaners.add(cleaner);
	}
	
	@Override
	public void addScanListener(final ScanListener listener) {
		// List.contains compares with equals, so the same listener is never added twice.
		if (listener != null && !pendingListeners.contains(listener)) {
			pendingListeners.add(listener);
		}
	}

	public void setAppCallback(final IAppPrivacyCallback appCallback) {
		this.appCallback = appCallback;
	}

	public void setBrowserCallback(final IBrowserPrivacyCallback browserCallback) {
		this.browserCallback = browserCallback;
	}

	public void setCallCallback(final ICallPrivacyCallback callCallback) {
		this.callCallback = callCallback;
	}

	public void setHistoryCallback(final IHistoryPrivacyCallback historyCallback) {
		this.historyCallback = historyCallback;
	}

	public void setDataCallback(final IPrivacyDataCallback dataCallback) {
		this.dataCallback = dataCallback;
	}

	public void setSmsCallback(final ISMSPrivacyCallback smsCallback) {
		this.smsCallback = smsCallback;
	}
	/** HashMap. */
	HashMap itemMap = new HashMap();

	/**
	 * Updates the CleanEntry stored under tag. A value of -2 in any argument leaves that field
	 * unchanged; for enabled and checked, 1 means true and any other value means false. For
	 * example, updateItem(tag, -2, 1, 5, -2) sets found to 5 and checked to true and leaves
	 * enabled and state alone. An unknown tag does nothing.
	 */
	public void updateItem(final Object tag, final int enabled, final int checked, final int total, final int state) {
		synchronized (itemMap) {
			CleanEntry entry = (CleanEntry)itemMap.get(tag);
			if (entry != null) {
				if (total != -2) {
					entry.found = total;
				}
				
				if (enabled != -2) {
					entry.enabled = (enabled == 1);
				}
				
				if (checked != -2) {
					entry.checked = (checked == 1);
				}
				
				if (state != -2) {
					entry.state = state;
				}
			}
		}
	}

	/**
	 * Mode chosen by setCleanerType; it decides which callbacks the event methods use.
	 */
	private CLEANER_TYPE cleanerType = null;

	/**
	 * Guards notifyScanStart so onStartScan is sent once per round.
	 */
	private boolean scanStarted = false;
	
	/**
	 * Indexed by CLEANER_TYPE ordinal. ALL (0) and FILE_CACHE_CLEANER (4) start true and are never
	 * reset, so a round ends once the other five types have each finished.
	 */
	private boolean[] typeDone;
	{
		typeDone =  new boolean[]{
			true,
			false,
			false,
			false,
			true,
			false,
			false,
		};
	}

	/**
	 * Single-mode finish reporters: each tells its own callback the scan is done and ignores any
	 * exception.
	 */
	private void reportBrowserFinish(final CLEANER_TYPE t) {
		if (browserCallback != null) {
			try {
				browserCallback.onPrivacyDataScanFinish();
			} catch (Exception e) {
			}
		}
	}

	private void reportHistoryFinish(final CLEANER_TYPE t) {
		if (historyCallback != null) {
			try {
				historyCallback.onPrivacyDataScanFinish();
			} catch (Exception e) {
			}
		}
	}

	private void reportAppFinish(final CLEANER_TYPE t) {
		if (appCallback != null) {
			try {
				appCallback.onPrivacyDataScanFinish();
			} catch (Exception e) {
			}
		}
	}

	private void reportSmsFinish(final CLEANER_TYPE t) {
		if (smsCallback != null) {
			try {
				smsCallback.onPrivacyDataScanFinish();
			} catch (Exception e) {
			}
		}
	}

	private void reportCallFinish(final CLEANER_TYPE t) {
		if (callCallback != null) {
			try {
				callCallback.onPrivacyDataScanFinish();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Marks t as done. Once every slot is true, it resets all slots except ALL and
	 * FILE_CACHE_CLEANER for the next round, clears scanStarted and reports
	 * onPrivacyDataScanFinish. For example, after browser, history, app data and SMS finish, slot
	 * 6 (call log) is still false; its finish completes the array and fires the callback. Nothing
	 * is tracked while no data callback is set.
	 */
	private void checkAllFinished(final CLEANER_TYPE t) {
		if (dataCallback != null && t != null) {
			typeDone[t.ordinal()] = true;
			boolean finished = true;
			
			try {
				for (int i = 0; i < typeDone.length; ++i) {
					if (!typeDone[i]) {
						finished = false;
					}
				}
				
				if (finished) {
					scanStarted = false;
					for (int i = 0; i < typeDone.length; ++i) {
						if (i != CLEANER_TYPE.ALL.ordinal()
								&& i != CLEANER_TYPE.FILE_CACHE_CLEANER.ordinal()) {
							typeDone[i] = false;
						}
					}
					
					dataCallback.onPrivacyDataScanFinish();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Wall-clock time of the last startScan call.
	 */
	private long startTime = 0;
	/** 开始扫描 */
	public synchronized void startScan() {
		// Clearing typeItems lets each type's onScanStart be accepted again. Each cleaner then
		// scans on its own minimum-priority thread, so this returns at once and the events arrive
		// from those threads.
		startTime = System.currentTimeMillis();
		typeItems.clear();

		for (int i = 0; i < cleaners.size(); ++i) {
			final AbstractCleaner cleaner = (AbstractCleaner) cleaners.get(i);
			if (cleaner != null) {
				final ScanThread thread = new ScanThread(cleaner);
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
			}
		}
	}

	@Override
	public void onScanFinish(final CLEANER_TYPE t) {
		// Counts down one per finished scan.
		--this.pendingCount;
		synchronized (typeItems) {
			// The mode dispatch runs under the typeItems lock, so finish reports are serialized
			// with the item recording and removal done under that lock.
			switch (cleanerType) {
			case ALL:
				// with rich info
				checkAllFinished(t);
				break;
			case BROWSER_CLEANER:
				reportBrowserFinish(t);
				break;
			case HISTORY_CLEANER:
				reportHistoryFinish(t);
				break;
			case APP_DATA_CLEANER:
				reportAppFinish(t);
				break;
			case SMS_CLEANER:
				reportSmsFinish(t);
				break;
			case CALLLOG_CLEANER:
				reportCallFinish(t);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onItemRemoved(final CLEANER_TYPE t, final BasePrivacyInfo basePrivacyInfo) {
		//记录移除项目
		synchronized (typeItems) {
			// Removes the item from its type's list by equals; a type without a list is skipped.
			if (typeItems.containsKey(t)) {
				((ArrayList)typeItems.get(t)).remove(basePrivacyInfo);
			}
		}
		
		//更新项
		synchronized (itemMap) {
			// Marks the group entry for a removed item as checked with state 0. A history item
			// updates the clipboard entry when its visit count is 3 and the normal entry
			// otherwise, setting found to the stored total. A browser item rebuilds the name(path)
			// key and sets found to 1.
			if (basePrivacyInfo instanceof PriHistoryItem) {
				PriHistoryItem phi = (PriHistoryItem) basePrivacyInfo;
				CleanEntry historyEntry = null;
				if(phi.getVisitCount() == 3){
					historyEntry = (CleanEntry)itemMap.get("history_clipboard_tag");
				} else {
					historyEntry = (CleanEntry)itemMap.get("history_normal_tag");
				}
				if (historyEntry != null) {
					historyEntry.checked = true;
					historyEntry.found = historyEntry.total;
					historyEntry.state = 0;
				}
			} else if (basePrivacyInfo instanceof BrowserItem) {
				BrowserItem bi = (BrowserItem) basePrivacyInfo;
				
				CleanEntry browserEntry = (CleanEntry)itemMap.get(bi.getName() + "(" + bi.getPath() + ")");
				if (browserEntry != null) {
					browserEntry.checked = true;
					browserEntry.state = 0;
					browserEntry.found = 1;
				}
			}
		}
	}
	
	/**
	 * Runs one cleaner's scan off the caller's thread.
	 */
	private class ScanThread extends Thread {
		private AbstractCleaner cleaner;

		public ScanThread(final AbstractCleaner cleaner) {
			super();
			this.cleaner = cleaner;
		}

		public void run() {
			this.cleaner.scan();
		}
	}

	/** 通知所有扫描监听完成 */
	public void notifyDone() {
		// Calls onDone on every registered ScanListener, which includes each cleaner that
		// registered itself through setListener.
		if (pendingListeners != null && pendingListeners.size() > 0) {
			for (ScanListener listener : (List<ScanListener>) pendingListeners) {
				listener.onDone();
			}
		}
	}

	@Override
	public void onCleanStart(final CLEANER_TYPE t) {
	}

	/**
	 * Removes one item on a new minimum-priority thread; only HISTORY_CLEANER and BROWSER_CLEANER
	 * items are acted on.
	 */
	public synchronized void cleanItem(final CLEANER_TYPE t, final BasePrivacyInfo basePrivacyInfo) {
		InfoThread thread = new InfoThread(basePrivacyInfo, t);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private class InfoThread extends Thread {
		private BasePrivacyInfo info;
		private CLEANER_TYPE type;

		private InfoThread(final BasePrivacyInfo info, final CLEANER_TYPE type) {
			super();
			this.info = info;
			this.type = type;
		}

		public void run() {
			// Gives this new thread a Looper, so code running on it can create an Android Handler.
			Looper.prepare();
			// Needs the matching cleaner created by setCleanerType with ALL or that type;
			// otherwise the field is null and the call throws.
			if (type == CLEANER_TYPE.HISTORY_CLEANER) {
				historyCleaner.cleanItem((PriHistoryItem) info);
			} else if (type == CLEANER_TYPE.BROWSER_CLEANER) {
				browserCleaner.removeItem((BrowserItem)info);
			}
		}
	}

	/**
	 * Sums each cleaner's own found count; getCleanedCount below sums cleaned counts the same way.
	 */
	public synchronized int getFoundCount() {
		int count = 0;

		for (int i = 0; i < cleaners.size(); ++i) {
			final AbstractCleaner cleaner = (AbstractCleaner)cleaners.get(i);
			count += cleaner.getFoundCount();
		}

		return count;
	}

	@Override
	public void onCleanFinish(final CLEANER_TYPE t) {
		synchronized (typeItems) {
			
		}
	}

	public synchronized int getCleanedCount() {
		int count = 0;

		for (int i = 0; i < cleaners.size(); ++i) {
			final AbstractCleaner cleaner = (AbstractCleaner)cleaners.get(i);
			count += cleaner.getCleanedCount();
		}

		return count;
	}

	/**
	 * Sets the mode and creates its cleaners, registering each through addCleaner; ALL creates all
	 * five. Each call appends to the list without removing earlier cleaners, and a null type
	 * changes nothing.
	 */
	public void setCleanerType(final CLEANER_TYPE type) {
		if (type != null) {
			this.cleanerType = type;
			switch (this.cleanerType) {
			case ALL:
				browserCleaner = new BrowserCleaner(context);
				browserCleaner.setScanMode(1);
				addCleaner((AbstractCleaner)browserCleaner);
				historyCleaner = new SearchHistoryCleaner(context);
				addCleaner((AbstractCleaner)historyCleaner);
				appDataCleaner = new AppDataCleaner(context);
				addCleaner((AbstractCleaner)appDataCleaner);
				smsCleaner = new SmsCleaner(context);
				addCleaner((AbstractCleaner)smsCleaner);
				callLogCleaner = new CallLogCleaner(context);
				addCleaner((AbstractCleaner)callLogCleaner);
				break;
			case BROWSER_CLEANER:
				browserCleaner = new BrowserCleaner(context);
				browserCleaner.setScanMode(1);
				addCleaner((AbstractCleaner)browserCleaner);
				break;
			case HISTORY_CLEANER:
				historyCleaner = new SearchHistoryCleaner(context);
				addCleaner((AbstractCleaner)historyCleaner);
				break;
			case APP_DATA_CLEANER:
				appDataCleaner = new AppDataCleaner(context);
				addCleaner((AbstractCleaner)appDataCleaner);
				break;
			case SMS_CLEANER:
				smsCleaner = new SmsCleaner(context);
				addCleaner((AbstractCleaner)smsCleaner);
				break;
			case CALLLOG_CLEANER:
				callLogCleaner = new CallLogCleaner(context);
				addCleaner((AbstractCleaner)callLogCleaner);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Starts a FlushThread over itemMap and returns without waiting for it.
	 */
	public void startPendingThread() {
		(new FlushThread(this)).start();
	}
	
	/**
	 * ALL starts a clean thread for every cleaner. Any other type starts one only for the first
	 * cleaner of that type and then stops looking. The loop also stops at the first null entry.
	 */
	public synchronized void startCleaning(final CLEANER_TYPE t) {
		for (int i = 0; i < cleaners.size(); ++i) {
			final AbstractCleaner cleaner = (AbstractCleaner)cleaners.get(i);
			if (cleaner != null) {
				if (t == CLEANER_TYPE.ALL) {
					CleanThread thread = new CleanThread(cleaner);
					thread.setPriority(Thread.MIN_PRIORITY);
					thread.start();
				} else {
					if (t == cleaner.getType()) {
						CleanThread thread = new CleanThread(cleaner);
						thread.setPriority(Thread.MIN_PRIORITY);
						thread.start();
						break;
					}
				}
			} else {
				break;
			}
		}
	}

	/**
	 * Maps a type to its cleaner field; ALL, FILE_CACHE_CLEANER and null give null, as does any
	 * type that setCleanerType has not created.
	 */
	public AbstractCleaner getCleaner(final CLEANER_TYPE type) {
		return (type == CLEANER_TYPE.APP_DATA_CLEANER) ? this.appDataCleaner
				: (type == CLEANER_TYPE.HISTORY_CLEANER ? this.historyCleaner
						: (type == CLEANER_TYPE.SMS_CLEANER ? this.smsCleaner
							: (type == CLEANER_TYPE.CALLLOG_CLEANER ? this.callLogCleaner
								: (type == CLEANER_TYPE.BROWSER_CLEANER ? this.browserCleaner
									: null))));
	}

	/**
	 * Runs one cleaner's clean off the caller's thread.
	 */
	private class CleanThread extends Thread {
		private AbstractCleaner cleaner;

		public CleanThread(final AbstractCleaner cleaner) {
			super();
			this.cleaner = cleaner;
		}

		public void run() {
			this.cleaner.clean();
		}
	}

	public static final int MODE_FIRST = 1;	
	public static final int MODE_SECOND = 2;	
	public static final int MODE_THIRD = 3;

}
