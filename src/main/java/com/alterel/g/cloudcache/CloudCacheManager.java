/*
 * Answers two questions about a path from the residual records that CleanCloudManager's CloudQuery
 * returns: the child path of the last qualifying record, and whether any qualifying record lacks
 * "backup" in its child name. A record qualifies only when it is non-null, has errorCode 0, has
 * info, and info.type is 2. Both queries call findResiduals afresh. The single instance comes from
 * a holder class, which the JVM initializes once on the first getInstance call.
 */
package com.alterel.g.cloudcache;

import android.text.TextUtils;

import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.core.CleanCloudManager;

public class CloudCacheManager
{
  private final CloudQuery cleanCloud;
  
  private CloudCacheManager()
  {
    this.cleanCloud = CleanCloudManager.getInstance();
  }
  
  public static CloudCacheManager getInstance()
  {
    return CloudCacheManager.InstanceHolder.instance;
  }
  
  private boolean isValidRecord(CloudQuery.ResidualItem item)
  {
    return (item != null) && (item.errorCode == 0) && (item.info != null) && (item.info.type == 2);
  }
  
  public String getFirstBackupPath(String path)
  {
    CloudQuery.ResidualItem[] items = this.cleanCloud.findResiduals(path, true, true, null);
    if ((items == null) || (items.length == 0)) {
      return null;
    }
    // The walk starts from the end, so with qualifying records A then B that both carry a child
    // path, B's path is returned.
    for (int i = -1 + items.length; i >= 0; i--)
    {
      CloudQuery.ResidualItem item = items[i];
      if (isValidRecord(item))
      {
        CloudQuery.ResidualInfo2 child = item.info.child;
        if ((child != null) && (!TextUtils.isEmpty(child.path))) {
          return child.path;
        }
      }
    }
    return null;
  }
  
  public boolean hasNonBackupRecord(String path)
  {
    CloudQuery.ResidualItem[] items = this.cleanCloud.findResiduals(path, true, true, null);
    if ((items != null) && (items.length != 0)) {
      for (int i = 0; i < items.length; i++)
      {
        CloudQuery.ResidualItem item = items[i];
        if (isValidRecord(item))
        {
          CloudQuery.ResidualInfo2 child = item.info.child;
          // The match ignores case, so a child named "AppBackup" does not count, while a null
          // child or an empty name does.
          if ((child == null) || (TextUtils.isEmpty(child.name)) || (!child.name.toLowerCase().contains("backup"))) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  public boolean isEnabled()
  {
    return true;
  }
  
  private static final class InstanceHolder
  {
    private static final CloudCacheManager instance = new CloudCacheManager();
  }
}
