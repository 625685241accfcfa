/*
 * Stores UI settings and counters in one private SharedPreferences file named after the package
 * with a _ui_preferences suffix. A single shared instance is made on the first getInstance call.
 * Every read and write goes through getPreferences, which calls UiProcess.requireUiProcess first.
 * Each write builds an editor holding one value and hands it to EditorCommitter.commitEditor. Most
 * values sit under flat keys with fixed defaults. The share-bar counts live together as one JSON
 * object string, which JsonMapUtil parses and rewrites whole.
 */
package com.alterel.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dralafen.core.AppEnvironment;
import com.dralafen.core.UiProcess;
import com.alterel.support.JsonMapUtil;
import com.alterel.util.EditorCommitter;

import java.util.HashMap;

public final class PrefsManager {

    /**
     * Keys of the JSON count map kept under the share-bar key; defaultCleanStats starts each of
     * them at 0.
     */
    public static final String CLEAN_LT_10M = "clean_lt_10m";
    public static final String CLEAN_10M_200M = "clean_10m_200m";
    public static final String CLEAN_200M_1G = "clean_200m_1g";
    public static final String CLEAN_1G_2G = "clean_1g_2g";
    public static final String CLEAN_2G_3G = "clean_2g_3g";
    public static final String CLEAN_GT_3G = "clean_gt_3g";

    /**
     * File name of the preferences; for a package named p it is p_ui_preferences.
     */
    private String prefsName = null;
    /**
     * Opened once in the constructor and reused for every later access.
     */
    private SharedPreferences preferences = null;
    private static final String KEY_NEW_RECOMMEND_FLAG = "NewRecommendFlag";
    private static final String KEY_SHARE_BAR_SHOW_DESC = "sharebar_show_desc";
    private static final String KEY_SHOW_MAIN_TIPS_POP = "show_main_tips_pop";
    private static final String KEY_LAST_STORAGE_WARNING_TIME = "last_storage_space_warning_time";
    private static final String KEY_SHOW_CHANGE_NAME_DIALOG = "show_change_name_dialog";
    /**
     * Shared instance, set by the first getInstance call and never replaced afterwards.
     */
    private static PrefsManager instance = null;
    private Context context = null;
    /**
     * Fallback JSON for the share-bar key when nothing is stored: an object mapping each of the
     * six CLEAN_ keys to 0, so those keys can be counted from the very first call.
     */
    private final String defaultCleanStats = "{" 
                + "\"" + CLEAN_LT_10M + "\": 0," 
                + "\"" + CLEAN_10M_200M + "\": 0,"
                + "\"" + CLEAN_200M_1G + "\": 0," 
                + "\"" + CLEAN_1G_2G + "\": 0," 
                + "\"" + CLEAN_2G_3G + "\": 0," 
                + "\"" + CLEAN_GT_3G + "\": 0" 
            + "}";
    private static final String KEY_FESTIVAL_GP_RATE_AVAILABLE_TIME = "festival_gp_rate_available_time";
    private static final String KEY_FESTIVAL_GP_RATE_ANIMATION = "festival_gp_rate_animation";

    private PrefsManager(Context context) {
        this.context = context;
        prefsName = new String(context.getPackageName() + "_ui_preferences");
        // The file is opened through AppEnvironment's context rather than the constructor
        // argument. 0x0000 is Context.MODE_PRIVATE, so only this app can read the file.
        this.preferences = AppEnvironment.getInstance().getContext().getSharedPreferences(prefsName, 0x0000);
    }

    /**
     * Later calls ignore their argument and return the first instance. Keeping the application
     * context avoids holding a shorter-lived context such as an activity.
     */
    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns false whatever is stored.
     */
    public boolean isDefaultDisabled() {
        return false;
    }

    /**
     * Single access point for the preferences, so the UiProcess.requireUiProcess check runs before
     * each read and write.
     */
    private SharedPreferences getPreferences() {
        UiProcess.requireUiProcess();
        return preferences;
    }

