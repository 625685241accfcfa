package com.alterel.sysutil;

import android.content.Context;

import com.dralafen.core.AppEnvironment;

import java.io.File;

/**
 * Finds a native library for NativeLibLoader. A library in the app's native library folder is
 * loaded by the system loader. The engine's helper library ("kcmutil") does not ship in this
 * tree: its folder and database work stands in Java (ArchiveReader, SqliteSession), so when its
 * file is absent it is not loaded directly and the loader goes on without it. Any other absent
 * library fails to load, so its callers take their Java paths.
 */
public class ScanListener {
    private static final String JAVA_BACKED_LIBRARY = "kcmutil";

    private final String libName;

    public ScanListener(String libName) {
        this.libName = libName;
    }

    public boolean cannotLoadDirectly() {
        return JAVA_BACKED_LIBRARY.equals(libName) && !isValid();
    }

    /** Whether the library file is there; while it is not, each load asks again. */
    public boolean isValid() {
        return new File(getLibraryPath()).isFile();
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
