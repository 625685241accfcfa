/*
 * Declares only native methods, which fail unless a matching native library is loaded.
 */
package com.alterel.util;

public class NativeHandle
{
    public native NativeStatement b(String sql);

    public native int a(String sql);

    public native void a();
}
