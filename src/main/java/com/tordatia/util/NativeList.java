/*
 * Wraps an int handle fixed at construction; every other method is native and works on the object
 * holding that handle.
 */
package com.tordatia.util;

public class NativeList {

    protected final int handle;

    public NativeList(int handle) {
        this.handle = handle;
    }

    public native String a(int index);

    public native void a(int index, String value);

    public native void b(int index);

    public native int a();

    public native void b();

}
