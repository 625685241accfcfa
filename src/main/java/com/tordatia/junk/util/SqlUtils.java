/*
 * Builds SQL IN-list text such as ('a','b') or (1, 2) from collections and arrays, whole or one
 * page at a time, and can drop every user object in a database. Public methods check arguments and
 * return null when nothing can be built; private builders take a [start, end) range and check it
 * again themselves.
 */
package com.tordatia.junk.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;

public class SqlUtils {
   /**
    * Example: ["a", "b'c"] becomes ('a','b''c'); single quotes are doubled so each value stays one
    * string literal. Null or empty input gives null.
    */
   public static String toInClause(Collection<? extends CharSequence> values) {
      String result;
      if(isEmptyCollection(values)) {
         result = null;
      } else {
         result = toStringInClause(values.toArray(), 0, values.size());
      }

      return result;
   }

   public static String toInClausePage(Collection<String> values, int pageSize, int page) {
      return toPagedInClause(values, pageSize, page, false);
   }

   /**
    * Page p covers elements from p*pageSize on. Example with values a..e and pageSize 2: page 2
    * starts at 4, is clamped to 1 element and gives ('e'); page 3 starts at 6 and gives null.
    * pageSize 0 gives null because the range is empty. With asBlob each value is written raw
    * inside x'...'.
    */
   public static String toPagedInClause(Collection<String> values, int pageSize, int page, boolean asBlob) {
      int start = page * pageSize;
      String result;
      if(!isEmptyCollection(values) && pageSize >= 0 && page >= 0 && start < values.size()) {
         if(start + pageSize > values.size()) {
            pageSize = values.size() - start;
         }

         result = buildInClause(values, start, pageSize + start, asBlob);
      } else {
         result = null;
      }

      return result;
   }

   public static String toIntInClause(int[] values) {
      return values != null && values.length > 0 ? buildIntClause(values, 0, values.length) : null;
   }

   public static String toIntInClausePage(int[] values, int pageSize, int page) {
      // Same paging and clamping as toPagedInClause; example [1,2,3] with pageSize 2 and page 1
      // gives (3).
      int start = page * pageSize;
      return values != null && values.length > 0 && pageSize >= 0 && page >= 0 && start < values.length
            ? buildIntClause(values, start, start + pageSize > values.length ? values.length : start + pageSize) : null;
   }

   public static String toLongInClausePage(long[] values, int pageSize, int page) {
      int start = page * pageSize;
      return values != null && values.length > 0 && pageSize >= 0 && page >= 0 && start < values.length
            ? buildLongClause(values, start, start + pageSize > values.length ? values.length : start + pageSize) : null;
   }

   private static String toStringInClause(Object[] values, int start, int end) {
      String result;
      if(values != null && values.length != 0 && start < end && start >= 0 && end <= values.length) {
         String first = "'" + String.valueOf(values[start]).replace("'", "''") + "'";
         // Capacity is a guess sized from the first literal; StringBuilder grows if later values
         // are longer.
         int capacity = (end - start) * (1 + first.length()) + 2;
         StringBuilder builder = new StringBuilder(capacity);
         builder.append('(');
         builder.append(first);
         if(start + 1 < end) {
            for(int index = 1 + start; index < end; ++index) {
               builder.append(",");
               builder.append("'" + String.valueOf(values[index]).replace("'", "''") + "'");
            }
         }

         builder.append(')');
         result = builder.toString();
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Iterates sqlite_master, whose rows cover tables, indexes, views and triggers, and issues drop
    * <type> if exists <name> for each. android_metadata and sqlite_sequence are skipped since
    * Android and SQLite manage them. The if exists keeps a row harmless when dropping its table
    * already removed it, as with a table's indexes.
    */
   public static void dropAllTables(SQLiteDatabase database) {
      Cursor cursor = null;

      try {
         cursor = database.query("sqlite_master", new String[]{"name", "type"}, (String)null, (String[])null, (String)null, (String)null, (String)null);

         while(cursor.moveToNext()) {
            String name = cursor.getString(0);
            if(!"android_metadata".equals(name) && !"sqlite_sequence".equals(name)) {
               database.execSQL(String.format("drop %s if exists %s;", new Object[]{cursor.getString(1), name}));
            }
         }
      } finally {
         // The cursor is closed even when a drop throws and the exception propagates.
         if(cursor != null) {
            cursor.close();
         }

      }

   }

   /**
    * Converts the collection to an array so both builders can index it by position.
    */
   private static String buildInClause(Collection<? extends CharSequence> values, int start, int end, boolean asBlob) {
      String result;
      if(!isEmptyCollection(values) && start < end && start >= 0 && end <= values.size()) {
         if(asBlob) {
            result = buildBlobClause(values.toArray(), start, end);
         } else {
            result = toStringInClause(values.toArray(), start, end);
         }
      } else {
         result = null;
      }

      return result;
   }

   private static String buildIntClause(int[] values, int start, int end) {
      String result = null;
      if(values != null && values.length != 0 && start < end && start >= 0 && end <= values.length) {
         // The separator here is ", " while string lists use ","; capacity is only a starting
         // guess based on the whole array.
         StringBuilder builder = new StringBuilder(values.length * 7);
         builder.append('(');
         builder.append(values[start]);
         if(start + 1 < end) {
            for(int index = 1 + start; index < end; ++index) {
               builder.append(", ");
               builder.append(values[index]);
            }
         }

         builder.append(')');
         result = builder.toString();
      }

      return result;
   }

   private static String buildLongClause(long[] values, int start, int end) {
      String result;
      if(values != null && values.length != 0 && start < end && start >= 0 && end <= values.length) {
         // Same as buildIntClause but for long values.
         StringBuilder builder = new StringBuilder(values.length * 7);
         builder.append('(');
         builder.append(values[start]);
         if(start + 1 < end) {
            for(int index = 1 + start; index < end; ++index) {
               builder.append(", ");
               builder.append(values[index]);
            }
         }

         builder.append(')');
         result = builder.toString();
      } else {
         result = null;
      }

      return result;
   }

   private static String buildBlobClause(Object[] values, int start, int end) {
      String result;
      if(values != null && values.length != 0 && start < end && start >= 0 && end <= values.length) {
         // Values are inserted as given, unlike toStringInClause, which doubles single quotes.
         String first = "x'" + values[start] + "'";
         int capacity = (end - start) * (1 + first.length()) + 2;
         StringBuilder builder = new StringBuilder(capacity);
         builder.append('(');
         builder.append(first);
         if(start + 1 < end) {
            for(int index = 1 + start; index < end; ++index) {
               builder.append(",");
               builder.append("x'" + values[index] + "'");
            }
         }

         builder.append(')');
         result = builder.toString();
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Treats null the same as an empty collection.
    */
   private static boolean isEmptyCollection(Collection<? extends Object> values) {
      boolean empty;
      if(values != null && values.size() != 0) {
         empty = false;
      } else {
         empty = true;
      }

      return empty;
   }
}
