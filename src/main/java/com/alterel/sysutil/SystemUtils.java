/*
 * Static helpers for Android device and app facts: random numbers, SIM operator codes, system
 * properties, installed-package checks, app flags, file writing, locale, identifiers and CPU
 * count. Several methods catch failures and return null, false, an empty string or a default
 * instead of throwing. Two Random instances exist: one guarded by its own monitor, and one created
 * lazily on first use. The CPU count is cached in a static field after the first scan.
 */
package com.alterel.sysutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.dralafen.core.AppEnvironment;
import com.common.base.codec.CodecUtils;
import com.alterel.func.cache.LocalStringDb;
import com.alterel.prefs.AppPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

public final class SystemUtils{
	public static final int ZERO_VALUE     = 0;
	public static final int UNKNOWN_VALUE  = -1;
	public static final int NEGATIVE_VALUE = -2;
	/**
	 * Seeded from the current time; nextRandomDouble locks on this instance around each draw.
	 */
	private static Random threadSafeRandom = new Random(System.currentTimeMillis());

	private static int cpuCount = 0;

	public static double nextRandomDouble() {
		synchronized(threadSafeRandom) {
			return threadSafeRandom.nextDouble();
		}
	}

	/**
	 * Created on first use by randomInt or randomIntInRange, seeded from the current time.
	 */
	static Random random = null;
	public static int randomInt(int maxValue){
		if(random == null){
			random = new Random(System.currentTimeMillis());
		}
		// maxValue must be positive or Random.nextInt throws; the result lies in [0, maxValue).
		return random.nextInt(maxValue);
	}

	public static int randomIntInRange(int min, int max){
		if(random == null){
			random = new Random(System.currentTimeMillis());
		}
		// Result lies in [min, max), so max must exceed min. For example, min 5 and max 8 yields
		// 5, 6 or 7.
		return (min + random.nextInt(max - min));
	}

