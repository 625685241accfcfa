/*
 * Runs one ContentResolver query for TimedContentResolver, possibly on a worker thread, and hands
 * the cursor back through a shared list. The list stays empty if the query throws, which the
 * caller reads as no result.
 */
package com.tordatia.junk.util;

import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import java.util.ArrayList;

class QueryTask implements Runnable {
   final String[] projection;
   /**
    * List owned by the caller; a successful query adds exactly one cursor, which may itself be
    * null.
    */
   final ArrayList results;
   final String selection;
   final String[] selectionArgs;
   final String sortOrder;
   final long timeoutMs;
   final Uri uri;
   final TimedContentResolver outer;

   QueryTask(TimedContentResolver outer, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, ArrayList results, long timeoutMs) {
      this.outer = outer;
      this.uri = uri;
      this.projection = projection;
      this.selection = selection;
      this.selectionArgs = selectionArgs;
      this.sortOrder = sortOrder;
      this.results = results;
      this.timeoutMs = timeoutMs;
   }

   @Override
   public void run() {
      long startTime = SystemClock.uptimeMillis();

      try {
         // Uses the outer object's resolver, which queryWithTimeout checked for null before
         // creating this task.
         Cursor cursor = this.outer.resolver.query(this.uri, this.projection, this.selection, this.selectionArgs, this.sortOrder);
         this.results.add(cursor);
      } catch (Exception e) {
         e.printStackTrace();
      }

      long elapsed = SystemClock.uptimeMillis() - startTime;
      if(this.timeoutMs > 0L && elapsed > this.timeoutMs) {
         ;
      }

   }
}
