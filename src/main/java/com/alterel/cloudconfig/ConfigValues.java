/*
 * Typed read helpers over CloudConfigCache: each getter turns its default into text, asks the
 * cache for the section and key, and parses what comes back, so a missing entry yields the
 * default. getFormatted also adds locale suffixes to the key, optional decoding and String.format.
 */
package com.alterel.cloudconfig;

import android.text.TextUtils;

import com.dralafen.core.AppEnvironment;
import com.dralafen.core.PackageUtils;
import com.dralafen.storage.core.ValueDecoder;
import com.alterel.locale.LocaleInfo;
import com.alterel.prefs.AppPreferences;

public class ConfigValues {
	
	public static int getStringVersion() {
		return getInt(ConfigKeys.stringInfo, ConfigKeys.stringVersion, 0);
	}

	/**
	 * Integer.parseInt is not guarded, so a cached value such as "12a" throws
	 * NumberFormatException to the caller instead of returning def.
	 */
	public static int getInt(String sectionName,String keyName,int def) {
		String defValue = Integer.toString(def);
		String value = getString(sectionName, keyName, defValue);
		if (value != null && value.length() > 0) {
			return Integer.parseInt(value);
		}
		return def;
	}

	/**
	 * Long.parseLong is likewise unguarded against non-numeric cached text.
	 */
	public static long getLong(String sectionName,String keyName,long def) {
		String defValue = Long.toString(def);
		String value = getString(sectionName, keyName, defValue);
		if (value != null && value.length() > 0) {
			return Long.parseLong(value);
		}
		return def;
	}
	

	public static String getString(String sectionName,String keyName,String def) {
		String value = CloudConfigCache.getInstance().getValue(sectionName, keyName, def);
		return value;
	}

	/**
	 * 获取格式化的字符串，根据Locale信息优先查找带语言和国家后缀的键，没找到或出错时使用默认值
	 */
	public static String getFormatted(String sectionName,String keyName,String def,boolean base64,Object...args) {
		String keyname = keyName;
		// 计算优先的属性
		LocaleInfo li = AppPreferences.getInstance(AppEnvironment.getInstance().getContext()).getLocaleInfo(AppEnvironment.getInstance().getContext());
		// With language "en" and country "US", key "title" becomes "title_en_US"; when there is no
		// locale info, the plain key is used.
		if (li != null) {
			keyname = keyname + "_" + li.getLanguage();
			if(!TextUtils.isEmpty(li.getCountry())) {
				keyname = keyname + "_" + li.getCountry();
			}
		}
		String value = getString(sectionName, keyname, def);
		if (value == null || value.length() <= 0) {
			value = def;
		}
		// 解码
		if(base64 && !value.equalsIgnoreCase(def)) {
			try {
				value = new String(ValueDecoder.decode(value));
			} catch (Exception e) {
				e.printStackTrace();
				value = def;
			}
		}
		// 有参数时进行格式化
		if (args != null && args.length > 0) {
			try {
				value = String.format(value, args);
			} catch (Exception e) {
				e.printStackTrace();
				value = String.format(def, args);
			}
		}
		return value;
	}

	/**
	 * Any non-empty value other than "0" in any case reads as true, so "false" or "no" count as
	 * true.
	 */
	public static boolean getBoolean(String sectionName,String keyName,boolean def) {
		String defValue = def ? "1" : "0";
		String value = getString(sectionName, keyName, defValue);
		if (value != null && value.length() > 0) {
			return !value.equalsIgnoreCase("0");
		}
		return def;
	}

	public static String getCfgVersion() {
		// The default is the installed package's version name, fetched on each call.
		return getString(ConfigKeys.cfgInfo, ConfigKeys.cfgVersion, PackageUtils.getVersionName(AppEnvironment.getInstance().getContext()));
	}
}
