/*
 * Formats tagged messages and hands them to a java.util.logging Logger held by a lazily created
 * singleton. The static helpers build a prefix ("[tag][U]/", "[tag][D]/" or "[tag]/") and pass the
 * finished line to write. write drops the line unless external storage is mounted and a logger has
 * been assigned. LogFormatter renders each record as its timestamp, " : ", the message and a
 * newline.
 */
package com.alterel.util;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class AppLogger {
	public static final int MAX_LOG_SIZE = 500 * 1024;
	public static final int MAX_BACKUPS = 3;
	
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);
	
	private static AppLogger instance = null;

	public static class LogFormatter extends SimpleFormatter {
		@Override
		public synchronized String format(LogRecord record) {
			String result = String.format("%s : %s\n",
					DATE_FORMAT.format(record.getMillis()), record.getMessage());
			return result;
		}
	}
	
	Logger logger = null;
	boolean enabled = false;
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static AppLogger getInstance() {
		if (instance == null)
			instance = new AppLogger();
		return instance;
	}
	
	private AppLogger() {
	}
	
	/**
	 * For example, logUser("app.apk", "hi") writes "[app.apk][U]/ hi".
	 */
	public static void logUser(String apkName, String msg) {
		AppLogger logger = AppLogger.getInstance();
		String s = String.format("[%s][U]/ %s", apkName, msg);
		logger.write(s);
	}
	
	public static void logDebug(String apkName, String msg) {
		AppLogger logger = AppLogger.getInstance();
		String s = String.format("[%s][D]/ %s", apkName, msg);
		logger.write(s);
	}

	public static void logDebugTagged(String tag, String msg) {
		AppLogger logger = AppLogger.getInstance();
		String s = String.format("[%s][D]/ %s", tag, msg);
		logger.write(s);
	}
	
	public static void logPlain(String tag, String msg) {
		AppLogger logger = AppLogger.getInstance();
		String s = String.format("[%s]/ %s", tag, msg);
		logger.write(s);
	}
	
	/**
	 * Any exception thrown by the logger is swallowed, so callers never see a logging failure.
	 */
	public void write(String msg) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return;
		try {
			Logger l = this.logger;
			if (this.logger != null) {
				l.info(msg);
			}
		} catch (Exception ex) {
		}
	}
	
}