    /**
     * The typed readers return the default when the key is absent. SharedPreferences throws
     * ClassCastException if the key holds a value of another type.
     */
    private int getInt2(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    private boolean getBoolean2(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Public, unlike the other readers, so callers can read any string key directly.
     */
    public String getString2(String key,String defaultValue){
    	return getPreferences().getString(key, defaultValue);
    }
    
    private long getLong2(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }
    
    
    @SuppressLint("CommitPrefEdits")
    public void putString(String key, String values){
    	// Each put opens its own editor, so several puts in a row become separate commits through
    	// EditorCommitter.commitEditor.
    	SharedPreferences.Editor editor = getPreferences().edit();
    	editor.putString(key, values);
    	EditorCommitter.commitEditor(editor);
    }

    @SuppressLint("CommitPrefEdits")
    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        EditorCommitter.commitEditor(editor);
    }

    @SuppressLint("CommitPrefEdits")
    private void putLong(String key, Long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // The Long is unboxed here, so a null value throws NullPointerException.
        editor.putLong(key, value);
        EditorCommitter.commitEditor(editor);
    }
    
    @SuppressLint("CommitPrefEdits")
    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        EditorCommitter.commitEditor(editor);
    }
    
    
    
    private void setShareBarDesc(String value) {
        putString(KEY_SHARE_BAR_SHOW_DESC, value);
    }
    
    private String getShareBarDesc() {
        // Falls back to defaultCleanStats, so an unset key reads as all six counters at zero.
        return getString2(KEY_SHARE_BAR_SHOW_DESC, defaultCleanStats);
    }
    
    /**
     * Types 1, 2 and 3 read the system, internal and sdcard warning keys, each defaulting to 80;
     * any other type returns 0 without a read.
     */
    public int getStorageWarningPercent(int type) {
        int result = 0;
        if (type == 1) {
            result = getInt2(KEY_SYSTEM_STORAGE_WARNING_PERCENT, 80);
        } else if (type == 2) {
            result = getInt2(KEY_INTERNAL_STORAGE_WARNING_PERCENT, 80);
        } else if (type == 3) {
            result = getInt2(KEY_SDCARD_STORAGE_WARNING_PERCENT, 80);
        }
        return result;
    }
    
    /**
     * A type other than 1, 2 or 3 stores nothing.
     */
    public void setStorageWarningPercent(int value,int type){
    	if (type == 1) {
            putInt(KEY_SYSTEM_STORAGE_WARNING_PERCENT, value);
        } else if (type == 2) {
            putInt(KEY_INTERNAL_STORAGE_WARNING_PERCENT, value);
        } else if (type == 3) {
            putInt(KEY_SDCARD_STORAGE_WARNING_PERCENT, value);
        }
    }
    
    /**
     * Declared after their first use, but as compile-time constants they are set before any method
     * runs.
     */
    private static final String KEY_SYSTEM_STORAGE_WARNING_PERCENT = "per_system_storage_space_warning_percent";
    private static final String KEY_INTERNAL_STORAGE_WARNING_PERCENT = "per_internal_storage_space_warning_percent";
    private static final String KEY_SDCARD_STORAGE_WARNING_PERCENT = "per_sdcard_storage_space_warning_percent";
    private static final String KEY_GIFTBOX_LAST_CHECK = "cm_giftbox_last_check";
    private static final String KEY_GIFTBOX_KMAPI_LAST_CHECK = "cm_giftbox_kmapi_last_check";
    private static final String KEY_GIFTBOX_OPEN_FLAG = "cm_giftbox_open_flag";
    private static final String KEY_GIFTBOX_SHOW_STATE = "cm_giftbox_show_state";
    /**
     * Joined with an ad key; for adKey "home" the flag key is cm_ad_controller_home.
     */
    private static final String KEY_AD_CONTROLLER_PREFIX = "cm_ad_controller_";
    /**
     * This prefix begins with KEY_AD_CONTROLLER_PREFIX. The flag key for ad key last_update_home
     * is therefore the same string as the timestamp key for home.
     */
    private static final String KEY_AD_CONTROLLER_LAST_UPDATE_PREFIX = "cm_ad_controller_last_update_";
    private static final String KEY_GIFTBOX_ONSHOW_LAST_UPDATE = "cm_giftbox_onshow_last_update";
    private static final String KEY_GIFTBOX_ONSHOW_APPLIST = "cm_giftbox_onshow_applist";
    private static final String KEY_GIFTBOX_ONSHOW_RECOMMEND_ID = "cm_giftbox_onshow_recommend_id";
    private static final String KEY_KINGMOB_ADVIEW_FLAG = "cm_kingmob_adview_flag";
    private static final String KEY_SHOW_GUIDE_ACTIVITY = "show_guide_activity";
    
