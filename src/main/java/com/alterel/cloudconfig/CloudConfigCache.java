/*
 * Process-wide store of configuration text, keyed by section name and then key name, shared
 * through a lazily created singleton. putValue fills it, skipping empty input and turning escaped
 * newlines into CR LF, and getValue reads it under the same lock. getValue falls back to the
 * caller's default when the section or key is absent.
 */
package com.alterel.cloudconfig;

import android.text.TextUtils;

import com.dralafen.storage.DbListener;

import common.collection.CacheRecordMap;

import java.util.Map;

class CloudConfigCache {
	private static CloudConfigCache instance = null;

	private DbListener config = null;

	private CacheRecordMap cache = new CacheRecordMap();

	private final Object lock = new Object();

	/**
	 * Synchronized, so threads racing on the first call still share one instance.
	 */
	public static synchronized CloudConfigCache getInstance() {
		if (instance == null) {
			instance = new CloudConfigCache();
		}
		return instance;
	}

	private boolean isEmpty(String value) {
		if (value == null || value.length() <= 0) {
			return true;
		}
		return false;
	}

	public String getValue(String sectionName,String keyName,String def) {
		synchronized(lock) {
			if(!TextUtils.isEmpty(sectionName)
					&& !TextUtils.isEmpty(keyName)) {
				if (cache.containsKey(sectionName) == true) {
					Map<String, String> keys = (Map<String, String>) cache.get(sectionName);
					if (keys.containsKey(keyName) == true) {
						return (String) keys.get(keyName);
					}
				}
			}
		}
		return def;
	}

	public void setConfig(DbListener config) {
		this.config = config;
	}

	public DbListener getConfig() {
		return this.config;
	}

	public void putValue(String sectionName,String keyName,String value) {
		// 任一参数为空则不插入
		if(isEmpty(sectionName) || isEmpty(keyName) || isEmpty(value)) {
			return;
		}
		// 替换转义的换行符
		String tempValue = StringUtils.unescapeNewlines(value);
		synchronized(lock) {
			Map<String,String> keys = null;
			// The first value for a section creates its inner map; later values reuse it, and a
			// repeated key replaces the earlier value.
			if(cache.containsKey(sectionName) == false) {
				keys = new CacheRecordMap();
				cache.put(sectionName, keys);
			} else {
				keys = (Map<String, String>) cache.get(sectionName);
			}
			if (keys != null) {
				keys.put(keyName, tempValue);
			}
		}
	}

	public void clear() {
		cache.clear();
	}

}
