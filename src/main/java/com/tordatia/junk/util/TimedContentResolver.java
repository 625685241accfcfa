/*
 * Runs ContentResolver queries with an optional time limit and stop check by running them on a
 * worker thread and polling it. The query task leaves its cursor in a shared list, and an empty
 * list after waiting means no cursor.
 */
package com.tordatia.junk.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import com.tordatia.util.IProgressCtrl;

import java.util.ArrayList;

public class TimedContentResolver {
   ContentResolver resolver = null;

   public TimedContentResolver(ContentResolver resolver) {
      this.resolver = resolver;
   }

   private void runWithTimeout(Runnable task, IProgressCtrl ctrl, long timeoutMs) {
      // With neither a stop check nor a timeout the task runs on the caller's thread and blocks
      // until done.
      if(ctrl == null && timeoutMs <= 0L) {
         task.run();
      } else {
         Thread thread = new Thread(task, "ContentResolverHelper.runTask");
         thread.start();

         // number of 100 ms waits before giving up
         long remainingTicks = timeoutMs / 100L;
         // Rounds up: 250 ms gives 3 ticks, so the wait can last up to about 300 ms.
         if(timeoutMs % 100L > 0L) {
            ++remainingTicks;
         }

         try {
            while(true) {
               thread.join(100L);
               if(!thread.isAlive() || ctrl != null && ctrl.isStop()) {
                  return;
               }

               // With a timeout of 0 only completion or ctrl.isStop() ends the wait; on timeout
               // the method returns and the worker is left running.
               if(timeoutMs > 0L) {
                  --remainingTicks;
                  if(remainingTicks <= 0L) {
                     return;
                  }
               }
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

   }

   public Cursor queryWithTimeout(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, IProgressCtrl ctrl, long timeoutMs) {
      Object cursor;
      if(this.resolver == null) {
         cursor = null;
      } else {
         SystemClock.uptimeMillis();

         ArrayList results = new ArrayList(1);
         this.runWithTimeout(new QueryTask(this, uri, projection, selection, selectionArgs, sortOrder, results, timeoutMs), ctrl, timeoutMs);
         // Empty means timeout, stop, or a failed query.
         if(results.isEmpty()) {
            cursor = null;
         } else {
            cursor = (Cursor)results.get(0);
         }
      }

      return (Cursor)cursor;
   }
}
