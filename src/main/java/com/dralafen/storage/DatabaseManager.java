/*
 * Singleton that brings on-device database files up to date. Each setListener call with a listener
 * runs the upgrade under a lock. It clears legacy files once per schema marker, initializes
 * ResourceUpdater, then walks the listener's sections. Each section is registered with
 * CachePathProvider, and its bundled file is copied into the app's data directory when the bundled
 * version is newer than the stored one. ready is false while this runs and true when it finishes,
 * and DbPathHelper polls it.
 */
package com.dralafen.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dralafen.core.AppEnvironment;
import com.alterel.prefs.AppPreferences;
import com.cynorix.data.ResourceUpdater;

import java.io.File;
import java.util.Iterator;

public class DatabaseManager {
	/**
	 * Monitor all database files update, import changed files into dat
	 * directory.
	 */
	private static DatabaseManager instance = null;
	
	/**
	 * Supplies the section names and the per-section key/value settings read during the upgrade.
	 */
	private DbListener listener = null;	
	/**
	 * Set false when an upgrade starts and true only at its end; it stays false if the
	 * application-info lookup fails and the method returns early.
	 */
	private boolean ready = false;
	/**
	 * Serializes upgrade runs so two calls never touch the files at once.
	 */
	private Object lock = new Object();

	private DatabaseManager() {
		listener = null;
		ready = false;
	}
	
	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

    /**
	 * Delete legacy db files which is of previous schema.
	 * 
	 * @param ctx
	 */
	private void deleteLegacyDbFiles(Context ctx) {
		File dir = CacheFileUtils.resolveFilesDir(ctx);

		final String oldFiles[] = {
			"strings.db",
			"clearpath3.edb",
			"clearpath3.db",
			"clearpath2.db",
			"strings.db-journal",
			"clearpath4.edb",
			"strings2.db",
			"strings2.db-journal",
			"clearpath4_cache.edb",
			"clearpath4_other.edb",
			"clearpath4_softdetail.edb",
			"clearpath5_softdetail.db",
			"clearpath5_cache.db",
			"strings2_softdetail.db",
			"privacy_cache.db",
		}; 
		
		File file = null;
		
		// A missing or non-directory files dir means nothing is deleted.
		if (dir != null && dir.exists() && dir.isDirectory()) {
			for (String fileName : oldFiles) {
				file = new File(dir, fileName);
				// Only regular files are removed, and a failed delete is ignored.
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Check db files updates, to copy them to data dir, or update them to
	 * prefs.
	 */
	private void upgradeDatabases() {
		synchronized(lock) {
			
			ready = false;
			
			final Context ctx = AppEnvironment.getInstance().getContext();
			
			{
				AppPreferences prefs = AppPreferences.getInstance(ctx);
				String version = prefs.getVersionDeleteOlderDb();
				
				// force new db file, to remove legacy
				final String newVersion = "3";
				// On first run the stored marker is null, which also differs from "3". Legacy
				// files are deleted once and "3" is recorded, so later runs skip this step.
				if (!newVersion.equals(version)) {
					deleteLegacyDbFiles(ctx);
					prefs.setVersionDeleteOlderDb(newVersion);
				}
				
				// refresh resource first
				ResourceUpdater.getInstance().initialize(listener, false);
			}
			
			// The section iterator is taken after ResourceUpdater has been initialized with the
			// same listener.
			Iterator<String> iter = listener.getSections().iterator();
			
			String key = null;
			
			PackageManager pm = ctx.getPackageManager();
			String packageName = ctx.getPackageName();
			ApplicationInfo info = null;
			try {
				info = pm.getApplicationInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
				return;
			}

			final String datPath = info.dataDir;
			final String PATH_DATA = "path_data";
			// The destination directory is the app's dataDir joined with the data section's
			// path_data value, each part passed through ensureTrailingSeparator.
			String db_data = CacheFileUtils.ensureTrailingSeparator(datPath);
			db_data += listener.getValue("data", PATH_DATA);
			db_data = CacheFileUtils.ensureTrailingSeparator(db_data);

			
		
			while (iter.hasNext()) {
				key = iter.next();
				// The data section supplies path_data above; neither data nor config describes a
				// file to copy.
				if (key.equals("data") || key.equals("config")) {
					continue;
				}

				CachePathProvider.DbResult result = new CachePathProvider.DbResult();
				result.load(listener, key);
				// Entries of type 3 are neither registered nor copied.
				if (3 == result.type) {
					continue;
				}
				
				// Registration happens before the version check, so every other entry's result is
				// available even when no copy is needed.
				CachePathProvider.getInstance().putResult(key, result);

				final String resPath = result.fileName;
				final String storedPath = db_data + resPath;
				
				final String VER_ASSET = listener.getValue(key, "version");
				final String VER_ASSET_FILE = VER_ASSET;
				
				String VER_STORED = CacheFileUtils.readVersion(result.type, storedPath);
				// Only a strictly newer bundled version replaces the stored file; equal or older
				// versions leave it as is.
				if (VersionUtil.compareVersions(VER_ASSET_FILE, VER_STORED) > 0) {
					// this should be newer, so we need delete old then replace
					CachePathProvider.removeStaleFile(storedPath);
					
					boolean replaced = CachePathProvider.replaceFile(listener.getValue(key, "path_res"), storedPath);
					// The version is recorded in prefs only after a successful replace, and never
					// for type 2 entries.
					if (replaced && 2 != result.type) {
						AppPreferences.getInstance(AppEnvironment.getInstance().getContext()).setFvValue(storedPath, VER_ASSET);
					}
				}
			}
			
			ready = true;
		}
	}
	
	public void setListener(DbListener listener) {
		// A null listener is ignored; every non-null call reruns the full upgrade.
		if (listener != null) {
			this.listener = listener;
			upgradeDatabases();
		}
	}
	
	public boolean isReady() {
		return ready;
	}
}
