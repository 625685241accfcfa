/*
 * Loads the kcmutil native library through NativeLibLoader and reports whether it succeeded. Any
 * Exception or Error raised while loading is swallowed and gives false. The method is synchronized
 * so concurrent callers load one at a time.
 */
package com.alterel.sysutil;

import com.alterel.support.NativeLibLoader;

public class KcmHelper {

        public static final String MODULE_NAME = "kcmutil";

        public static synchronized boolean initKcmUtil(boolean manualSo) {
            boolean bRet = false;
            try {
                NativeLibLoader.getInstance().loadLibraryPath(MODULE_NAME);
                bRet = true;
            } catch (Exception e) {
            } catch (Error err) {
            }

            return bRet;
        }
}
