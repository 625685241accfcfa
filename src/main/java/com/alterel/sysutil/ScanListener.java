package com.alterel.sysutil;

/**
 * Finds a native library for NativeLibLoader. The app keeps its libraries where the system
 * loader looks, so a library is always loaded directly (System.loadLibrary fails when it is
 * missing) and none is extracted by hand.
 */
public class ScanListener {
    private final String libName;

    public ScanListener(String libName) {
        this.libName = libName;
    }

    public boolean cannotLoadDirectly() {
        return false;
    }

    public boolean isValid() {
        return true;
    }

    /** The library's file name, as the system loader looks it up. */
    public String getLibraryPath() {
        return System.mapLibraryName(libName);
    }

    public void release() {
    }
}
