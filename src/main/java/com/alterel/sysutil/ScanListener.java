package com.alterel.sysutil;

import android.content.Context;

import com.dralafen.core.AppEnvironment;

import java.io.File;

/**
 * Finds a native library for NativeLibLoader. A library in the app's native library folder is
 * loaded by the system loader. The engine's helper library does not ship in this tree: its
 * folder and database work stands in Java (ArchiveReader, SqliteSession), so when the file is
 * absent it is not loaded directly and the loader goes on without it.
 */
public class ScanListener {
    private final String libName;

    public ScanListener(String libName) {
        this.libName = libName;
    }

    public boolean cannotLoadDirectly() {
        return !new File(getLibraryPath()).isFile();
    }

    public boolean isValid() {
        return true;
    }

    /** Where the system loader looks for the library. */
    public String getLibraryPath() {
        AppEnvironment environment = AppEnvironment.getInstance();
        Context context = environment != null ? environment.getContext() : null;
        String dir = context != null ? context.getApplicationInfo().nativeLibraryDir : null;
        return new File(dir != null ? dir : "", System.mapLibraryName(libName)).getPath();
    }

    public void release() {
    }
}
