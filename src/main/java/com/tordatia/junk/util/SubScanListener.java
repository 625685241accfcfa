/*
 * Scan callback that keeps one MediaStoreBatch open at a time, built from the parent batch's
 * scanConfig: a directory visit opens it, pair and category events fill it, and path-done flushes
 * and closes it. Size, option, file and status events are ignored.
 */
package com.tordatia.junk.util;

import com.tordatia.junk.util.FileCleaner.MediaStoreBatch;
import com.tordatia.util.ScanEventListener;

class SubScanListener implements ScanEventListener {
   MediaStoreBatch current;
   final boolean deleteFlag;
   final MediaStoreBatch parent;

   SubScanListener(MediaStoreBatch parent, boolean deleteFlag) {
      this.parent = parent;
      this.deleteFlag = deleteFlag;
      this.current = null;
   }

   @Override
   public void onStatus(int status) {
   }

   @Override
   public void onDirectoryVisited(String group) {
      if(group != null) {
         // A new visit replaces the current batch without flushing it; the 4 is passed through as
         // given.
         this.current = new MediaStoreBatch(group, this.parent.scanConfig, 4);
      }

   }

   @Override
   public void onFileEvent(String path, long size, int first, int second, int third) {
   }

   @Override
   public void onPairFound(String group, String path) {
      // Events that arrive before onDirectoryVisited or after onPathDone are dropped instead of failing.
      if(group != null && this.current != null) {
         this.current.addFile(path);
      }

   }

   @Override
   public void onSized(String path, String name, long size) {
   }

   @Override
   public void onOption(String path, boolean first, boolean second, int value) {
   }

   @Override
   public boolean shouldIgnore(String path, long size) {
      boolean result;
      // Without a scan config every path counts as ignored.
      if(this.parent.scanConfig != null) {
         result = this.parent.scanConfig.isMatched(path, size);
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public void onPathDone(String group) {
      // Any non-null group closes the current batch; it is not compared with the group that opened
      // it.
      if(group != null && this.current != null) {
         this.current.flush(this.deleteFlag);
         this.current = null;
      }

   }

   @Override
   public void onCategoryFound(String group, String path) {
      if(group != null && this.current != null) {
         this.current.addDir(path);
      }

   }
}
