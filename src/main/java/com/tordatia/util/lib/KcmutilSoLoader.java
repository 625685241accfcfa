/*
 * Loads the native library named by LIB_NAME through JunkUtils.loadLibrary, at most once per
 * process while loading succeeds. It uses double-checked locking on a volatile flag.
 */
package com.tordatia.util.lib;

import android.util.Log;

import com.tordatia.junk.util.JunkUtils;

public class KcmutilSoLoader {
    private static Object mMutex = new Object();
    private static volatile boolean mLoaded = false;
    public static final String LIB_NAME = "kcmutilex";

    public static boolean doLoad() {
        // This first check skips the lock once the library is loaded. The inner check stops two
        // threads that both passed it from loading twice.
        if (!mLoaded) {
            synchronized (mMutex) {
                if (!mLoaded) {
                    try {
                        Log.i("KcmutilSoLoader", "+++++++++++++doLoad kcmutilex");
                        Log.i("KcmutilSoLoader", "-------------end doLoad :" + JunkUtils.loadLibrary(LIB_NAME));
                        mLoaded = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLoaded = false;
                    } catch (Error e) {
                        e.printStackTrace();
                        mLoaded = false;
                    }
                }
            }
        }
        return mLoaded;
    }

    /**
     * Calls the same loader again and returns its string result, without reading or setting
     * mLoaded.
     */
    public static String getSoPath() {
        return JunkUtils.loadLibrary(LIB_NAME);
    }
}
