/*
 * Process-wide static flags: requireUiProcess() throws a RuntimeException unless
 * setUiProcess(true) was called earlier in this process.
 */
package com.dralafen.core;

/**
 * 
 * UI 进程
 * 
 * */
public class UiProcess {
	
	private static boolean uiProcess = false;
	private static boolean enabled = true;
	private static boolean ready = false;

	public static void requireUiProcess() {
		if (!uiProcess) {
			throw new RuntimeException("Must run in UI Process");
		}
	}

	public static void setUiProcess(boolean value) {
		uiProcess = value;
	}

	public static boolean isUiProcess() {
		return uiProcess;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
