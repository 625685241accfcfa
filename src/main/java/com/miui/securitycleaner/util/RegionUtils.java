/*
 * Works out the device's region code. It tries a system property first, then on API 24 and up the
 * country of the first entry in the default locale list, then the default Locale's country.
 */
package com.miui.securitycleaner.util;

import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RegionUtils {
	/**
	 * Each code is listed in lower and upper case, so an exact contains check matches either
	 * spelling but not mixed case such as "At".
	 */
	private static final List<String> EU_REGION_CODES = Arrays.asList(
			"at", "AT",   // Austria
			"be", "BE",   // Belgium
			"bg", "BG",   // Bulgaria
			"hr", "HR",   // Croatia
			"cy", "CY",   // Cyprus
			"cz", "CZ",   // Czech Republic
			"dk", "DK",   // Denmark
			"ee", "EE",   // Estonia
			"fi", "FI",   // Finland
			"fr", "FR",   // France
			"de", "DE",   // Germany
			"gr", "GR",   // Greece
			"hu", "HU",   // Hungary
			"ie", "IE",   // Ireland
			"it", "IT",   // Italy
			"lv", "LV",   // Latvia
			"lt", "LT",   // Lithuania
			"lu", "LU",   // Luxembourg
			"mt", "MT",   // Malta
			"nl", "NL",   // Netherlands
			"pl", "PL",   // Poland
			"pt", "PT",   // Portugal
			"ro", "RO",   // Romania
			"sk", "SK",   // Slovakia
			"si", "SI",   // Slovenia
			"es", "ES",   // Spain
			"se", "SE",   // Sweden
			"gb", "GB"    // United Kingdom (UK)
	);
	
	public static String getRegion() {
		String region = getSystemProperty("ro.miui.region", "");
		if (TextUtils.isEmpty(region)) {
			if (Build.VERSION.SDK_INT >= 24) {
				LocaleList localeList = LocaleList.getDefault();
				if (localeList.size() > 0) {
					region = localeList.get(0).getCountry();
				}
			}
			// Covers API 23 and below, an empty locale list, and a first locale without a country;
			// the result can still be an empty string.
			if (TextUtils.isEmpty(region)) {
				region = Locale.getDefault().getCountry();
			}
		}
		return region;
	}
	
	private static String getSystemProperty(String key, String defaultValue) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method method = c.getMethod("get", String.class);
			// The receiver is ignored because get is static, and a null value keeps the default.
			// Any reflection failure is printed and also yields the default.
			String value = (String) method.invoke(c, key);
			defaultValue = value != null ? value : defaultValue;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
}
