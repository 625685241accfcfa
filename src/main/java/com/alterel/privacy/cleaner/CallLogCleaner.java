/*
 * Reads the device call log through the ContentResolver, groups its rows by phone number into
 * CacheGroup objects, and deletes the rows of the numbers the user has checked. scan() resets the
 * cancel flag and then either reports an empty CallLogInfo or runs loadCallLogs, which fills
 * entriesByNumber, allNumbers and visibleNumbers and reports each row to the inherited listener.
 * setShowType narrows visibleNumbers, the checked flag on each group decides what clean() removes,
 * and the deletion runs on at most one CleanThread at a time. The cancelled flag is shared by the
 * scan loop and the clean loop: onDone and stopClean set it, while scan and CleanThread.run clear
 * it.
 */
package com.alterel.privacy.cleaner;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;

import com.cynorix.bean.CacheGroup;
import com.cynorix.bean.ScanItemInfo;
import com.alterel.callback.ProgressListener;
import com.alterel.callback.StringTransformer;
import com.alterel.device.ChinaVersionCheck;
import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.scanitem.BasePrivacyInfo;
import com.alterel.privacy.scanitem.CallLogInfo;
import com.alterel.util2.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallLogCleaner extends AbstractCleaner
{
  /**
   * Maps each number to its CacheGroup; both lists below hold only keys into this map, so a number
   * must be added to or removed from all three together.
   */
  private Map entriesByNumber;
  /**
   * Every grouped number in first-seen order, which is newest call first because the query sorts
   * by date desc.
   */
  private List allNumbers = null;
  /**
   * Subset of allNumbers chosen by showType; getEntryAt, setVisibleChecked, isAllSelected and
   * getSelectedCount2 all read through it.
   */
  private List visibleNumbers = null;
  /**
   * Non-null while a clean is running; it is read and written only under lock.
   */
  private CleanThread cleanThread = null;
  private boolean cancelled = false;
  private Object lock = new Object();
  CALL_LOG_SHOW_TYPE showType = CALL_LOG_SHOW_TYPE.SHOW_TYPE_ALL;
  Context context;

  public CallLogCleaner(Context paramContext)
  {
    super(AbstractCleaner.CLEANER_TYPE.CALLLOG_CLEANER);
    this.context = paramContext;
    this.entriesByNumber = new HashMap();
    this.allNumbers = new ArrayList();
    this.visibleNumbers = new ArrayList();
  }

  /**
   * Groups a row by its description, which holds the number. A new group takes the row's date,
   * time and name. A later row with a non-empty name fills a still-empty group name: rows for one
   * number named "" and then "Ann" end with group name "Ann".
   */
  private void mergeCallLog(ScanItemInfo paramScanItemInfo)
  {
    if (entriesByNumber.containsKey(paramScanItemInfo.getDescription()))
    {
      CacheGroup localCacheGroup = (CacheGroup)this.entriesByNumber.get(paramScanItemInfo.getDescription());
      localCacheGroup.addItem(paramScanItemInfo);
      if ((localCacheGroup.getGroupName().equals("")) && (!paramScanItemInfo.getTitle().equals("")))
        localCacheGroup.setGroupName(paramScanItemInfo.getTitle());
    }
    else
    {
      CacheGroup localCacheGroup = new CacheGroup();
      localCacheGroup.addItem(paramScanItemInfo);
      localCacheGroup.setPath(paramScanItemInfo.getPath());
      localCacheGroup.setSummary(paramScanItemInfo.getPackageName());
      localCacheGroup.setGroupName(paramScanItemInfo.getTitle());
      localCacheGroup.setTitle(paramScanItemInfo.getDescription());
      this.entriesByNumber.put(paramScanItemInfo.getDescription(), localCacheGroup);
      this.allNumbers.add(paramScanItemInfo.getDescription());
    }
  }

  /**
   * If a clean is already running the call does nothing, so this listener gets no callbacks.
   */
  private void startCleanThread(ProgressListener paramProgressListener)
  {
    synchronized (this.lock)
    {
      if (this.cleanThread == null)
      {
        this.cleanThread = new CleanThread(paramProgressListener);
        this.cleanThread.start();
      }
      return;
    }
  }

  /**
   * Makes two passes over the checked numbers: the first sums their item counts and reports the
   * total through onProgress, and the second deletes each number's rows.
   */
  private void cleanAll(ProgressListener paramProgressListener)
  {
    int i = 0;
    List localList = getSelectedNumbers();
    int total = 0;
    for (String str : (List<String>)localList)
    {
      CacheGroup localCacheGroup = getEntry(str);
      total = localCacheGroup != null ? localCacheGroup.getItemCount() + total : total;
    }
    paramProgressListener.onProgress(total);
    int j = localList.size();
    for (; i < j; i++)
    {
      String str = (String)localList.get(i);
      // Checked before each number, so stopping leaves the remaining numbers undeleted and skips
      // the final onStart here.
      if (this.cancelled)
        return;
      paramProgressListener.onResult(str, getEntry(str).getItemCount());
      try
      {
        // Logs only the length of the number, not its digits.
        if (!TextUtils.isEmpty(str))
          Logger2.logPrivacy("clean call log:" + Integer.toString(str.length()));
        // Deletes every provider row with this exact number; a failure is logged and the loop
        // moves on to the next number. The local map and lists are left unchanged.
        this.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number=?", new String[] { str });
      }
      catch (Exception localException)
      {
        Logger2.logPrivacy(localException.getLocalizedMessage());
        localException.printStackTrace();
      }
    }
    paramProgressListener.onStart();
  }

  private CacheGroup getEntry(String paramString)
  {
    return (CacheGroup)this.entriesByNumber.get(paramString);
  }

  /**
   * Iteration follows the HashMap key set, so the deletion order does not match the display order.
   */
  private List getSelectedNumbers()
  {
    ArrayList localArrayList = new ArrayList();
    for (String str : (Set<String>)this.entriesByNumber.keySet())
    {
      if (((CacheGroup)this.entriesByNumber.get(str)).isChecked())
        localArrayList.add(str);
    }
    return localArrayList;
  }

  @Override
  public int getFoundCount()
  {
    return 0;
  }

  /**
   * Indexes the filtered list; any index outside it returns null.
   */
  public CacheGroup getEntryAt(int paramInt)
  {
    if ((paramInt < this.visibleNumbers.size()) && (paramInt >= 0))
      return (CacheGroup)this.entriesByNumber.get(this.visibleNumbers.get(paramInt));
    return null;
  }

  /**
   * paramContext is not used; deletion goes through the context passed to the constructor.
   */
  public void clean(Context paramContext, ProgressListener paramProgressListener)
  {
    startCleanThread(paramProgressListener);
  }

  /**
   * Runs on the caller's thread and first clears all three collections, so a second call rebuilds
   * them from scratch.
   */
  public void loadCallLogs(StringTransformer paramStringTransformer)
  {
    String[] arrayOfString = { "_id", "name", "number", "date", "type" };
    Uri localUri = Uri.parse("content://call_log/calls");
    ContentResolver localContentResolver = this.context.getContentResolver();
    Cursor localCursor = null;
    this.entriesByNumber.clear();
    this.allNumbers.clear();
    this.visibleNumbers.clear();
    try
    {
      boolean isSamsung = false;
      if (Build.BRAND.toLowerCase().contains("samsung"))
      {
        // A non-empty "logtype" column lets entries of log type 300 be filtered out below
        try
        {
          localCursor = localContentResolver.query(localUri, new String[] { "logtype" }, null, null, null);
          // Counts as supported only when the probe query returns at least one row; a query
          // failure leaves it false.
          isSamsung = (localCursor != null) && (localCursor.getCount() > 0);
          Logger2.logPrivacy("GetCallLog-isSamsung-" + (isSamsung ? "true" : "false"));
        }
        catch (Exception localException)
        {
          Logger2.logPrivacy("GetCallLog-error " + localException.getMessage());
        }
        finally
        {
          if (localCursor != null)
          {
            try
            {
              localCursor.close();
            }
            catch (Exception localException)
            {
              localException.printStackTrace();
              Logger2.logPrivacy("GetCallLog-error " + localException.getMessage());
            }
            catch (Error localError)
            {
              localError.printStackTrace();
              Logger2.logPrivacy("GetCallLog-error " + localError.getMessage());
            }
            // Set to null so the outer finally does not close this cursor a second time.
            localCursor = null;
          }
        }
      }
      String str = isSamsung ? "logtype != 300" : null;
      localCursor = localContentResolver.query(localUri, arrayOfString, str, null, "date desc");
      if ((localCursor != null) && (localCursor.moveToFirst()))
      {
        int j = localCursor.getCount();
        Logger2.logPrivacy("GetCallLog-query-count-" + Integer.toString(j));
        int step = j / 19;
        // The summary item carrying the total row count is reported before any single row.
        CallLogInfo localCallLogInfo = new CallLogInfo(this.context);
        localCallLogInfo.setCount(j);
        if (this.listener != null)
          this.listener.onItemFound(getType(), localCallLogInfo);
        do
        {
          ScanItemInfo localScanItemInfo = new ScanItemInfo(BasePrivacyInfo.INFO_TYPE.CALL_LOG_INFO);
          // Column order follows arrayOfString: id into level, name into title, number into
          // description, date into path and packageName, call type into count.
          localScanItemInfo.setLevel(localCursor.getInt(0));
          localScanItemInfo.setTitle(localCursor.getString(1));
          localScanItemInfo.setDescription(localCursor.getString(2));
          // A null or non-numeric date throws here; the outer catch then ends the whole loop, but
          // the groups merged so far stay.
          Date localDate = new Date(Long.parseLong(localCursor.getString(3)));
          localScanItemInfo.setPath(new SimpleDateFormat("yyyy-MM-dd").format(localDate));
          localScanItemInfo.setPackageName(new SimpleDateFormat(" HH:mm:ss").format(localDate));
          localScanItemInfo.setCount(localCursor.getInt(4));
          // The cancel check comes after the row is built but before it is merged, so that row is
          // dropped.
          if (this.cancelled)
            break;
          mergeCallLog(localScanItemInfo);
          if (this.listener != null)
            this.listener.onItemFound(getType(), localScanItemInfo);
        }
        while (localCursor.moveToNext());
      }
      if (localCursor != null)
      {
        localCursor.close();
        localCursor = null;
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      Logger2.logPrivacy("GetCallLog-error " + localException1.getMessage());
    }
    finally
    {
      if (localCursor != null)
      {
        try
        {
          localCursor.close();
        }
        catch (Exception localException2)
        {
          localException2.printStackTrace();
        }
        catch (Error localError2)
        {
          localError2.printStackTrace();
        }
      }
    }
    // Groups still without a name get one from the transformer, which receives the number and
    // true; a null result leaves the name empty.
    for (int i = 0; i < this.allNumbers.size(); i++)
    {
      CacheGroup localCacheGroup = getEntry((String)this.allNumbers.get(i));
      if (localCacheGroup.getGroupName().equals(""))
      {
        String str = paramStringTransformer.transform(localCacheGroup.getTitle(), true);
        if (str != null)
          localCacheGroup.setGroupName(str);
      }
    }
    // setShowType only refilters when the type changes.
    this.visibleNumbers.addAll(this.allNumbers);
    if (this.listener != null)
      this.listener.onScanFinish(getType());
    Logger2.logPrivacy("GetCallLog-completed");
  }

  /**
   * Removes the number from this object only; the provider rows are untouched, unlike
   * deleteNumber.
   */
  public void removeNumber(String paramString)
  {
    int i = 0;
    for (int j = 0; j < this.visibleNumbers.size(); j++)
    {
      if (paramString.equals(this.visibleNumbers.get(j)))
      {
        this.visibleNumbers.remove(j);
        break;
      }
    }
    for (; i < this.allNumbers.size(); i++)
    {
      if (paramString.equals(this.allNumbers.get(i)))
      {
        this.allNumbers.remove(i);
        break;
      }
    }
    if (this.entriesByNumber.containsKey(paramString))
      this.entriesByNumber.remove(paramString);
  }

  /**
   * Sets every group, including those hidden by showType, whereas setVisibleChecked touches only
   * the shown ones.
   */
  public void setAllChecked(boolean paramBoolean)
  {
    for (int i = 0; i < this.allNumbers.size(); i++)
      ((CacheGroup)this.entriesByNumber.get(this.allNumbers.get(i))).setChecked(paramBoolean);
  }

  /**
   * Returns false and keeps the list as it is when the type is unchanged. CONTACTS keeps groups
   * with a non-empty name and UNKNOWN keeps those with an empty one, each in allNumbers order.
   */
  public boolean setShowType(CALL_LOG_SHOW_TYPE paramCALL_LOG_SHOW_TYPE)
  {
    boolean changed = false;
    if (this.showType != paramCALL_LOG_SHOW_TYPE)
    {
      this.showType = paramCALL_LOG_SHOW_TYPE;
      this.visibleNumbers.clear();
      switch (paramCALL_LOG_SHOW_TYPE)
      {
      case SHOW_TYPE_ALL:
        this.visibleNumbers.addAll(this.allNumbers);
        break;
      case SHOW_TYPE_CONTACTS:
        for (int m = 0; m < this.allNumbers.size(); m++)
          if (!((CacheGroup)this.entriesByNumber.get(this.allNumbers.get(m))).getGroupName().equals(""))
            this.visibleNumbers.add(this.allNumbers.get(m));
        break;
      case SHOW_TYPE_UNKNOWN:
        for (int n = 0; n < this.allNumbers.size(); n++)
          if (((CacheGroup)this.entriesByNumber.get(this.allNumbers.get(n))).getGroupName().equals(""))
            this.visibleNumbers.add(this.allNumbers.get(n));
        break;
      default:
        break;
      }
      changed = true;
    }
    return changed;
  }

  @Override
  public int getFoundSize()
  {
    return 1;
  }

  /**
   * The local entry is removed even when the provider delete throws.
   */
  public void deleteNumber(String paramString)
  {
    try
    {
      if (!TextUtils.isEmpty(paramString))
        Logger2.logPrivacy("clean group call log:" + Integer.toString(paramString.length()));
      this.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number=?", new String[] { paramString });
    }
    catch (Exception localException)
    {
      Logger2.logPrivacy(localException.getLocalizedMessage());
      localException.printStackTrace();
    }
    removeNumber(paramString);
  }

  public void setVisibleChecked(boolean paramBoolean)
  {
    for (int i = 0; i < this.visibleNumbers.size(); i++)
      ((CacheGroup)this.entriesByNumber.get(this.visibleNumbers.get(i))).setChecked(paramBoolean);
  }

  @Override
  public int getCleanedCount()
  {
    return 0;
  }

  /**
   * Sums item counts over every grouped number, skipping empty numbers and numbers with no group.
   */
  @Override
  public int getCleanedSize()
  {
    int i = 0;
    for (int j = 0; j < this.allNumbers.size(); j++)
    {
      String str = (String)this.allNumbers.get(j);
      if (!TextUtils.isEmpty(str))
      {
        CacheGroup localCacheGroup = (CacheGroup)this.entriesByNumber.get(str);
        if (localCacheGroup != null)
          i += localCacheGroup.getItemCount();
      }
    }
    return i;
  }

  @Override
  public int getSelectedCount()
  {
    return 0;
  }

  @Override
  public void onDone()
  {
    this.cancelled = true;
  }

  @Override
  public void scan()
  {
    // Clears a stop left by onDone or stopClean before the new scan starts.
    this.cancelled = false;
    if (this.listener != null)
      this.listener.onScanStart(getType());
    // When isChinaVersion() returns false, no query runs: the listener gets an empty CallLogInfo
    // followed by onScanFinish.
    if (!ChinaVersionCheck.isChinaVersion())
    {
      Logger2.logPrivacy("GetCallLog-is not cn version,pass ");
      if (this.listener != null)
      {
        CallLogInfo localCallLogInfo = new CallLogInfo(this.context);
        this.listener.onItemFound(getType(), localCallLogInfo);
        this.listener.onScanFinish(getType());
      }
    }
    else
    {
      loadCallLogs(new SearchCallback(this));
    }
  }

  @Override
  protected void clean()
  {
  }

  /**
   * Counts the rows of every visible group, checked or not.
   */
  public int getSelectedCount2()
  {
    int i = 0;
    for (int j = 0; j < this.visibleNumbers.size(); j++)
      i += ((CacheGroup)this.entriesByNumber.get(this.visibleNumbers.get(j))).getItemCount();
    return i;
  }

  public int getAllCount()
  {
    return this.allNumbers.size();
  }

  public int getVisibleCount()
  {
    return this.visibleNumbers.size();
  }

  public CALL_LOG_SHOW_TYPE getShowType()
  {
    return this.showType;
  }

  /**
   * Returns true for an empty visible list.
   */
  public boolean isAllSelected()
  {
    for (int i = 0; i < this.visibleNumbers.size(); i++)
    {
      if (!((CacheGroup)this.entriesByNumber.get(this.visibleNumbers.get(i))).isChecked())
        return false;
    }
    return true;
  }

  public void stopClean()
  {
    this.cancelled = true;
  }

  private class CleanThread extends Thread
  {
    ProgressListener listener;

    public CleanThread(ProgressListener paramProgressListener)
    {
      this.listener = paramProgressListener;
    }

    @Override
    public void run()
    {
      // Clears any stop requested before the thread began running, so that request has no effect.
      CallLogCleaner.this.cancelled = false;
      CallLogCleaner.this.cleanAll(this.listener);
      this.listener.onStart();
      // Releasing the slot under lock lets the next startCleanThread call create a new thread.
      synchronized (CallLogCleaner.this.lock)
      {
        CallLogCleaner.this.cleanThread = null;
        return;
      }
    }
  }

  /**
   * Filters used by setShowType; a number counts as a contact when its group name is non-empty.
   */
  public enum CALL_LOG_SHOW_TYPE
  {
    SHOW_TYPE_ALL,
    SHOW_TYPE_CONTACTS,
    SHOW_TYPE_UNKNOWN
  }
}