	public static String getMobileCountryCode(Context con){
		if(con == null)
			return null;
		try{
			android.telephony.TelephonyManager tm =
					(android.telephony.TelephonyManager)con.getSystemService(Context.TELEPHONY_SERVICE);
			String numeric = tm.getSimOperator();
			if(numeric != null && numeric.length() >= 3){
				// The first three digits of the operator string are the country code, so "12345"
				// gives "123". Shorter or null strings return null.
				return new StringBuilder().append(numeric, 0, 3).toString();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public static String getMobileNetworkCode(Context con){
		if(con == null)
			return null;
		try{
			android.telephony.TelephonyManager tm =
					(android.telephony.TelephonyManager)con.getSystemService(Context.TELEPHONY_SERVICE);
			String numeric = tm.getSimOperator();
			if(numeric != null && numeric.length() >= 5){
				// Characters 3 and 4 are taken, so "12345" gives "45"; strings shorter than five
				// characters return null.
				return new StringBuilder().append(numeric, 3,5).toString();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getSystemPropertyOr(String name, String defaultValue){
		String value = SystemProperties.get(name);
		// An empty property falls back to Build.MODEL, and defaultValue is used only when both are
		// empty.
		if (TextUtils.isEmpty(value)){
			value = android.os.Build.MODEL;
		}
		if (TextUtils.isEmpty(value)){
			value = defaultValue;
		}
		return value;
	}

	public static String getCachedString(String id, String language, int timeStamp, String def){
		return LocalStringDb.getInstance().getString(id, language, timeStamp, def, null);
	}
	
	/**
	 * 判断某个包名为packageName的应用是否安装在当前安卓设备
	 * @param context application context
	 * @param packageName 包名
	 * @return true表示已安装，false表示没有安装
	 */
	public static boolean isPackageInstalled (Context context, final String packageName){
		if(context == null || packageName == null)
			return false;
		boolean ret = true;
		// 通过系统API判断
		try{
			// Any exception from the lookup, such as the package not being found, makes the result
			// false.
			context.getPackageManager().getPackageInfo(packageName, 256);
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}

	/**
	 * 判断ApplicationInfo所指的应用是不是第三方应用，第三方应用为：非系统应用
	 * @return true表示是第三方应用，false表示不是第三方应用
	 */
	public static boolean isThirdPartyApp(ApplicationInfo aInfo){
		// An app counts as third-party only when neither the system flag nor the updated-system
		// flag is set; isSystemApp returns the exact opposite.
		if((aInfo.flags  & ApplicationInfo.FLAG_SYSTEM) == 0 && (aInfo.flags  & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0){
			return true;
		}
		return false;
	}
	
	
	/**
	 * 写文件的一个接口函数。不写"\n"。不追加字符串
	 */
	public static boolean writeFile(String szContent, File file){
		return writeFile(szContent, file, false);
	}
	
	/**
	 * 写文件的一个接口函数。不写"\n"
	 */
	public static boolean writeFile(String szContent, File file, boolean bAppend){
		File filePaent = file.getParentFile();
		// Missing parent directories are created first; if that fails, false is returned before
		// any write.
		if(!filePaent.exists()){
			if(!filePaent.mkdirs()){
				return false;
			}
		}
		FileWriter fw = null;
		try{
			// With bAppend false, an existing file is truncated.
			fw = new FileWriter(file, bAppend);
			fw.write(szContent);		
		}catch (IOException e){
			e.printStackTrace();
			return false;
		}
		// Once the write itself has succeeded, failures in flush or close are only logged and true
		// is still returned.
		try{
			fw.flush();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				fw.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return true;
	}
		
	/**
	 * 语言_国家，比如zh_CN
	 */
	public static String getLocaleName(){
		java.util.Locale locale = AppEnvironment.getInstance().getLocale();
		// An empty country gives a trailing underscore, for example "en_".
		String strLocal = locale.getLanguage() + "_";
		strLocal += AppEnvironment.getInstance().getLocale().getCountry();
		return strLocal;
	}
	
	public static boolean isSystemApp(ApplicationInfo aInfo){
		if((aInfo.flags  & ApplicationInfo.FLAG_SYSTEM) != 0 || (aInfo.flags  & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
			return true;
		}
		return false;
	}
	

	public static String getAndroidId(){
		String szId = "";
		try{
			// Returns the empty string if the lookup throws; the settings call itself can also
			// return null.
			szId = Settings.System.getString(AppEnvironment.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch(Exception  e){
		}
		return szId;
	}
	
	public static boolean isEnabled(Context context){
		// Ignores the context and always returns true.
		return true;
	}
	
	public static int getSdkVersion(){
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static int getInstalledSecurityAppMask(Context context){
        int nInstalledSecurityAppMask = 0;
        if(context == null)
            return 0;
        // Each entry is passed through CodecUtils.decode before the installed check. An entry's
        // index is its bit position, so reordering entries changes the meaning of the mask. The 21
        // entries use bits 0 to 20.
        String packages[] = {
        		"Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmU=",
        		"Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmVfbXRrNjU3Mw==",
        		"Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUub3B0aQ==",
        		"Y29tLnRlbmNlbnQucXFwaW1zZWN1cmU=",
        		"Y24ub3BkYS5hLnBob25vYWxidW1zaG91c2hvdQ==",
        		"Y29tLnFpaG9vLnNlY3VyaXR5",
        		"Y29tLnJlY2hpbGQuYWR2YW5jZWR0YXNra2lsbGVy",
        		"Y29tLmxvb2tvdXQ=",
        		"Y29tLnRydXN0Z28ubW9iaWxlLnNlY3VyaXR5",
        		"Y29tLmFudGl2aXJ1cw==",
                "Y29tLmF2YXN0LmFuZHJvaWQubW9iaWxlc2VjdXJpdHk=",
                "Y29tLmxiZS5zZWN1cml0eQ==",
                "Y29tLmRyd2ViLnBybw==",
                "Y29tLmRyd2Vi",
                "Y29tLnFpaG9vLm1zYWZlX3R3",
                "Y29tLnBzYWZlLm1zdWl0ZQ==",
                "Y29tLmRpYW54aW5vcy5vcHRpbWl6ZXIuZHVwbGF5",
                "Y29tLmF2Zy5jbGVhbmVy",
                "Y29tLnBpcmlmb3JtLmNjbGVhbmVy",
                "Y29tLmFuZHJvaWQudmVuZGluZw==",
                "Y29tLnFpaG9vLmNsZWFuZHJvaWQ=",
        };

        // 每个已安装的包在返回值中占一位
        for(int i = 0; i < packages.length; i ++){
            if(isPackageInstalled(context, new String(CodecUtils.decode(packages[i])))){
            	// For example, if entries 0 and 3 are installed, the mask is 1 | 8 = 9.
            	nInstalledSecurityAppMask |= (1 << i);
            }
        }

        return nInstalledSecurityAppMask;
	}
	
	/**
	 * 比如返回 203001 
	 */
	public static synchronized int getVersionCode(){
		return 203001;
	}

	/**
	 * 比如返回 203001 
	 */
	public static String getVersionCodeString(){
		return Integer.valueOf(getVersionCode()).toString();
	}

	/**
	 * 比如返回 203001 
	 */
	public static String getVersionString(){
		return getVersionCodeString();
	}

	/**
	 * 将记录的毫秒值转换为秒
	 * @Return 秒 
	 *  1. -1 表示未设置
	 *  2. -2 表示为负值
	 */
	public static int getElapsedSeconds(){
		// -1 from preferences means unset and is passed through.
		long installTimeMS = AppPreferences.getInstance(AppEnvironment.getInstance().getContext()).getFirstInstallTime();
		if(-1 == installTimeMS){
			return -1;
		}
		// Example: 1,500,000,000,123 ms becomes 1,500,000,000 s. Values above Integer.MAX_VALUE
		// seconds are clamped, and negative seconds return -2.
		long seconds = installTimeMS / 1000; // 转化为秒
		if(seconds < 0){
			return -2;
		}else if(seconds > Integer.MAX_VALUE){
			return Integer.MAX_VALUE;
		}
		return (int)seconds;
	}

	public static int getCpuCount() {
		// The scan always yields at least 1, so after the first call this cached value is
		// returned.
		if (cpuCount > 0) {
			return cpuCount;
		}

		File dir = new File("/sys/devices/system/cpu");
		if (dir.exists() == false || dir.isDirectory() == false) {
			return (cpuCount = 1);
		}

		// Counts entries like cpu0 through cpu7 as 8. Sibling entries that do not match the filter
		// are ignored.
		String[] listdir = dir.list(new CpuDirFilter());
		if (listdir == null || listdir.length == 0) {
			return (cpuCount = 1);
		}

		return (cpuCount = listdir.length);
	}

    public static String getDeviceBrand() {
        // Any & becomes _, so "A&B" gives "A_B". Because of the fallback in getSystemPropertyOr,
        // an empty brand property yields Build.MODEL instead.
        String brand = SystemUtils.getSystemPropertyOr("ro.product.brand", "").replace("&", "_");
        return brand;
    }

    public static String getDeviceModel() {
        String model = SystemUtils.getSystemPropertyOr("ro.product.model", "").replace("&", "_");
        return model;
    }

    public static String getSerialNumber() {
    	// Build.SERIAL is read only on API level 9 or later; older levels get the empty string.
    	return Build.VERSION.SDK_INT >= 9 ? Build.SERIAL : "";
    }
}
