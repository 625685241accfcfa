/*
 * Calls methods by name through reflection, static or on an instance, after making them accessible
 * so that private methods work too. Each lookup uses getDeclaredMethod, which sees only methods
 * declared on that exact class and not inherited ones.
 */
package com.miui.securitycleaner.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
	
	/**
	 * clazz2 only fixes T; the cast is unchecked, so a wrong type fails at the caller's
	 * assignment.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invokeStaticTyped(Class<?> clazz, Class<T> clazz2, String name,
	                                      Class<?>[] args, Object... obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// A null args array is treated as no parameters, and exceptions thrown by the target
		// arrive wrapped in InvocationTargetException.
		Method method = clazz.getDeclaredMethod(name, args);
		method.setAccessible(true);
		return (T) method.invoke(null, obj);
	}
	
	public static Object invokeStatic(Class<?> clazz, String name, Class<?>[] args,
	                                  Object... obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Method method = clazz.getDeclaredMethod(name, args);
		method.setAccessible(true);
		return method.invoke(null, obj);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T invokeTyped(Object obj, Class<T> clazz, String name, Class<?>[] args,
	                                Object... objs) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// Looks up the method on the runtime class of obj; for a method declared in a superclass,
		// use invokeWithClass instead.
		Method method = obj.getClass().getDeclaredMethod(name, args);
		method.setAccessible(true);
		return (T) method.invoke(obj, objs);
	}
	
	public static Object invokeWithClass(Object obj, String name, Class<?> clazz,
	                                     Class<?>[] args, Object... objs) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Method method = clazz.getDeclaredMethod(name, args);
		method.setAccessible(true);
		return method.invoke(obj, objs);
	}
	
	public static Object invoke(Object obj, String name, Class<?>[] args,
	                            Object... objs) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Method method = obj.getClass().getDeclaredMethod(name, args);
		method.setAccessible(true);
		return method.invoke(obj, objs);
	}
	
}
