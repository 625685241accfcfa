/*
 * Small string helpers for trailing path separators, plus a lookup that returns a File only if it
 * exists.
 */
package com.tordatia.junk.util;

import android.text.TextUtils;

import java.io.File;

public class PathUtils2 {
   /**
    * Example: "a/b" becomes "a/b/"; null or empty gives the separator alone.
    */
   public static String appendSeparator(String path) {
      String result;
      if(TextUtils.isEmpty(path)) {
         result = File.separator;
      } else if(path.charAt(path.length() - 1) != File.separatorChar) {
         result = path + File.separatorChar;
      } else {
         result = path;
      }

      return result;
   }

   public static String removeTrailingSeparator(String path) {
      // A lone separator is kept so the root stays intact, and only one trailing separator is
      // removed: "a//" becomes "a/".
      if(!TextUtils.isEmpty(path) && path.length() != 1 && path.charAt(path.length() - 1) == File.separatorChar) {
         path = path.substring(0, path.length() - 1);
      }

      return path;
   }

   public static String appendZero(String path) {
      String result;
      if(TextUtils.isEmpty(path)) {
         // A trailing separator is replaced rather than kept: "dir/" and "dir" both become "dir0".
         result = "0";
      } else if(path.charAt(path.length() - 1) != File.separatorChar) {
         result = path + "0";
      } else {
         result = path.substring(0, path.length() - 1) + "0";
      }

      return result;
   }

   public static File existingFile(String path) {
      File file;
      if(!TextUtils.isEmpty(path)) {
         file = new File(path);
         if(file != null && file.exists()) {
            ;
         } else {
            file = null;
         }
      } else {
         file = null;
      }

      return file;
   }
}
