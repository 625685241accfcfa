/*
 * A process-wide singleton that looks up public methods by class name and signature through
 * reflection. It memoizes both the Class objects and the Method objects in two HashMaps, so
 * repeated lookups skip Class.forName and getMethod.
 */
package com.miui.securitycleaner.widgets.reflect;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodCache {

    private static MethodCache INSTANCE = new MethodCache();

    private HashMap<String, Class<?>> classCache;
    private HashMap<String, Method> methodCache;

    public static MethodCache getInstance() {
        return INSTANCE;
    }

    private MethodCache() {
        this.classCache = new HashMap<>();
        this.methodCache = new HashMap<>();
    }

    /**
     * Example key: "android.graphics.drawable.AnimatedRotateDrawable#setFramesCount[int]".
     * getMethod finds public methods only, including inherited ones. Any failure, such as an
     * unknown class or a missing method, is printed and yields null. Failures are never stored, so
     * the same lookup is attempted again on the next call.
     */
    public Method findMethod(String className, String name, Class<?>... params) {
        Method result = null;
        try {
            Class clazz = classCache.get(className);
            if (clazz == null) {
                clazz = Class.forName(className);
                classCache.put(className, clazz);
            }
            // Methods are cached by class name, method name and parameter types
            String key = className + "#" + name + Arrays.toString(params);
            result = methodCache.get(key);
            if (result == null) {
                result = clazz.getMethod(name, params);
                methodCache.put(key, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
