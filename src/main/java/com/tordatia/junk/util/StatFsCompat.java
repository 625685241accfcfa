/*
 * Reads free-block, total-block and block-size figures from a StatFs as long values across
 * platform versions. Below API 18 (JELLY_BEAN_MR2), each method uses the int getter. On newer
 * releases it looks up the matching *Long method by reflection and calls it, falling back to the
 * int getter if the lookup or the call fails. StorageUtils multiplies these results to get byte
 * totals.
 */
package com.tordatia.junk.util;

import android.os.Build;
import android.os.StatFs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StatFsCompat {

    public static long getAvailableBlockCount(StatFs statFs) {
        // This is only checked when assertions are enabled; otherwise a null statFs fails on the
        // first method call.
        assert statFs != null;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The int result is widened to long, so this path cannot report more than
            // Integer.MAX_VALUE blocks.
            return statFs.getAvailableBlocks();
        }

        Method method = null;
        try {
            method = statFs.getClass().getMethod("getAvailableBlocksLong");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (null == method) {
            return statFs.getAvailableBlocks();
        }

        try {
            // The reflected method returns a boxed Long, and unboxing keeps the full 64-bit count;
            // for example, 3,000,000,000 blocks would not fit the int getter.
            return ((Long) method.invoke(statFs)).longValue();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only after the reflective call threw; the stack trace is printed and the int
        // getter's value is returned instead.
        return statFs.getAvailableBlocks();
    }

    public static long getTotalBlockCount(StatFs statFs) {
        assert statFs != null;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getBlockCount();
        }

        Method method = null;
        try {
            method = statFs.getClass().getMethod("getBlockCountLong");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (null == method) {
            return statFs.getBlockCount();
        }

        try {
            return ((Long) method.invoke(statFs)).longValue();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return statFs.getBlockCount();
    }

    public static long getBlockSizeBytes(StatFs statFs) {
        assert statFs != null;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getBlockSize();
        }

        Method method = null;
        try {
            method = statFs.getClass().getMethod("getBlockSizeLong");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (null == method) {
            return statFs.getBlockSize();
        }

        try {
            return ((Long) method.invoke(statFs)).longValue();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return statFs.getBlockSize();
    }

}
