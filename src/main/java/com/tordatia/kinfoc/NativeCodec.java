/*
 * Declares three static native methods that each return a byte array built from the ids, strings
 * and numbers passed in.
 */
package com.tordatia.kinfoc;

public class NativeCodec {

    public static native byte[] d(byte[] input, int mode, int offset, int length);

    public static native byte[] c(String appId, int version, String param);

    public static native byte[] a(String appId, String domain, String route, int timestamp, String param);
}
