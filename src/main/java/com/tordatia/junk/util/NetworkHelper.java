/*
 * Reads the active network from ConnectivityManager and reduces it to one of the NetworkType
 * codes. getNetworkType does the mapping, the instance methods fetch the active NetworkInfo while
 * swallowing errors from the platform call, and getNetworkState packs availability and type into a
 * small result object.
 */
package com.tordatia.junk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
   private static final int UNKNOWN_TYPE = 16;
   private final ConnectivityManager connectivityManager;

   public NetworkHelper(Context context) {
      // The cast result is null if the service is missing; each method below checks for that.
      this.connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
   }

   public static int getNetworkType(NetworkInfo info) {
      // A null or disconnected network maps to 6, TYPE_OFFLINE.
      if(info != null && info.isConnected()) {
         int type = info.getType();
         int subtype = 0;
         switch(type) {
         // Cellular-family types use the subtype to pick 2G (3), 3G (4) or 4G (5); a subtype
         // outside these lists falls through to the encoded value below.
         case 0:
         case 2:
         case 3:
         case 4:
         case 5:
            subtype = info.getSubtype();
            switch(subtype) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
               return 3;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
               return 4;
            case 13:
               return 5;
            }
            break;
         // Using ConnectivityManager's type numbers, Wi-Fi gives 2, WiMAX 5, Bluetooth 7 and
         // Ethernet 1.
         case 1:
            return 2;
         case 6:
            return 5;
         case 7:
            return 7;
         case 9:
            return 1;
         }

         // unmapped types are encoded as type + 100 + subtype * 1000
         if(type != -1) {
            // Example: type 0 with subtype 17 gives 100 + 17 * 1000 = 17100; type 8 keeps subtype
            // 0 and gives 108.
            type += 100;
            if(subtype != 0) {
               type += subtype * 1000;
            }

            return type;
         }

         return 0;
      }

      return 6;
   }

   NetworkInfo getActiveNetwork() {
      NetworkInfo result = null;
      if(this.connectivityManager != null) {
         // Linkage errors are caught along with exceptions, so missing platform members give null
         // rather than a crash.
         try {
            NetworkInfo activeInfo = this.connectivityManager.getActiveNetworkInfo();
            result = activeInfo;
         } catch (Exception e) {
            e.printStackTrace();
         } catch (NoSuchFieldError e) {
            e.printStackTrace();
         } catch (NoSuchMethodError e) {
            e.printStackTrace();
         }
      }

      return result;
   }

   public boolean isNetworkAvailable() {
      NetworkInfo info = this.getActiveNetwork();
      boolean available;
      if(info != null) {
         available = info.isAvailable();
      } else {
         available = false;
      }

      return available;
   }

   /**
    * Unlike getCurrentNetworkType, no active network yields available false with type 0, not 6; a
    * failure or missing manager leaves the defaults, available true and type 0.
    */
   public NetworkHelper.NetworkState getNetworkState() {
      NetworkHelper.NetworkState state = new NetworkHelper.NetworkState();
      if(this.connectivityManager != null) {
         try {
            NetworkInfo activeInfo = this.connectivityManager.getActiveNetworkInfo();
            if(activeInfo == null) {
               state.available = false;
            } else {
               if(!activeInfo.isAvailable()) {
                  state.available = false;
               }

               state.type = getNetworkType(activeInfo);
            }
         } catch (Exception e) {
            e.printStackTrace();
         } catch (NoSuchFieldError e) {
            e.printStackTrace();
         } catch (NoSuchMethodError e) {
            e.printStackTrace();
         }
      }

      return state;
   }

   public int getCurrentNetworkType() {
      return getNetworkType(this.getActiveNetwork());
   }

   public static class NetworkState {
      public boolean available = true;
      public int type = 0;
   }

   public static class NetworkType {
      public static final int TYPE_2G = 3;
      public static final int TYPE_3G = 4;
      public static final int TYPE_4G = 5;
      public static final int TYPE_BLUETOOTH = 7;
      public static final int TYPE_ETHERNET = 1;
      public static final int TYPE_OFFLINE = 6;
      public static final int TYPE_UNKNOWN = 0;
      public static final int TYPE_WIFI = 2;
   }
}