    public void setGiftboxLastCheck(long value) {
        putLong(KEY_GIFTBOX_LAST_CHECK, value);
    }
    
    public long getGiftboxLastCheck() {
        // Timestamps read as 0 until they are first set.
        return getLong2(KEY_GIFTBOX_LAST_CHECK, 0L);
    } 
    
    public long getGiftboxKmapiLastCheck() {
        return getLong2(KEY_GIFTBOX_KMAPI_LAST_CHECK, 0L);
    }
    
    public void setGiftboxKmapiLastCheck(long value) {
        putLong(KEY_GIFTBOX_KMAPI_LAST_CHECK, value);
    }
    
    public void setGiftboxOpenFlag(int value) {
        putInt(KEY_GIFTBOX_OPEN_FLAG, value);
    }     
    
    public int getGiftboxOpenFlag() {
        // -1 is returned when nothing has been stored; the show state below uses the same default.
        return getInt2(KEY_GIFTBOX_OPEN_FLAG, -1);
    }
    
    public void setGiftboxShowState(int value) {
        putInt(KEY_GIFTBOX_SHOW_STATE, value);
    }
    
    public int getGiftboxShowState() {
        return getInt2(KEY_GIFTBOX_SHOW_STATE, -1);
    }
    
    public void setAdControllerEnabled(String adKey, boolean enabled) {
        putBoolean(KEY_AD_CONTROLLER_PREFIX + adKey, enabled);
    }
    
    public boolean isAdControllerEnabled(String adKey) {      
        return getBoolean2(KEY_AD_CONTROLLER_PREFIX + adKey, false);
    }
    
    public void setAdControllerLastUpdate(String adKey, long value) {
        putLong(KEY_AD_CONTROLLER_LAST_UPDATE_PREFIX + adKey, value);
    }
    
    public long getAdControllerLastUpdate(String adKey) {      
        // 0 when no update time has been stored for this ad key.
        return getLong2(KEY_AD_CONTROLLER_LAST_UPDATE_PREFIX + adKey, 0);
    }
    
    public void setGiftboxOnshowLastUpdate(long value) {
        putLong(KEY_GIFTBOX_ONSHOW_LAST_UPDATE, value);
    }
    
    public void setGiftboxOnshowApplist(String value) {
        putString(KEY_GIFTBOX_ONSHOW_APPLIST, value);
    }
    
    public void setGiftboxRecommendId(String value) {
        putString(KEY_GIFTBOX_ONSHOW_RECOMMEND_ID, value);
    }
    
    public String getGiftboxOnshowApplist() {
        // The app list and the recommend id read as an empty string when unset.
        return getString2(KEY_GIFTBOX_ONSHOW_APPLIST, "");
    }
    
    public String getGiftboxOnshowRecommendId() {
        return getString2(KEY_GIFTBOX_ONSHOW_RECOMMEND_ID, "");
    }
    
    public long getGiftboxOnshowLastUpdate() {
        return getLong2(KEY_GIFTBOX_ONSHOW_LAST_UPDATE,0);
    }
    
    public void setKingmobAdviewFlag(boolean isShowKingMob) {
        putBoolean(KEY_KINGMOB_ADVIEW_FLAG, isShowKingMob);
    }
    
