/*
 * Decompresses an asset into a file by opening the asset through the AssetManager and then calling
 * a native routine from the lzma library loaded in the static initializer. The opened stream is
 * kept in the static inputStream field before the native call, which receives only the output
 * path.
 */
package com.welsaro;

import android.content.res.AssetManager;
import android.util.Log;

import com.alterel.support.NativeLibLoader;

import java.io.IOException;
import java.io.InputStream;

public class UnLzma {
    private static InputStream inputStream;
    private static boolean loaded;

    static {
        // Runs once, when the class is first loaded; loaded records whether the native loader
        // reported readiness.
        NativeLibLoader.getInstance().initLoadLibrary("lzma");
        loaded = NativeLibLoader.getInstance().isReady();
    }

    private static native int unLzmaDirectly(String str);

    /**
     * Returns the native routine's result. It returns 1001 for a null argument or an asset that
     * cannot be opened, and 1002 if the native call throws anything, including an unlinked native
     * method error.
     */
    public int decompressAsset(AssetManager assetManager, String inputAsset, String outputFile) {
        if (inputAsset == null || outputFile == null) {
            return 1001;
        }
        try {
            inputStream = assetManager.open(inputAsset);
            try {
                return unLzmaDirectly(outputFile);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("UnLzma", "unlzma error");
                return 1002;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            return 1001;
        }
    }
}
