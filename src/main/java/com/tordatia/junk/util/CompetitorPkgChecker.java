/*
 * Parses a cloud-config JSON list of package names with plan bit masks, indexes the names under
 * each single plan bit, and checks whether an installed package is listed under a given bit. The
 * index is rebuilt only when the config text changes, and loading is synchronized so concurrent
 * checks don't rebuild it together.
 */
package com.tordatia.junk.util;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import common.collection.CacheRecordMap;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitorPkgChecker {
   public static final int PLAN_FLAG_1 = 1;
   public static final int PLAN_FLAG_2 = 2;
   public static final int PLAN_FLAG_4 = 4;
   /**
    * Text of the last successful parse; compared case-insensitively to skip reparsing.
    */
   private static String cachedConfig = "";
   private static CacheRecordMap<Integer, HashSet<String>> pkgsByPlan = new CacheRecordMap<>();

   private CompetitorPkgChecker() {
   }

   private static synchronized void loadConfig() {
      String config = JunkCloudConfig.getStringValue("junk_scan_eng_setting", "junk_scan_competitor_pkg_feat_list", "");
      if(config != null && !config.equalsIgnoreCase(cachedConfig)) {
         pkgsByPlan.clear();

         try {
            JSONArray array = new JSONArray(config);
            int length = array.length();
            if(length > 0) {
               for(int index = 0; index < length; ++index) {
                  JSONObject item = array.getJSONObject(index);
                  if(item != null) {
                     String name = item.getString("name");
                     int plan = item.getInt("plan");

                     // register the package under every plan bit that is set
                     for(int flag = 1; flag <= plan; flag <<= 1) {
                        // Example: plan 5 visits flags 1, 2 and 4 and files the name under 1 and
                        // 4; plan 0 or below files nothing.
                        if((flag & plan) != 0) {
                           HashSet<String> pkgs = pkgsByPlan.get(Integer.valueOf(flag));
                           if(pkgs == null) {
                              pkgs = new HashSet<>();
                              pkgsByPlan.put(Integer.valueOf(flag), pkgs);
                           }

                           pkgs.add(name);
                        }
                     }
                  }
               }
            }

            cachedConfig = config;
         } catch (JSONException e) {
            // Any bad entry empties the whole index and leaves cachedConfig unchanged, so the next
            // call parses the same text again.
            e.printStackTrace();
            pkgsByPlan.clear();
         }
      }

   }

   public static boolean hasCompetitor(int plan) {
      List<PackageInfo> pkgInfoList = JunkUtils.getPkgInfoList();
      loadConfig();
      if(pkgsByPlan.isEmpty()) {
         return false;
      }

      // Keys are single bits, so a combined mask such as 3 finds nothing; names match installed
      // packages case-insensitively.
      HashSet<String> pkgs = pkgsByPlan.get(Integer.valueOf(plan));
      if(pkgs != null && pkgInfoList != null) {
         try {
            for(PackageInfo info : pkgInfoList) {
               if(!TextUtils.isEmpty(info.packageName)) {
                  for(String pkgName : pkgs) {
                     if(pkgName.equalsIgnoreCase(info.packageName)) {
                        return true;
                     }
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return false;
   }
}
