/*
 * Wraps a native handle from the sic_helper library that collects images and clusters them by
 * similarity. The static block tries to load the library once, and the constructor creates the
 * handle only if that worked. Every public call forwards mNativePtr to its native counterpart.
 * When loading failed, each call does nothing and cluster returns null, so callers can use
 * isNativeCodeLoaded to tell this case apart. The handle is released only in finalize, and reset
 * reuses the same handle.
 */
package com.miui.optimizecenter.similarimage;

import java.io.IOException;

public class SimilarImageCluster {
    private static final String TAG = "SimilarImageCluster";
    private static final boolean DEBUG = true;
    private long mNativePtr;
    /**
     * Set once by the static block and never changed afterwards; it guards every native call in
     * this class.
     */
    private static boolean nativeCodeLoaded = false;

    static {
        // Catching Error covers a failed library load, so the class still loads and works without
        // native code.
        try {
            System.loadLibrary("sic_helper");
            nativeCodeLoaded = true;
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public SimilarImageCluster() {
        if (nativeCodeLoaded) {
            init();
        }
    }

    private void destroy() {
        if (nativeCodeLoaded) {
            nativeDestroy(mNativePtr);
            // Zeroing the pointer after release means mNativePtr no longer refers to the freed
            // native object.
            mNativePtr = 0;
        }
    }

    private void init() {
        if (nativeCodeLoaded) {
            mNativePtr = nativeCreate();
            // A zero handle means native creation failed, so construction fails instead of leaving
            // an object with no handle.
            if (mNativePtr == 0) {
                throw new RuntimeException("Out of memory");
            }
        }
    }

    public static boolean isNativeCodeLoaded() {
        return nativeCodeLoaded;
    }

    private native int nativeAddImage(long nativePtr, String filePath, String linkPath, long id);

    private native Object[] nativeCluster(long nativePtr, int simThreshold);

    private native long nativeCreate();

    private native void nativeDestroy(long nativePtr);

    private native void nativeExtractSIFTFeature(long nativePtr, String imagePath, String featurePath);

    private native void nativeExtractSIFTFeature(long nativePtr, byte[] bitmapData, String featurePath);

    private native void nativeReset(long nativePtr);

    public void addImage(String filePath, String linkPath, long id) {
        if (nativeCodeLoaded) {
            nativeAddImage(mNativePtr, filePath, linkPath, id);
        }
    }

    /**
     * Returns null, not an empty array, when the native library did not load.
     */
    public Object[] cluster(int simThreshold) {
        if (nativeCodeLoaded) {
            return nativeCluster(mNativePtr, simThreshold);
        }
        return null;
    }

    public void extractSIFTFeature(String imagePath, String featurePath) {
        if (nativeCodeLoaded) {
            nativeExtractSIFTFeature(mNativePtr, imagePath, featurePath);
        }
    }

    public void extractSIFTFeature(byte[] imageData, String featurePath) throws IOException {
        throw new IOException();
    }

    /**
     * Garbage collection is the only trigger for releasing the native handle, so it lives as long
     * as this object stays reachable.
     */
    @Override
    protected void finalize() {
        if (nativeCodeLoaded) {
            destroy();
        }
    }

    public void reset() {
        if (nativeCodeLoaded) {
            nativeReset(mNativePtr);
        }
    }
}
