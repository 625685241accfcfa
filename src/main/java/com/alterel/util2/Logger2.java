/*
 * Static helpers that log a message through AppLogger.logPlain, each under one fixed tag: Privacy,
 * Security, AutoStart, CloudCfgLog, ROOT, GIFTBOX or PRESHOW. The message is passed on as given.
 */
package com.alterel.util2;

import com.alterel.util.AppLogger;

public class Logger2 {
	public static void logPrivacy(String log) {
		AppLogger.logPlain("Privacy", log);
	}

	public static void logSecurity(String log) {
		AppLogger.logPlain("Security", log);
	}

	public static void logAutoStart(String log) {
		AppLogger.logPlain("AutoStart", log);
	}
	
	public static void logCloudConfig(String log) {
		AppLogger.logPlain("CloudCfgLog", log);
	}
	
	public static void logRoot(String log){
	    AppLogger.logPlain( "ROOT" , log);
	}
	
	public static void logGiftbox(String log){
	    AppLogger.logPlain( "GIFTBOX" , log);
	}
	
	public static void logPreshow(String log){
        AppLogger.logPlain("PRESHOW" , log);
    }
}
