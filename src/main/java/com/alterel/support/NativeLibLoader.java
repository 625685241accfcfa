/*
 * Singleton that loads native libraries. It uses System.loadLibrary, or, when a ScanListener for
 * the name reports the library cannot load directly, it keeps that ScanListener so the library
 * path can be read from it. initLoadLibrary records its outcome in initDone, which isReady
 * reports. loadLibraryPath remembers the last name loaded and returns the stored kcmutil path.
 */
package com.alterel.support;

import com.alterel.sysutil.ScanListener;

public class NativeLibLoader {
	private static NativeLibLoader instance = new NativeLibLoader();

	private String kcmutilPath = null;
	private ScanListener loader = null;
	private boolean libLoaded = false;
	private String loadedLibName = null;
	private ScanListener altLoader = null;
	
	private volatile boolean initializing = false;
	private ScanListener initLoader = null;
	private volatile boolean initDone = false;

	private NativeLibLoader() {
	}

	public static NativeLibLoader getInstance() {
		return instance;
	}

	public void initLoadLibrary(String libName) {
		// Returns at once when an earlier call finished and its kept loader, if any, is still
		// valid. The library name is not compared.
		if (initDone && (null == this.initLoader || this.initLoader.isValid())) {
			return;
		}
		initDone = false;
		initLoader = new ScanListener(libName);
		boolean shouldParseFile = false;
		try {
			if (false == initLoader.cannotLoadDirectly()) { // you can load lib
				System.loadLibrary(libName);
			} else { // you can not load lib, so parse it.
				shouldParseFile = true;
			}
			// Also set when the library must be parsed instead of loaded; only an
			// UnsatisfiedLinkError leaves initDone false.
			initDone = true;
		} catch (UnsatisfiedLinkError e) {
			shouldParseFile = true;
			e.printStackTrace();
		}
		
		initLoader.release();
		// The loader is kept only when parsing is needed, so the validity check above can test it
		// on the next call.
		if(false == shouldParseFile) {
			initLoader = null;
		}
	}

	public String loadLibraryPath(String str) {
		// Reloads when nothing is loaded yet, when the name differs from the last one, or when a
		// kept loader is no longer valid.
		if (libLoaded == false || loadedLibName == null || !loadedLibName.equals(str)
				|| (null != this.loader && !this.loader.isValid())) {
			libLoaded = false;
			loader = new ScanListener(str);
			boolean shouldParseFile = false;
			if (false == loader.cannotLoadDirectly()) {
				System.loadLibrary(str);
				if ("kcmutil".equals(str)) {
					kcmutilPath = str;
				}
			} else {
				shouldParseFile = true;
			}
			if (shouldParseFile && "kcmutil".equals(str)) {
				kcmutilPath = loader.getLibraryPath();
			}
			libLoaded = true;
			loadedLibName = str;
			loader.release();
			if(false == shouldParseFile) {
				loader = null;
			}
		}
		
		// When kcmutil loads directly, this holds just the name kcmutil; when it must be parsed,
		// it holds the path from its loader. It stays null until kcmutil has been handled.
		return kcmutilPath;
	}

	public boolean isReady() {
		return initDone;
	}

}
