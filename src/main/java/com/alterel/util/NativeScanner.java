/*
 * Declares several native overloads, named by single letters, whose parameters include path
 * strings, IProgressCtrl, long arrays, Lists, a ScanObserver or an INameFilter. decodeUtf8 is the
 * only method with a Java body.
 */
package com.alterel.util;

import com.tordatia.util.IProgressCtrl;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class NativeScanner {
	public static native void a(String rootPath, int entryHint,
			IProgressCtrl cancelSignal, long[] statInfo,
			List fileList);

	public static native boolean a(String rootPath,
			int entryHint, IProgressCtrl cancelSignal,
			List fileList, List stateList);

	public static native void b(String rootPath,
			int entryHint, IProgressCtrl cancelSignal,
			long[] statInfo, List fileList, ScanObserver observer);

	// Returns null if the bytes cannot be decoded as UTF-8.
	public static String decodeUtf8(byte[] b) {
		String s = null;

		try {
			// The String constructor replaces malformed bytes with U+FFFD rather than rejecting
			// them. Null is returned only if the charset name is unsupported, which the Java
			// platform rules out for UTF-8.
			s = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return s;
	}

	static public native NativeFileList a(String rootPath,
			INameFilter filter);

	static public native boolean a(String path);
}
