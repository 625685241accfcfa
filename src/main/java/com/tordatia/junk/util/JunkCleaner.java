/*
 * Callback contract for a cleaner: it reports status, errors, found and deleted items, says which
 * paths to protect or skip, and takes the current path and total size.
 */
package com.tordatia.junk.util;

public interface JunkCleaner {
   int FLAG_1 = 1;
   int FLAG_128 = 128;
   int FLAG_16 = 16;
   int FLAG_2 = 2;
   int FLAG_256 = 256;
   int FLAG_32 = 32;
   int FLAG_4 = 4;
   int FLAG_64 = 64;
   int FLAG_8 = 8;
   int RESULT_ERROR = -1;
   int RESULT_NONE = 0;
   int STATE_DONE = 2;
   int STATE_IDLE = 0;
   int STATE_RUNNING = 1;

   int getStatus();

   void onError(String path);

   void onItemDeleted(String path);

   void onItemFound(String path);

   boolean isProtected(String path);

   boolean shouldSkip(String path);

   void setCurrentPath(String path);

   void setTotalSize(long size);
}
