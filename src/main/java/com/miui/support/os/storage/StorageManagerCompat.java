/*
 * Wraps hidden StorageManager calls through reflection. getVolumeList turns each platform volume
 * object into a StorageVolumeCompat that holds only its path File, and getVolumeState forwards a
 * path to the platform's state query. Both catch every exception and return a fallback: an empty
 * array or an empty string.
 */
package com.miui.support.os.storage;

import android.os.Build;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.miui.securitycleaner.util.ReflectUtils;

import java.io.File;
import java.util.ArrayList;

public class StorageManagerCompat {
    public static StorageVolumeCompat[] getVolumeList(StorageManager sm) {
        // Stays an empty array if any step throws, even part way through the loop, so a partly
        // built list is discarded.
        StorageVolumeCompat[] result = new StorageVolumeCompat[0];
        try {
            Object[] volumns = ReflectUtils.invokeTyped(
                    sm, Object[].class,
                    "getVolumeList", null);

            ArrayList<StorageVolumeCompat> list = new ArrayList<>();

            for (int i = 0; i < volumns.length; i++) {
                // Only on API 21 and 22 are volumes filtered by owner: a volume whose owner handle
                // is non-null with a non-zero hashCode is skipped.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                    UserHandle userHandle = ReflectUtils.invokeTyped(
                            volumns[i], UserHandle.class,
                            "getOwner", null);

                    if (userHandle != null && userHandle.hashCode() != 0) {
                        continue;
                    }
                }

                // Only the path is copied; no other volume property is carried over.
                StorageVolumeCompat scv = new StorageVolumeCompat();
                scv.setPathFile(ReflectUtils.invokeTyped(
                        volumns[i], File.class,
                        "getPathFile", null));

                list.add(scv);
            }

            result = list.toArray(new StorageVolumeCompat[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getVolumeState(StorageManager sm, String pathStr) {
        String result = "";
        try {
            result = ReflectUtils.invokeTyped(
                    sm, String.class,
                    "getVolumeState", new Class<?>[]{String.class}, pathStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
