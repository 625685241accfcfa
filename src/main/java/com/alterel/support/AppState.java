/*
 * Process-wide static state; startTime holds the class-load time in whole seconds since the epoch.
 */
package com.alterel.support;

public class AppState {
  public static boolean initialized = false;
  public static long startTime = System.currentTimeMillis() / 1000L;
}
