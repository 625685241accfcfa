/*
 * Keeps the application Context in a process-wide instance and, while being constructed, caches
 * the configured locale, initializes and resolves the cache paths, touches the update checker
 * singleton and registers the shared AppCallbacks with Task. AppCallbacks answers the cleaning
 * library's configuration queries by delegating to FilterManager, LocaleHelper and PackageUtils.
 * getInstance() returns null until a constructor has run, so code that reaches it must run after
 * construction.
 */
package com.dralafen.core;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import com.dralafen.storage.CachePathProvider;
import com.solvefen.core.download.UpdateChecker;
import com.alterel.cleancloud.CleanCloudConfig;
import com.alterel.cleancloud.Task;
import com.alterel.filter.FilterManager;
import com.alterel.scan.LocaleHelper;

import java.io.File;
import java.util.Locale;

public class AppEnvironment {
	private Context context;

	private static AppCallbacks callbacks = new AppCallbacks();
	/**
	 * Each constructor call overwrites this field, so getInstance() returns the most recently
	 * built object.
	 */
	private static AppEnvironment instance = null;

	private Locale locale = null;
	private Handler handler = null;

	public AppEnvironment(Context context) {
		// The instance is published before init() runs, so getInstance() already returns this
		// object during init().
		instance = this;

		this.context = context;
		init();

		Task.setCallbacks(callbacks);
	}

	public static AppEnvironment getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public ContentResolver getContentResolver() {
		return context.getContentResolver();
	}

	public void init() {
		// If resources or configuration are missing, locale stays null and getLocale() reads the
		// configuration again on every call.
		if (context.getResources() != null&& context.getResources().getConfiguration() != null) {
			locale = context.getResources().getConfiguration().locale;
		}
		
		CachePathProvider.getInstance().init(context);
		CachePathProvider.getInstance().resolvePaths();
		
		UpdateChecker.getInstance();

	}

	public Locale getLocale() {
		// The fallback has no null guards, so it needs resources and configuration to be present
		// by the time it is called.
		if (null == locale) {
			return context.getResources().getConfiguration().locale;
		}
		return locale;
	}

	/**
	 * Returns the app's external files directory.
	 * 
	 * @return A {@link File} instance, or {@code null} if it can not be accessed.
	 */
	public File getExternalDir() {
		File file = null;

        try {
	
	        // The returned directory can be null when external storage is unavailable; the three
	        // caught exceptions are swallowed and also yield null.
	        file = context.getExternalFilesDir(null);
	        
        } catch (NullPointerException ex) {
        } catch (SecurityException ex) {
        } catch (ArrayIndexOutOfBoundsException ex) {
        }
        
		return file;
	}

	public static class AppCallbacks extends CleanCloudConfig {
		@Override
		public boolean isFiltered(String category, String key) {
			return FilterManager.getInstance().matches(category, key);
		}
		
		@Override
		public String getExtraInfo() {
			return null;
		}
		
		@Override
		public String getLocaleTag() {
			return LocaleHelper.getLocaleTag();
		}

		@Override
		public String getCacheDir() {
			// PackageUtils.getCacheDir() also creates the directory before returning its path.
			return PackageUtils.getCacheDir();
		}

		@Override
		public void reportEvent(String name, String data) {
			
		}

		@Override
		public boolean isDebug() {
			return false;
		}
		@Override
		public boolean isReportEnabled() {
			return super.isReportEnabled();
		}
		@Override
		public boolean isQueryEnabled() {
			return super.isQueryEnabled();
		}
		@Override
		public boolean isFeatureEnabled(Context context) {
			return LocaleHelper.isFeatureEnabled(context);
		}
	}
}
