/*
 * Holds shared constants for the junk scanner (table and column names, buffer size, version info)
 * plus small static helpers; the multi-core flag is computed once at class load, and the cache
 * path comes from the context that JunkUtils supplies.
 */
package com.tordatia.junk.util;

import java.io.File;

public class AppConfig {
   public static final int BUFFER_SIZE = 4096;
   public static final String CATEGORY_CPU = "cpu";
   public static final String COLUMN_FILE_PATH = "file_path";
   public static final String COLUMN_FLAG = "flag";
   public static final String COLUMN_ID = "id";
   public static final String COLUMN_ROW_ID = "_id";
   public static final String DB_NAME = "alterel_process_list.db";
   public static final String ENCODING_UTF8 = "utf-8";
   public static final int INVALID_VALUE = -1;
   /**
    * True only when /sys/devices/system/cpu/cpu1 is a directory, meaning the system lists a second
    * CPU core.
    */
   public static boolean IS_MULTI_CORE = hasMultipleCores();
   public static final String MODE_FLEXIBLE = "flexible";
   public static final String MODE_ONLY_KB = "onlykb";
   public static final String TABLE_PROCESS = "process";
   public static final int VALUE_9 = 9;
   public static final int VERSION_CODE = 51040582;
   public static final String VERSION_NAME = "5.10.4";

   /**
    * Gives null when the context has no cache directory, so callers must check before using it.
    */
   public static String getCacheDirPath() {
      File cacheDir = JunkUtils.getContext().getCacheDir();
      String path;
      if(cacheDir != null) {
         path = cacheDir.getAbsolutePath();
      } else {
         path = null;
      }

      return path;
   }

   public static String getVersionName() {
      return VERSION_NAME;
   }

   public static int getVersionCode() {
      return VERSION_CODE;
   }

   private static boolean hasMultipleCores() {
      return (new File("/sys/devices/system/cpu/cpu1")).isDirectory();
   }
}