    public boolean isKingmobAdviewFlag() {
        // false until a value is stored.
        return getBoolean2(KEY_KINGMOB_ADVIEW_FLAG, false);
    }
    
    public void setShowGuideActivity(boolean isShowed) {
        putBoolean(KEY_SHOW_GUIDE_ACTIVITY, isShowed);
    }
    
    /** Increments the stored count for the given key; keys that are missing or negative are left unchanged. */
    public void incrementShownCount(String name) {
        // With nothing stored, the map parses from defaultCleanStats.
        // incrementShownCount("clean_lt_10m") then turns 0 into 1 and saves the whole map, so the
        // default is first written to the file on such a call.
        HashMap<String,Integer> m = JsonMapUtil.parseJsonMap( getShareBarDesc() );
        
        int toShowCount = -1;
        if ( m != null && m.containsKey( name ) ) {
            toShowCount = m.get( name );
        }
        
        if ( toShowCount >= 0 ) {
            toShowCount++;
            m.put(  name, toShowCount   );
        }
        // The map is written back even when nothing changed, re-serialized by JsonMapUtil.toJson.
        setShareBarDesc(    JsonMapUtil.toJson(m)   );
    }
    
    public int getShownCount(String name) {
        HashMap<String,Integer> m = JsonMapUtil.parseJsonMap( getShareBarDesc() );
        
        // Stays -1 when the map fails to parse or lacks the key. Otherwise this returns the stored
        // count, which is 0 for a default key never incremented.
        int toShowCount = -1;
        if ( m != null && m.containsKey( name ) ) {
            toShowCount = m.get( name );
        }
        return toShowCount;
    }
    
    /** Sets whether the item for the given key word is marked as a new recommendation. */
    public void setNewRecommendFlag(String keyWord, boolean flag) {
        // Each key word gets its own key, the word appended to NewRecommendFlag with no separator;
        // keyWord "x" gives NewRecommendFlagx.
        putBoolean(KEY_NEW_RECOMMEND_FLAG + keyWord, flag);
    }

    /** Whether the item for the given key word is marked as a new recommendation; true by default. */
    public boolean isNewRecommend(String keyWord) {
        return getBoolean2(KEY_NEW_RECOMMEND_FLAG + keyWord, true);
    }

    public void setShowMainTipsPop(boolean showMainTipsPop) {
        putBoolean(KEY_SHOW_MAIN_TIPS_POP, showMainTipsPop);
    }

    public boolean isShowMainTipsPop() {
        // Reads true until false is stored.
        return getBoolean2(KEY_SHOW_MAIN_TIPS_POP, true);
    }

    public void recordStorageWarningTime() {
        // Stores the current wall-clock time in milliseconds; getLastStorageWarningTime returns 0
        // until this is first called.
        putLong(KEY_LAST_STORAGE_WARNING_TIME, System.currentTimeMillis());
    }

    public long getLastStorageWarningTime() {
        return getLong2(KEY_LAST_STORAGE_WARNING_TIME, 0L);
    }
    
    public void setShowChangeNameDialog(boolean b) {
        putBoolean(KEY_SHOW_CHANGE_NAME_DIALOG, b);
    }
    
    public boolean isShowChangeNameDialog() {
        // Defaults to true until a value is stored.
        return getBoolean2(KEY_SHOW_CHANGE_NAME_DIALOG, true);
    }

    public void setFestivalGpRateAvailableTime(long time) {
        putLong(KEY_FESTIVAL_GP_RATE_AVAILABLE_TIME, time);
    }
    
    public long getFestivalGpRateAvailableTime() {
        // 0 until a time is stored.
        return getLong2(KEY_FESTIVAL_GP_RATE_AVAILABLE_TIME, 0L);
    }
    
    public void setFestivalGpRateAnimation(boolean isAnimation) {
        putBoolean(KEY_FESTIVAL_GP_RATE_ANIMATION, isAnimation);
    }
    
    public boolean isFestivalGpRateAnimation() {
        // false until a value is stored.
        return getBoolean2(KEY_FESTIVAL_GP_RATE_ANIMATION, false);
    }
}
