/*
 * Turns scanner callbacks into reporter updates and per-group MediaStoreBatch work. Pair events
 * without a group delete the file at once through the content resolver instead of joining a batch.
 * Size, option and file events go straight to the optional ScanState reporter.
 */
package com.tordatia.junk.util;

import com.tordatia.junk.util.FileCleaner.MediaStoreBatch;
import com.tordatia.util.ScanEventListener;
import com.tordatia.util.ScanState;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Routes scan events into one MediaStoreBatch per group name. A group lives in items from onDirectoryVisited
 * until onPathDone.
 */
final class CacheScanListener implements ScanEventListener {
   /**
    * Passed unchanged to each batch's flush when its group finishes.
    */
   final boolean deleteOnFinish;
   HashMap<String, MediaStoreBatch> items;
   /**
    * May be null; each reporter call is guarded, and every new batch receives this same instance.
    */
   final ScanState reporter;

   CacheScanListener(ScanState reporter, boolean deleteOnFinish) {
      this.reporter = reporter;
      this.deleteOnFinish = deleteOnFinish;
      this.items = new HashMap();
   }

   @Override
   public void onStatus(int status) {
   }

   @Override
   public void onDirectoryVisited(String group) {
      if(group != null) {
         // Revisiting an open group replaces its batch without flushing the old one.
         this.items.put(group, new MediaStoreBatch(group, this.reporter));
      }

   }

   @Override
   public void onFileEvent(String path, long size, int first, int second, int third) {
      if(this.reporter != null) {
         this.reporter.addFile(path, size);
      }

   }

   @Override
   public void onPairFound(String group, String path) {
      if(group == null) {
         try {
            // An IOException is only logged, so scanning carries on.
            MediaFileDeleter deleter = new MediaFileDeleter(JunkUtils.getContext().getContentResolver(), new File(path));
            deleter.delete();
         } catch (IOException e) {
            e.printStackTrace();
         }
      } else {
         // Expects onDirectoryVisited to have opened this group already; an unknown group throws
         // NullPointerException.
         this.items.get(group).addFile(path);
      }
   }

   @Override
   public void onSized(String path, String name, long size) {
      if(this.reporter != null) {
         this.reporter.addSizedEntry(path, name, size);
      }

   }

   @Override
   public void onOption(String path, boolean first, boolean second, int value) {
      if(this.reporter != null) {
         this.reporter.addOption(path, first, second, value);
      }

   }

   @Override
   public boolean shouldIgnore(String path, long size) {
      boolean result;
      if(this.reporter != null) {
         result = this.reporter.isMatched(path, size);
      } else {
         // Without a reporter every path is reported as ignored.
         result = true;
      }

      return result;
   }

   @Override
   public void onPathDone(String group) {
      if(group != null) {
         (this.items.get(group)).flush(this.deleteOnFinish);
         this.items.remove(group);
      }

   }

   @Override
   public void onCategoryFound(String group, String path) {
      if(group != null) {
         (this.items.get(group)).addDir(path);
      }

   }
}
