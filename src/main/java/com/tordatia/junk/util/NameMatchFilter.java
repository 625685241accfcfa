/*
 * Decides whether a scanned file name is accepted by testing it against a map of patterns, each
 * tagged with a match type, while directories always pass. matchResult is returned on any hit, and
 * its inverse when patterns exist but none hit.
 */
package com.tordatia.junk.util;

import com.tordatia.util.INameFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class NameMatchFilter implements INameFilter {
   final boolean matchResult;
   /**
    * Keys are strings, or Pattern objects for type 5; values are Integer match types.
    */
   final HashMap patterns;

   NameMatchFilter(HashMap patterns, boolean matchResult) {
      this.patterns = patterns;
      this.matchResult = matchResult;
   }

   @Override
   public void onNameScanned(String name, long size, long time) {
   }

   @Override
   public boolean isCancelled() {
      return false;
   }

   @Override
   public boolean accept(String path, String name, boolean isDirectory) {
      boolean result = true;
      if(!isDirectory) {
         if(!this.patterns.isEmpty()) {
            // match types: 0 equals, 1 prefix, 2 suffix, 3 contains, 5 regular expression
            for(Map.Entry entry : (Set<Map.Entry>) this.patterns.entrySet()) {
               // Every hit returns the same value, so HashMap iteration order does not change the
               // result. Example with {".tmp"=2} and matchResult false: "a.tmp" gives false and
               // "a.log" gives true.
               int matchType = (Integer) entry.getValue();
               if(matchType == 0) {
                  String key = (String) entry.getKey();
                  if(PathUtils.normalizeCase(name).equals(PathUtils.normalizeCase(key))) {
                     return this.matchResult;
                  }
               } else if(matchType == 1) {
                  String key = (String) entry.getKey();
                  if(PathUtils.normalizeCase(name).startsWith(PathUtils.normalizeCase(key))) {
                     return this.matchResult;
                  }
               } else if(matchType == 2) {
                  String key = (String) entry.getKey();
                  if(PathUtils.normalizeCase(name).endsWith(PathUtils.normalizeCase(key))) {
                     return this.matchResult;
                  }
               } else if(matchType == 3) {
                  String key = (String) entry.getKey();
                  if(key.length() <= name.length() && PathUtils.normalizeCase(name).contains(PathUtils.normalizeCase(key))) {
                     return this.matchResult;
                  }
               } else if(matchType == 5 && ((Pattern) entry.getKey()).matcher(name).matches()) {
                  return this.matchResult;
               }
            }

            return !this.matchResult;
         }

         // With no patterns every file gets matchResult.
         result = this.matchResult;
      }

      return result;
   }
}
