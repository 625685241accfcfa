/*
 * NativeList subclass with two native methods, c and d, that return NativeList objects.
 */
package com.tordatia.util;

public class NativeTree extends NativeList {
    public NativeTree(int handle) {
        super(handle);
    }

    public native NativeList c();

    public native NativeList d();
}
