/*
 * Wraps one Android SharedPreferences file, named after the package with a "_preferences" suffix,
 * behind a single shared instance and a long list of typed getters and setters. Apart from
 * getMiscFlagWithFallback, which also reads a separate "misc" file, every accessor funnels into
 * getInt, getLong, getString and getBoolean or their put counterparts. Each write opens its own
 * editor and hands it to EditorCommitter, so an update that touches several keys happens as
 * several separate writes. The instance is reachable only through getInstance, which records the
 * application context before the lazily built Holder reads it. Besides plain flags and timestamps,
 * the class keeps a per-day cleaned-size counter, a three-slot crash history, read-then-clear
 * "first time" flags and per-package keys built from prefixes.
 */
package com.alterel.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralafen.storage.CachePathProvider;
import com.alterel.util.EditorCommitter;

import java.util.Calendar;

/**
 * Instances exist only through Holder, so every caller shares the one SharedPreferences handle and
 * sees the same stored values.
 */
public class AppPreferences {

    /**
     * These strings are the names under which values are stored in the preferences file; changing
     * a spelling orphans whatever was saved under the old name, so the strings, odd spellings
     * included, must stay as they are.
     */
    private static final String KEY_IS_FIRST_ENTER_PROC_MANAGER = "isFirstEnterProcManerger";
    private static final String KEY_IS_FIRST_ENTER_CLEAN_MASTER = "isFirstEnterAlteRel";
    private static final String KEY_IS_FIRST_INSTALL_SHORTCUT_4_0 = "isFirstInstallShortCut4.0";
    private static final String KEY_HAVE_CLEANED_JUNK_STANDARD = "isHaveCleanedJunkStandard";
    private static final String KEY_HAVE_CLEANED_JUNK_ADVANCED = "isHaveCleanedJunkAdvanced";
    private static final String KEY_HAVE_PUSHED_JUNK_FOR_SJZS = "isHavePushedJunkForSjzs";
    private static final String KEY_REPORT_SCAN_UNUSED_INFO_BEFORE = "isReportScanUnusedInfoBefore";
    private static final String KEY_NEED_SHOW_PROC_SYSTEM_TIP = "isNeedShowProcSystemTip";
    private static final String KEY_FIRST_REPORT_CACHE_SCAN = "isFirstReportCacheScan";
    private static final String KEY_FIRST_REPORT_CACHE_CLEAN = "isFirstReportCacheClean";
    private static final String KEY_FIRST_SHOW_APK_CLEAN_WARNING = "isFirstShowApkCleanWarning";
    private static final String KEY_FIRST_UNCHECK_APK_GROUP = "isFirstUncheckApkGroup";
    private static final String KEY_SO_VERSION = "SoVersion_new";
    private static final String KEY_DAY_TIME_OF_TODAY_CLEANED_SIZE = "DayTimeOfTodayCleanedSize";
    private static final String KEY_TODAY_CLEANED_SIZE = "TodayCleanedSize";
    private static final String KEY_TOTAL_CLEANED_SIZE = "TotalCleanedSize";
    private static final String KEY_JUNK_NOTIFY_LEVEL = "JunkNotifyLevel";
    private static final String KEY_JUNK_NOTIFY_TIME = "JunkNotifyTime";
    private static final String KEY_LAST_BUG_FEED_COUNT = "LastBugFeedCount";
    private static final String KEY_LAST_BUG_FEED_TIME = "LastBugFeedTime";
    private static final String KEY_MEM_NOTIFY_MIN_PERCENTAGE = "MemNotifyMinPercentage";
    private static final String KEY_NOTIFY_MEM_USED_TIME = "NotifyMemUsedTime";
    private static final String KEY_RECOMMEND_TASK_CLEAN_TIME = "RecommendTaskCleanTime";
    private static final String KEY_INSUFFICIENT_STORAGE_NOTIFY_TIME = "InsufficientStorageNotifyTime";
    private static final String KEY_STD_JUNK_RANDOM_TIP_SHOW_TIME = "StdJunkRadomTipShowTime";
    private static final String KEY_STD_JUNK_SCENE_TIP_SHOW_TIME = "StdJunkSceneTipShowTime";
    private static final String KEY_COUNTRY_SELECTED = "country_selected";
    private static final String KEY_APP_VERSION_CODE = "AppVersionCode";
    private static final String KEY_LAST_REPORT_STORAGE_USAGE_INFO_TIME = "LastReportStorageUsageInfoTime";
    private static final String KEY_NEED_REPORT_FILE_BROWSER_INFO = "needReportFileBrowserInfo";
    private static final String KEY_REMIND_ADD_REMAIN_CACHE_ITEMS_2_IGNORE = "isRemindAddRemainCacheItems2Ignore";
    private static final String KEY_REMIND_ADD_REMAIN_TASK_ITEMS_2_IGNORE = "isRemindAddRemainTaskItems2Ignore";
    private static final String KEY_FIRST_REPORT_ANDROID_DATA_SUB_FOLDERS_INFO = "isFirstReportAndroidDataSubFoldersInfo";
    private static final String KEY_FIRST_REPORT_OBB_FOLDER_INFO = "isFirstReportObbFolderInfo";
    private static final String KEY_FIRST_REPORT_LOG_TMP_FILES_INFO = "isFirstReportLogTmpFilesInfo";
    private static final String KEY_FIRST_REPORT_SD_FOLDERS_INFO = "isFirstReportSdFoldersInfo";
    private static final String KEY_FIRST_REPORT_PROVIDER_AUTHORITY_INFO = "isFirstReportProviderAuthorityInfo";
    private static final String KEY_FIRST_TOUCHER_CLICK = "isFirstToucherClick";
    private static final String KEY_FIRST_REPORT_STORAGE_RE_INFO = "isFirstReportStorageREInfo";
    private static final String KEY_APP_CHANNEL_ID = "appChannelId";
    private static final String KEY_APP_CONFIG_FLAG = "AppConfigFlag";
    private static final String KEY_INTERNAL_PUSH_SHOW_FLAG = "InternalPushShowFlag";
    private static final String KEY_HAS_INTERNAL_PUSH_FLAG = "HasInternalPushFlag";
    private static final String KEY_HAS_SJZS_PUSH_JUNK = "HasSjzsPushJunk";
    private static final String KEY_CLEAN_APP_DATA_EXAMPLE = "CleanAppDataExample";
    private static final String KEY_NEED_SHOW_ADVANCED_CLEAN_TIP = "NeedShowAdvancedCleanTip";
    private static final String KEY_CAMPAIGN_TRACKING_TIME = "CampaignTrackingTime";
    private static final String KEY_CAMPAIGN_TRACKING_SOURCE = "CampaignTrackingSource";
    private static final String KEY_CRASH_FEEDBACK_INTERVAL = "CrashFeedbackInterval";
    private static final String KEY_INFOC_REPORT_AVAILABLE = "InfocReportAvailable";
    private static final String KEY_SHOW_RATE_US_TIME = "ShowRateUsTime";
    private static final String KEY_INJECT_MONITOR_ERROR_TIME = "inject_monitor_error_time";
    private static final String KEY_ADV_JUNK_RANDOM_TIP_SHOW_TIME = "AdvJunkRadomTipShowTime";
    private static final String KEY_STORAGE_NOT_ENOUGH_NOTIFY_TIME = "StorageNotEnoughNotifyTime";
    private static final String KEY_FUNC_RECOM_SCAN_FINISH_TIME = "FuncRecomScanFinishTime";
    private static final String KEY_ONE_TAP_SHOW_RECOM_TIME = "OneTapShowRecomTime";
    private static final String KEY_TODAY_ONE_TAP_SHOW_RECOM_TIMES = "TodayOneTapShowRecomTimes";
    private static final String KEY_APK_CLEAN_REMINDER_PUSH = "ApkCleanReminderPush";
    private static final String KEY_STD_JUNK_CONSECUTIVE_IGNORE_TIMES = "StdJunkConsecutiveIgnoreTimes";
    private static final String KEY_CHECK_PUSH_INTERVAL_TIME = "CheckPushIntervalTime";
    private static final String KEY_CACHE_SCAN_INTERVAL_TIME = "CacheScanIntervalTime";
    private static final String KEY_FUNCTION_SWITCH_UPDATE_TIME = "FunctionSwtichUpdateTime";
    private static final String KEY_ALLOWED_REPORT_INFO = "isAllowedReportInfo";
    private static final String KEY_REMIND_CAREFUL_CLEAN_BIGFILE = "is_remind_carefull_clean_bigfile";
    private static final String KEY_FIRST_SHOW_RATE_US_DIALOG = "is_first_show_rate_us_dialog";
    private static final String KEY_HAS_RATED_US = "has_rated_us";
    private static final String KEY_CLOUD_RATE_ENABLE_FLAG = "cloud_rate_enable_flag";
    private static final String KEY_FIRST_SHOW_LIKE_US_DIALOG = "is_first_show_like_us_dialog";
    private static final String KEY_KILLPROCESS_SCREENOFF = "killprocess_screenoff";
    private static final String KEY_KILLPROCESS_SCREENOFF_TOAST = "killprocess_screenoff_toast";
    private static final String KEY_MEM_USED_REMINDER = "mem_used_reminder";
    private static final String KEY_MOVING_REMINDER = "moving_reminder";
    private static final String KEY_FREERAM_SCREENOFF = "freeram_srceenoff";
    private static final String KEY_CLEAN_CACHE_SWITCH = "clean_cache_switch";
    private static final String KEY_APK_JUNK_SCAN_SWITCH = "apk_junk_scan_switch";
    private static final String KEY_CLEAN_CACHE_TIME = "clean_cache_time";
    private static final String KEY_CLEAN_CACHE_SIZE = "clean_cache_size";
    private static final String KEY_LANGUAGE_SELECTED = "language_selected";
    /**
     * Prefix keys are joined with a caller value such as a package name to give one key per item;
     * for example KEY_FSTSCAN_PREFIX followed by package p is stored as "fstscan_" + p.
     */
    private static final String KEY_RA_PREFIX = "ra_";
    private static final String KEY_FV_PREFIX = "fv_";
    private static final String KEY_IFCPDS_PREFIX = "ifcpds_";
    private static final String KEY_NVFST_PREFIX = "nvfst_";
    private static final String KEY_FSTSCAN_PREFIX = "fstscan_";
    private static final String KEY_FSTCLEAN_PREFIX = "fstclean_";
    private static final String KEY_MRFP_PREFIX = "mrfp_";
    private static final String KEY_DFHH_PREFIX = "dfhh_";
    private static final String KEY_FRDH_PREFIX = "frdh_";
    private static final String KEY_UPLOADED_ROOT_DIR_MATCH = "uploadedrootdirmatch";
    private static final String KEY_FIRST_LAUNCHE_MAIN_ACTIVITY = "isFirstLauncheMainActivity";
    private static final String KEY_FIRST_LAUNCHE_ABOUT_ACTIVITY = "isFirstLauncheAboutActivity";
    private static final String KEY_FIRST_TO_FUNCTION_INTRODUCE = "isFirstToFunctionIntroduce";
    private static final String KEY_FIRST_LAUNCHE_PROCESS_ACTIVITY = "isFirstLauncheProcessActivity";
    private static final String KEY_LAST_FLOAT_Y_POSITION = "LAST_FLOAT_Y_POSITION";
    private static final String KEY_LAST_FLOAT_X_POSITION = "LAST_FLOAT_X_POSITION";
    private static final String KEY_LAST_MOVE_INSTALL_APP = "LAST_MOVE_INSTALL_APP";
    private static final String KEY_MOVE_INSTALL_TIMES = "MOVE_INSTALL_TIMES";
    private static final String KEY_SAFE_CLEAN_TIP_SHOW_TIMES = "SAFE_CLEAN_TIP_SHOW_TIMES";
    private static final String KEY_FEEDBACK_CONTACT_FOR_CN = "FEEDBACK_CONTACT_FOR_CN";
    private static final String KEY_FEEDBACK_CONTACT_FOR_EMAIL = "FEEDBACK_CONTACT_FOR_EMAIL";
    private static final String KEY_ACTIVITY_OPENED_PREFIX = "activity_opened_";
    private static final String KEY_FILTER_LIST_VERSION = "filter_list_version";
    private static final String KEY_LAST_FILTER_VERSION_REPORT_TIME = "last_filter_version_report_time";
    private static final String KEY_VERSION_DELETE_OLDER_DB = "cm_version_delete_older_db";
    private static final String KEY_FIRST_USE_JUNK_STANDARD = "first_use_junk_standard";
    private static final String KEY_CLOUD_CFG_VERSION = "cloud_cfg_version";
    private static final String KEY_CLOUD_UPDATE_TIME = "cloud_update_time";
    private static final String KEY_MEDIA_STORE_SPEED_UP = "media_store_speed_up";
    private static final String KEY_SHOW_APPLY_FOR_ROOT_DIALOG = "show_apply_for_root_dialog";
    private static final String KEY_AUTO_GET_ROOT_PERMISSION = "auto_get_root_permission";
    private static final String KEY_CLEAN_V5_REPORT_CACHE = "clean_v5_report_cache";
    private static final String KEY_GIFTBOX_STATE_LAST_UPDATE = "giftbox_state_last_update";
    private static final String KEY_LAST_MEDIA_REPORT_TIME = "last_media_report_time";
    private static final String KEY_FLOAT_WINDOW_ENABLE = "float_window_enable";
    private static final String KEY_FLOAT_WINDOW_TIPS_SHOWED = "float_window_tips_showed";
    private static final String KEY_LAST_STORAGE_SPACE_WARNING_TIME = "last_storage_space_warning_time";
    private static final String KEY_PER_SYSTEM_STORAGE_SPACE_WARNING_PERCENT = "per_system_storage_space_warning_percent";
    private static final String KEY_PER_INTERNAL_STORAGE_SPACE_WARNING_PERCENT = "per_internal_storage_space_warning_percent";
    private static final String KEY_PER_SDCARD_STORAGE_SPACE_WARNING_PERCENT = "per_sdcard_storage_space_warning_percent";
    private static final String KEY_CMID = "cmidcmidcmid";
    private static final String KEY_SHOW_STORAGE_SPACE_GUIDE = "is_show_storage_space_guide";
    private static final String KEY_LAST_RPT_REMOVABLE_SD_INFO_TIME = "last_rpt_removable_sd_info_time";
    private static final String KEY_FLOAT_WINDOW_MAGIC_SWEEP_ENABLE = "float_window_magic_sweep_enable";
    private static final String KEY_FLOAT_WINDOW_MAGIC_SWEEP_SOUNDS_ENABLE = "float_window_magic_sweep_sounds_enable";
    private static final String KEY_FLOAT_WINDOW_ONLY_IN_LAUNCHER = "float_window_only_in_launcher";
    private static final String KEY_FLOAT_WINDOW_NEW = "float_window_new";
    private static final String KEY_FLOAT_LAST_REPORT_ACTIVE_TIME = "float_last_report_active_time";
    private static final String KEY_LAST_MEDIA_REPORT_TIME_STANDAR = "last_media_report_time_standar";
    private static final String KEY_LAST_MEDIA_REPORT_TIME_ADVANCE = "last_media_report_time_advance";
    private static final String KEY_LAST_BATCH_REPORT_TIME = "last_batch_report_time";
    private static final String KEY_FESTIVAL_RATE_US = "festival_rate_us";
    private static final String KEY_RECENT_CRASH_TIME_TWO = "recent_crash_time_two";
    private static final String KEY_RECENT_CRASH_TIME_THREE = "recent_crash_time_three";
    private static final String KEY_FREEZE_FIRST_HAS_NO_COULD_STOPPED = "freeze_first_has_no_could_stopped";
    private static final String KEY_FREEZE_FIRST_USE_APP_FUNCTION = "freeze_first_use_app_function";
    private static final String KEY_REPORTED_NON_MARKET_FLAG = "reported_non_market_flag";
    private static final String KEY_GAMEBOX_SHORTCUT_ADDED = "gamebox_shortcut_added";
    private static final String KEY_GAME_BOOST_DIALOG_SHOW = "game_boost_dialog_show";
    private static final String KEY_GAME_BOOST_DIALOG_SHOW_COUNT = "game_boost_dialog_show_count";
    private static final String KEY_GAME_BOOST_DIALOG_SHOW_TIME = "game_boost_dialog_show_time";
    private static final String KEY_GAME_BOOST_GUIDE_TIPS_SHOW_COUNT = "game_boost_guide_tips_show_count";
    private static final String KEY_GAME_BOOST_GUIDE_TIPS_SHOW_TIME = "game_boost_guide_tips_show_time";
    private static final String KEY_FIRST_USE_PHOTO_GRID = "first_use_photo_grid";
    private static final String KEY_ENABLE_UPDATE_DATABASE = "enabel_update_database";
    private static final String KEY_RECOMMAND_GAME_UNINSTALL_TIMES = "cm_recommand_game_uninstall_times";
    private static final String KEY_IGNORE_PROMOTION_DUBA = "ignore_promotion_duba";
    private static final String KEY_SDK_ENABLE = "cm_sdk_enable";
    private static final String KEY_ENABLE_NETWORK_ACCESS = "enableNetworkAccess";
    private static final String KEY_INFOC_SSL_EXCEPTION = "cm_infoc_ssl_exception";
    private static final String KEY_ASSETS_CFG_FLAG = "assets_cfg_flag";
    private static final String KEY_ASSETS_CFG_FLAG_OEM = "assets_cfg_flag_oem";
    private static final String KEY_USER_HAS_ALLOW_EULA = "user_has_allow_eula";
    private static final String KEY_SDK_CLOUD_CFG_VERSION = "sdk_cloud_cfg_version";
    private static final String KEY_LAST_CALL_ACTIVE_TIME = "last_call_active_time";
    private static final String KEY_JUNK_CLEAN_HISTORY_DATA = "junk_clean_history_data";
    private static final String KEY_FIRST_INSTALL_TIME = "cm_first_install_time";
    private static final String KEY_LAST_UPDATE_USER_APPS_DESCRIPTION = "cm_last_update_user_apps_description";
    private static final String KEY_SHOW_NOTIFICATION_FOR_APP_FREQUENCE_PREFIX = "cm_show_notification_for_app_frequence_";
    private static final String KEY_LAST_RESIDUAL_TO_APP = "cm_last_residual_to_app";
    private static final String KEY_FLOAT_WINDOW_FIRST_SHOW = "cm_float_window_first_show";
    private static final String KEY_IS_FIRST_IN_APPMANAGER = "cm_is_first_in_appmanager";
    private static final String KEY_IS_FIRST_SHOW_FREQUENCE_NOTIFICATION = "cm_is_first_show_frequence_notification";
    private static final String KEY_LAST_UN_UNINSTALL_APP_FROM_RECOMMAND_ACTIVITY = "cm_last_un_uninstall_app_from_recommand_activity";
    private static final String KEY_NOT_SHOW_APK_DELETE_CONFIRM_DIALOG = "not_show_apk_delete_confrim_dialog";
    private static final String KEY_APP_NO_USE_NOTIFY = "cm_app_no_use_notify";
    private static final String KEY_FESTIVAL_REQUEST = "festival_request";
    private static final String KEY_NOTIFICATION_SWITCH_PREFIX = "notification_switch_";
    private static final String KEY_ONE_TAP_RECOM_LAST_CLEAN_TIME = "one_tap_recom_last_clean_time";
    private static final String KEY_ONE_TAP_RECOM_LAST_CLICK_TYPE = "one_tap_recom_last_clicK_type";
    private static final String KEY_ONETAP_MAKER = "cm_onetap_maker";
    private static final String KEY_LAST_MEM_CPU_REPORT_TIME = "last_mem_cpu_report_time";
    private static final String KEY_CRASH_SO_REPORTED = "crash_so_reported";
    /**
     * The same stored name is also looked up in the separate "misc" preferences file by
     * getMiscFlagWithFallback.
     */
    private static final String KEY_MISC_FLAG_1983 = "1983";
    private static final String KEY_FILTER_LAST_UPDATE_TIME = "filter_last_update_time";
    private static final String KEY_POLL_GET_VERSIONS_API_TIME = "poll_get_versions_api_time";
    private static final String KEY_ALERT_APP_NEXT_SHOW_TIME_PREFIX = "alert_app_next_show_time_";
    private static final String KEY_SHOW_GOOGLE_PLAY_STARTS = "is_show_google_play_starts";
    private static final String KEY_ZIP_FILE_HAVE_WIFI_TASK_WAITING = "zip_file_have_wifi_task_waiting";
    private static final String KEY_ZIP_FILE_VERSION = "cm_zip_file_version";
    private static final String KEY_RECENT_CRASH_TIME_ONE = "recent_crash_time_one";
    /**
     * Unlike the other keys these two are public, so other classes can pass them, or build on
     * them, through the generic get and put methods.
     */
    public static final String KEY_HAVE_NEW_APK_BY_AUTO_UPDATE_IN_SERVICE = "cm_have_new_apk_by_auto_update_in_service";
    public static final String KEY_FIX_LAUNCHER_PREFIX = "fixlauncher_";
    private static final String KEY_CLEAN_RUBBISH_DIALOG_ALERT_SET = "clean_rubbish_dialog_alert_set_key";
    private static final String KEY_CLEAN_SMS_DIALOG_ALERT_SET = "clean_sms_dialog_alert_set_key";
    private static final String KEY_SMS_CLEANED_TIME = "sms_cleaned_time";
    private static final String KEY_UPDATE_CHECK_IN_PROGRESS = "update_check_in_progress";
    private static final String KEY_CLEAN_SEARCH_HISTORY_DIALOG_ALERT_SET = "clean_search_history_dialog_alert_set_key";
    private static final String KEY_CLEAN_CALL_LOG_DIALOG_ALERT_SET = "clean_call_log_dialog_alert_set_key";
    private static final String KEY_UPDATE_DATE_RECORD = "UpdateDateRecord";
    private static final String KEY_UPDATE_LIB_DATE_RECORD = "UpdateLibDateRecord";
    private static final String KEY_UPDATE_SHOW_DATE_RECORD = "UpdateShowDateRecord";
    private static final String KEY_STARTUP_AUTOUPDATE = "public_preference_startup_autoupdate";
    private static final String KEY_STARTUP_AUTOUPDATE_IN_WIFI_MODEL = "public_preference_startup_autoupdate_in_wifi_model";
    private static final String KEY_NOTIFY_UNUSE_LONGTIME = "notify_unuse_longtime";
    private static final String KEY_REPORT_SCAN_CACHE_FILE_INFO_BEFORE = "isReportScanCacheFileInfoBefore";
    private static final String KEY_FIRST_REPORT_CACHE_SCANNED = "isFirstReportCacheScanned";
    private static final String KEY_FIRST_REPORT_CACHE_CLEANED = "isFirstReportCacheCleaned";
    private static final String KEY_REPORT_SCAN_APK_INFO_BEFORE = "isReportScanApkInfoBefore";
    private static final String KEY_REPORT_ROOT_INFO_BEFORE = "isReportRootInfoBefore";
    private static final String KEY_FIRST_STD_JUNK_SCAN_FINISH = "isFirstStdJunkScanFinish";
    private static final String KEY_REPORT_CACHE_FILE_INFO_BEFORE = "isReportCacheFileInfoBefore";
    private static final String KEY_FIRST_INSTALL = "isFirstInstall";
    private static final String KEY_FIRST_EXAM_ONE_TAP_SHORTCUT = "isFirstExamOneTapShortCut";
    private static final String KEY_FIRST_INSTALL_CLEAR_PROCESS_SHORTCUT = "isFirstInstallClearProcessShortcut";

    /**
     * Overwritten by every getInstance call but read only once, when Holder is first initialised;
     * later values have no effect on the preferences the instance already holds.
     */
    private static Context appContext = null;
    /**
     * Package name plus "_preferences" is the file name Android uses for an app's default shared
     * preferences, so values here share that file with any code reading the default preferences.
     */
    private String prefsName = null;
    private SharedPreferences prefs = null;

    /**
     * Keeps the application context rather than the caller's, so an Activity passed in is not held
     * by the static field. Touching Holder.INSTANCE builds the instance on the first call only;
     * later calls still overwrite appContext but get the instance built from the first context.
     */
    public static AppPreferences getInstance(Context context) {
        appContext = context.getApplicationContext();
        return Holder.INSTANCE;
    }

    /**
     * Runs once, from Holder. Mode 0 is Context.MODE_PRIVATE. With a null context both fields stay
     * null, so the accessors below need getInstance to have been given a non-null context the
     * first time.
     */
    private AppPreferences(Context context) {
        if (context != null) {
            prefsName = context.getPackageName() + "_preferences";
            prefs = context.getSharedPreferences(prefsName, 0);
        }
    }

    /**
     * Single access point for the handle; every typed getter and setter below goes through it.
     */
    private SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * The typed getters return the given default only when the key is absent; SharedPreferences
     * throws ClassCastException if the key was stored with a different type, so one key must keep
     * one type.
     */
    public int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    /**
     * Each put creates a fresh editor for a single key and passes it to EditorCommitter to
     * persist, so sequences such as addCleanedSize write key by key rather than in one batch.
     */
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        EditorCommitter.commitEditor(editor);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        EditorCommitter.commitEditor(editor);
    }

    /**
     * setLongValue and setStringValue are plain aliases of putLong and putString.
     */
    public void setLongValue(String key, long value) {
        putLong(key, value);
    }

    public void setStringValue(String key, String value) {
        putString(key, value);
    }

    /**
     * Defaults to 0, so a missing key and a stored 0 look the same to callers.
     */
    public long getLongValue(String key) {
        return getLong(key, 0);
    }

    /**
     * Both getStringValue and getRawString read with an empty-string default, so a missing key and
     * a stored "" cannot be told apart.
     */
    public String getStringValue(String key) {
        return getString(key, "");
    }

    public String getRawString(String key) {
        return getString(key, "");
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        EditorCommitter.commitEditor(editor);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        EditorCommitter.commitEditor(editor);
    }

    // Packs year, month and day of month into a single int
    private int getTodayDateKey() {
        Calendar calendar = Calendar.getInstance();
        // This is ((YEAR << 4) + MONTH) << 5, i.e. YEAR * 512 + MONTH * 32, with MONTH counted
        // from 0. MONTH fits in four bits and DAY_OF_MONTH in five, so no two days share a key.
        int yearMonth = ((calendar.get(Calendar.YEAR) << 4) + calendar.get(Calendar.MONTH)) << 5;
        // The result is YEAR * 512 + MONTH * 32 + DAY_OF_MONTH; for month index 2, day 5 of year Y
        // it is 512 * Y + 69. It is only stored and compared for equality, never split back into
        // fields.
        return calendar.get(Calendar.DAY_OF_MONTH) + yearMonth;
    }

    // 今天清理的总大小，若不是本天数据，则返回0
    public long getTodayCleanedSize() {
        // On a mismatch, including the very first run where the stored key defaults to 0, today's
        // key and a size of 0 are written before reading, so a total from an earlier day is never
        // returned. Example: 5000 bytes saved yesterday; the first call today stores today's key
        // and 0, then returns 0.
        int today = getTodayDateKey();
        if(getInt(KEY_DAY_TIME_OF_TODAY_CLEANED_SIZE, 0) != today) {
            recordTodayCleanedSize(0);
        }
        return getLong(KEY_TODAY_CLEANED_SIZE, 0);
    }

    public void addCleanedSize(long clearedSize) {
        // Going through getTodayCleanedSize first applies the day rollover, so on a new day the
        // sum starts from 0. Example: today 1000, total 8000, clearedSize 500 gives today 1500 and
        // total 8500, with the day key rewritten to today.
        long todaySize = getTodayCleanedSize() + clearedSize;
        long totalSize = getTotalCleanedSize() + clearedSize;
        putInt(KEY_DAY_TIME_OF_TODAY_CLEANED_SIZE, getTodayDateKey());
        putLong(KEY_TODAY_CLEANED_SIZE, todaySize);
        putLong(KEY_TOTAL_CLEANED_SIZE, totalSize);
    }

    /**
     * Stamps today's key together with the given size; getTodayCleanedSize calls it with 0 to
     * reset the counter on a new day.
     */
    private void recordTodayCleanedSize(long todaySize){
        putInt(KEY_DAY_TIME_OF_TODAY_CLEANED_SIZE, getTodayDateKey());
        putLong(KEY_TODAY_CLEANED_SIZE, todaySize);
    }

    /**
     * Nothing in this class resets the total; only addCleanedSize grows it.
     */
    public long getTotalCleanedSize(){
        return getLong(KEY_TOTAL_CLEANED_SIZE, 0);
    }

    /**
     * The key is the caller's prefix followed by "JunkNotifyTime", so prefix "X" reads
     * "XJunkNotifyTime"; -1 means no time has been stored for that prefix.
     */
    public long getJunkNotifyTime(String junkNotifyTimeKey) {
        return getLong(junkNotifyTimeKey + KEY_JUNK_NOTIFY_TIME, -1);
    }

    /**
     * The Long is unboxed when passed to putLong, so a null argument throws NullPointerException.
     */
    public void setJunkNotifyTime(String junkNotifyTimeKey, Long time) {
        putLong(junkNotifyTimeKey + KEY_JUNK_NOTIFY_TIME, time);
    }

    /**
     * Same prefix scheme as the notify time, with "JunkNotifyLevel" appended; level 1 is returned
     * when nothing is stored.
     */
    public int getJunkNotifyLevel(String junkNotifyLevelKey) {
        return getInt(junkNotifyLevelKey + KEY_JUNK_NOTIFY_LEVEL, 1);
    }

    public void setJunkNotifyLevel(String junkNotifyLevelKey, int level) {
        putInt(junkNotifyLevelKey + KEY_JUNK_NOTIFY_LEVEL, level);
    }

    /**
     * Count and time are kept as two independent keys, each defaulting to 0; updating both takes
     * two calls.
     */
    public int getLastBugFeedCount() {
        return getInt(KEY_LAST_BUG_FEED_COUNT, 0);
    }

    public void setLastBugFeedCount(int count) {
        putInt(KEY_LAST_BUG_FEED_COUNT, count);
    }

    public long getLastBugFeedTime() {
        return getLong(KEY_LAST_BUG_FEED_TIME, 0);
    }

    public void setLastBugFeedTime(long time) {
        putLong(KEY_LAST_BUG_FEED_TIME, time);
    }

    /**
     * Returns 90 until a value is saved.
     */
    public int getMemNotifyMinPercentage() {
        return getInt(KEY_MEM_NOTIFY_MIN_PERCENTAGE, 90);
    }

    public void setMemNotifyMinPercentage(int min) {
        putInt(KEY_MEM_NOTIFY_MIN_PERCENTAGE, min);
    }

    /**
     * Defaults to true, so before anything is written the fallback lookup in
     * getMiscFlagWithFallback runs.
     */
    private boolean hasMiscFlag() {
        return getBoolean(KEY_MISC_FLAG_1983, true);
    }

    /**
     * When the local flag is still true, the same key is read from the separate "misc" file
     * through AppEnvironment's context. If that value is false, the local flag is cleared so later
     * calls skip the second file. Once the local flag is false, this returns false without reading
     * "misc". Example: local true, misc false gives false and writes local false.
     */
    public boolean getMiscFlagWithFallback() {
        boolean flag = false;
        if (hasMiscFlag()) {
            flag = com.dralafen.core.AppEnvironment.getInstance().getContext()
                    .getSharedPreferences("misc", 0)
                    .getBoolean(KEY_MISC_FLAG_1983, true);
            if (!flag) {
                clearMiscFlag();
            }
        }
        return flag;
    }

    /**
     * After this, getMiscFlagWithFallback always returns false, because hasMiscFlag short-circuits
     * the lookup.
     */
    public void clearMiscFlag() {
        putBoolean(KEY_MISC_FLAG_1983, false);
    }

    /**
     * Like the other notification and tip times down to getFunctionSwitchUpdateTime, returns -1
     * when unset, a value no real timestamp takes.
     */
    public long getNotifyMemUsedTime() {
        return getLong(KEY_NOTIFY_MEM_USED_TIME, -1);
    }

    /**
     * Boxed Long parameter: passing null throws NullPointerException when it is unboxed for
     * putLong.
     */
    public void setNotifyMemUsedTime(Long time) {
        putLong(KEY_NOTIFY_MEM_USED_TIME, time);
    }

    public long getRecommendTaskCleanTime() {
        return getLong(KEY_RECOMMEND_TASK_CLEAN_TIME, -1);
    }

    public void setRecommendTaskCleanTime(Long time) {
        putLong(KEY_RECOMMEND_TASK_CLEAN_TIME, time);
    }

    public long getInsufficientStorageNotifyTime() {
        return getLong(KEY_INSUFFICIENT_STORAGE_NOTIFY_TIME, -1);
    }

    public void setInsufficientStorageNotifyTime(Long time) {
        putLong(KEY_INSUFFICIENT_STORAGE_NOTIFY_TIME, time);
    }

    public long getStdJunkRandomTipShowTime() {
        return getLong(KEY_STD_JUNK_RANDOM_TIP_SHOW_TIME, -1);
    }

    public void setStdJunkRandomTipShowTime(Long time) {
        putLong(KEY_STD_JUNK_RANDOM_TIP_SHOW_TIME, time);
    }

    public long getAdvJunkRandomTipShowTime() {
        return getLong(KEY_ADV_JUNK_RANDOM_TIP_SHOW_TIME, -1);
    }

    public void setAdvJunkRandomTipShowTime(Long time) {
        putLong(KEY_ADV_JUNK_RANDOM_TIP_SHOW_TIME, time);
    }

    public long getStorageNotEnoughNotifyTime() {
        return getLong(KEY_STORAGE_NOT_ENOUGH_NOTIFY_TIME, -1);
    }

    public void setStorageNotEnoughNotifyTime(Long time) {
        putLong(KEY_STORAGE_NOT_ENOUGH_NOTIFY_TIME, time);
    }

    public long getFuncRecomScanFinishTime() {
        return getLong(KEY_FUNC_RECOM_SCAN_FINISH_TIME, -1);
    }

    public void setFuncRecomScanFinishTime(Long time) {
        putLong(KEY_FUNC_RECOM_SCAN_FINISH_TIME, time);
    }

    public long getOneTapShowRecomTime() {
        return getLong(KEY_ONE_TAP_SHOW_RECOM_TIME, -1);
    }

    public void setOneTapShowRecomTime(Long time) {
        putLong(KEY_ONE_TAP_SHOW_RECOM_TIME, time);
    }

    /**
     * Unlike the cleaned size, this counter carries no day key, so nothing in this class sets it
     * back to 0 on a new day; callers reset it through the setter.
     */
    public int getTodayOneTapShowRecomTimes() {
        return getInt(KEY_TODAY_ONE_TAP_SHOW_RECOM_TIMES, 0);
    }

    public void setTodayOneTapShowRecomTimes(int times) {
        putInt(KEY_TODAY_ONE_TAP_SHOW_RECOM_TIMES, times);
    }

    public long getApkCleanReminderPush() {
        return getLong(KEY_APK_CLEAN_REMINDER_PUSH, -1);
    }

    public void setApkCleanReminderPush(Long time) {
        putLong(KEY_APK_CLEAN_REMINDER_PUSH, time);
    }

    /**
     * Defaults to 0 and is replaced wholesale by the setter; incrementing is left to the caller.
     */
    public int getStdJunkConsecutiveIgnoreTimes() {
        return getInt(KEY_STD_JUNK_CONSECUTIVE_IGNORE_TIMES, 0);
    }

    public void setStdJunkConsecutiveIgnoreTimes(int times) {
        putInt(KEY_STD_JUNK_CONSECUTIVE_IGNORE_TIMES, times);
    }

    public long getStdJunkSceneTipShowTime() {
        return getLong(KEY_STD_JUNK_SCENE_TIP_SHOW_TIME, -1);
    }

    public void setStdJunkSceneTipShowTime(Long time) {
        putLong(KEY_STD_JUNK_SCENE_TIP_SHOW_TIME, time);
    }

    public long getCheckPushIntervalTime() {
        return getLong(KEY_CHECK_PUSH_INTERVAL_TIME, -1);
    }

    public void setCheckPushIntervalTime(Long time) {
        putLong(KEY_CHECK_PUSH_INTERVAL_TIME, time);
    }

    public long getCacheScanIntervalTime() {
        return getLong(KEY_CACHE_SCAN_INTERVAL_TIME, -1);
    }

    public void setCacheScanIntervalTime(Long time) {
        putLong(KEY_CACHE_SCAN_INTERVAL_TIME, time);
    }

    /**
     * Same -1 default as the other times, but its setter takes a primitive long, so null cannot be
     * passed.
     */
    public long getFunctionSwitchUpdateTime() {
        return getLong(KEY_FUNCTION_SWITCH_UPDATE_TIME, -1);
    }

    public void setFunctionSwitchUpdateTime(long time) {
        putLong(KEY_FUNCTION_SWITCH_UPDATE_TIME, time);
    }

    /**
     * Writes time, description and kill count under three literal keys in three separate commits;
     * only the time has a dedicated getter, the other two can be read back with getString and
     * getInt on the same literal names.
     */
    public void recordTaskClear(long time, String desc, int killCount) {
        putLong("task_cleartime", time);
        putString("task_clearmemory", desc);
        putInt("task_killCount", killCount);
    }

    public long getTaskClearTime() {
        // Defaults to 0 when no task clear has been recorded.
        return getLong("task_cleartime", 0);
    }

    /**
     * No setter exists in this class, so this returns true unless a value under this name is
     * already in the file.
     */
    public boolean isAllowedReportInfo() {
        return getBoolean(KEY_ALLOWED_REPORT_INFO, true);
    }

    /**
     * Stays true until clearFirstToucherClick stores false; reading does not change it.
     */
    public boolean isFirstToucherClick() {
        return getBoolean(KEY_FIRST_TOUCHER_CLICK, true);
    }

    public void clearFirstToucherClick() {
        putBoolean(KEY_FIRST_TOUCHER_CLICK, false);
    }

    /**
     * Both remind flags default to true and change only through their setters.
     */
    public boolean isRemindAddRemainCacheItems2Ignore() {
        return getBoolean(KEY_REMIND_ADD_REMAIN_CACHE_ITEMS_2_IGNORE, true);
    }

    public void setRemindAddRemainCacheItems2Ignore(boolean value) {
        putBoolean(KEY_REMIND_ADD_REMAIN_CACHE_ITEMS_2_IGNORE, value);
    }

    public boolean isRemindAddRemainTaskItems2Ignore() {
        return getBoolean(KEY_REMIND_ADD_REMAIN_TASK_ITEMS_2_IGNORE, true);
    }

    public void setRemindAddRemainTaskItems2Ignore(boolean value) {
        putBoolean(KEY_REMIND_ADD_REMAIN_TASK_ITEMS_2_IGNORE, value);
    }

    public void setRemindCarefulCleanBigfile(boolean isShow) {
        putBoolean(KEY_REMIND_CAREFUL_CLEAN_BIGFILE, isShow);
    }

    /**
     * Defaults to true, so the reminder is on until setRemindCarefulCleanBigfile(false) is called.
     */
    public boolean isRemindCarefulCleanBigfile() {
        return getBoolean(KEY_REMIND_CAREFUL_CLEAN_BIGFILE, true);
    }

    /**
     * Read-then-clear: the first call returns true and stores false, so every following call
     * returns false while nothing rewrites the key. Calling it just to check the flag uses up the
     * true value.
     */
    public boolean consumeNeedReportFileBrowserInfo() {
        boolean needReport = getBoolean(KEY_NEED_REPORT_FILE_BROWSER_INFO, true);
        if (needReport)
            putBoolean(KEY_NEED_REPORT_FILE_BROWSER_INFO, false);
        return needReport;
    }

    /**
     * Same read-then-clear pattern; only the first call returns true.
     */
    public boolean consumeFirstUncheckApkGroup() {
        boolean first = getBoolean(KEY_FIRST_UNCHECK_APK_GROUP, true);
        if (first)
            putBoolean(KEY_FIRST_UNCHECK_APK_GROUP, false);
        return first;
    }

    /**
     * Defaults to false until a match result is recorded.
     */
    public boolean isUploadedRootDirMatch() {
        return getBoolean(KEY_UPLOADED_ROOT_DIR_MATCH, false);
    }

    public void setUploadedRootDirMatch(boolean matcherSucceeded) {
        putBoolean(KEY_UPLOADED_ROOT_DIR_MATCH, matcherSucceeded);
    }

    /**
     * Inverted compared with the consume methods above: the stored value means "already launched"
     * and defaults to false. It always writes true and returns the negation, so the first call
     * returns true and later ones false.
     */
    public boolean consumeFirstLaunchMainActivity() {
        boolean first = getBoolean(KEY_FIRST_LAUNCHE_MAIN_ACTIVITY, false);
        putBoolean(KEY_FIRST_LAUNCHE_MAIN_ACTIVITY, true);
        return !first;
    }

    /**
     * Resets the stored "already launched" value, so the next consumeFirstLaunchMainActivity
     * returns true again.
     */
    public void clearFirstLaunchMainActivity() {
        putBoolean(KEY_FIRST_LAUNCHE_MAIN_ACTIVITY, false);
    }

    /**
     * The key gets the suffix from CachePathProvider, so each suffix keeps its own value; the
     * stored default false means the about screen has not been marked for that suffix.
     */
    public boolean isFirstLaunchAboutActivity() {
        return getBoolean(KEY_FIRST_LAUNCHE_ABOUT_ACTIVITY
                + CachePathProvider.getInstance().getKeySuffix(), false);
    }

    /**
     * Must use the same suffix as isFirstLaunchAboutActivity, otherwise the mark lands under a
     * different key.
     */
    public void markFirstLaunchAboutActivity() {
        putBoolean(KEY_FIRST_LAUNCHE_ABOUT_ACTIVITY
                + CachePathProvider.getInstance().getKeySuffix(), true);
    }

    /**
     * Plain key without a suffix; false until markFirstLaunchProcessActivity stores true.
     */
    public boolean isFirstLaunchProcessActivity() {
        return getBoolean(KEY_FIRST_LAUNCHE_PROCESS_ACTIVITY, false);
    }

    public void markFirstLaunchProcessActivity() {
        putBoolean(KEY_FIRST_LAUNCHE_PROCESS_ACTIVITY, true);
    }

    /**
     * The toast flag and the screen-off flag are separate keys, both off by default.
     */
    public boolean isKillprocessScreenoffToast() {
        return getBoolean(KEY_KILLPROCESS_SCREENOFF_TOAST, false);
    }

    public void setKillprocessScreenoffToast(boolean active) {
        putBoolean(KEY_KILLPROCESS_SCREENOFF_TOAST, active);
    }

    public boolean isKillprocessScreenoff() {
        return getBoolean(KEY_KILLPROCESS_SCREENOFF, false);
    }

    public void setKillprocessScreenoff(boolean active) {
        putBoolean(KEY_KILLPROCESS_SCREENOFF, active);
    }

    /**
     * Enable and tips-shown flags default to false, while the magic sweep, sweep sound,
     * launcher-only and new flags below default to true.
     */
    public boolean isFloatWindowEnable() {
        return getBoolean(KEY_FLOAT_WINDOW_ENABLE, false);
    }

    public void setFloatWindowEnable(boolean enable) {
        putBoolean(KEY_FLOAT_WINDOW_ENABLE, enable);
    }

    public boolean isFloatWindowTipsShowed() {
        return getBoolean(KEY_FLOAT_WINDOW_TIPS_SHOWED, false);
    }

    public void setFloatWindowTipsShowed(boolean showed) {
        putBoolean(KEY_FLOAT_WINDOW_TIPS_SHOWED, showed);
    }

    public boolean isFloatWindowMagicSweepEnable() {
        return getBoolean(KEY_FLOAT_WINDOW_MAGIC_SWEEP_ENABLE, true);
    }

    public void setFloatWindowMagicSweepEnable(boolean enable) {
        putBoolean(KEY_FLOAT_WINDOW_MAGIC_SWEEP_ENABLE, enable);
    }

    public boolean isFloatWindowMagicSweepSoundsEnable() {
        return getBoolean(KEY_FLOAT_WINDOW_MAGIC_SWEEP_SOUNDS_ENABLE, true);
    }

    public void setFloatWindowMagicSweepSoundsEnable(boolean enable) {
        putBoolean(KEY_FLOAT_WINDOW_MAGIC_SWEEP_SOUNDS_ENABLE, enable);
    }

    public boolean isFloatWindowOnlyInLauncher() {
        return getBoolean(KEY_FLOAT_WINDOW_ONLY_IN_LAUNCHER, true);
    }

    public void setFloatWindowOnlyInLauncher(boolean only) {
        putBoolean(KEY_FLOAT_WINDOW_ONLY_IN_LAUNCHER, only);
    }

    /**
     * True until setFloatWindowNew(false) is stored.
     */
    public boolean isFloatWindowNew() {
        return getBoolean(KEY_FLOAT_WINDOW_NEW, true);
    }

    public void setFloatWindowNew(boolean isNew) {
        putBoolean(KEY_FLOAT_WINDOW_NEW, isNew);
    }

    /**
     * Returns 0 when no report time has been saved.
     */
    public long getFloatLastReportActiveTime() {
        return getLong(KEY_FLOAT_LAST_REPORT_ACTIVE_TIME, 0);
    }

    public void setFloatLastReportActiveTime(long time) {
        putLong(KEY_FLOAT_LAST_REPORT_ACTIVE_TIME, time);
    }

    /**
     * Stored as an int level with default 0, not as a boolean.
     */
    public int getFreeramScreenoff() {
        return getInt(KEY_FREERAM_SCREENOFF, 0);
    }

    public void setFreeramScreenoff(int level) {
        putInt(KEY_FREERAM_SCREENOFF, level);
    }

    public void setCleanCacheSwitch(boolean cleanCacheSwitch) {
        putBoolean(KEY_CLEAN_CACHE_SWITCH, cleanCacheSwitch);
    }

    /**
     * Defaults to true, so APK junk scanning is on until switched off.
     */
    public boolean isApkJunkScanSwitch() {
        return getBoolean(KEY_APK_JUNK_SCAN_SWITCH, true);
    }

    public void setApkJunkScanSwitch(boolean apkJunkScanSwitch) {
        putBoolean(KEY_APK_JUNK_SCAN_SWITCH, apkJunkScanSwitch);
    }

    public void setCleanCacheTime(int time) {
        putInt(KEY_CLEAN_CACHE_TIME, time);
    }

    public void setCleanCacheSize(int size) {
        putInt(KEY_CLEAN_CACHE_SIZE, size);
    }

    /**
     * Returns 0 when no version code has been recorded, which callers can treat as a first run of
     * any version.
     */
    public int getAppVersionCode() {
        return getInt(KEY_APP_VERSION_CODE, 0);
    }

    public void setAppVersionCode(int versionCode) {
        putInt(KEY_APP_VERSION_CODE, versionCode);
    }

    /**
     * Returns -1 until a report time is stored; the setter takes a boxed Long that must not be
     * null.
     */
    public long getLastReportStorageUsageInfoTime() {
        return getLong(KEY_LAST_REPORT_STORAGE_USAGE_INFO_TIME, -1);
    }

    public void setLastReportStorageUsageInfoTime(Long time) {
        putLong(KEY_LAST_REPORT_STORAGE_USAGE_INFO_TIME, time);
    }

    /**
     * Stored language and country default to LocaleInfo's default markers; whenever a stored value
     * equals its marker, ignoring case, the device's configured locale supplies it instead.
     * Example: language saved, country still the marker, gives the saved language with the system
     * country.
     */
    public com.alterel.locale.LocaleInfo getLocaleInfo(Context context) {
        String language = getString(KEY_LANGUAGE_SELECTED, com.alterel.locale.LocaleInfo.DEFAULT_LANGUAGE);
        String country = getString(KEY_COUNTRY_SELECTED, com.alterel.locale.LocaleInfo.DEFAULT_COUNTRY);
        if (language.equalsIgnoreCase(com.alterel.locale.LocaleInfo.DEFAULT_LANGUAGE)) {
            language = context.getResources().getConfiguration().locale.getLanguage();
        }
        if (country.equalsIgnoreCase(com.alterel.locale.LocaleInfo.DEFAULT_COUNTRY)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return new com.alterel.locale.LocaleInfo(context, language, country);
    }

    /**
     * Saving a LocaleInfo whose fields equal the default markers makes getLocaleInfo follow the
     * system locale again.
     */
    public void saveLocaleInfo(com.alterel.locale.LocaleInfo localeInfo) {
        putString(KEY_LANGUAGE_SELECTED, localeInfo.getLanguage());
        putString(KEY_COUNTRY_SELECTED, localeInfo.getCountry());
    }

    /**
     * This and the three methods after it use the same read-then-clear pattern, each on its own
     * key, so each returns true only once.
     */
    public boolean consumeFirstReportAndroidDataSubFoldersInfo() {
        boolean first = getBoolean(KEY_FIRST_REPORT_ANDROID_DATA_SUB_FOLDERS_INFO, true);
        if (first)
            putBoolean(KEY_FIRST_REPORT_ANDROID_DATA_SUB_FOLDERS_INFO, false);
        return first;
    }

    public boolean consumeFirstReportObbFolderInfo() {
        boolean first = getBoolean(KEY_FIRST_REPORT_OBB_FOLDER_INFO, true);
        if (first)
            putBoolean(KEY_FIRST_REPORT_OBB_FOLDER_INFO, false);
        return first;
    }

    public boolean consumeFirstReportLogTmpFilesInfo() {
        boolean first = getBoolean(KEY_FIRST_REPORT_LOG_TMP_FILES_INFO, true);
        if (first)
            putBoolean(KEY_FIRST_REPORT_LOG_TMP_FILES_INFO, false);
        return first;
    }

    public boolean consumeFirstReportSdFoldersInfo() {
        boolean first = getBoolean(KEY_FIRST_REPORT_SD_FOLDERS_INFO, true);
        if (first)
            putBoolean(KEY_FIRST_REPORT_SD_FOLDERS_INFO, false);
        return first;
    }

    /**
     * Defaults to true until setMediaStoreSpeedUp stores otherwise.
     */
    public boolean isMediaStoreSpeedUp() {
        return getBoolean(KEY_MEDIA_STORE_SPEED_UP, true);
    }

    public void setMediaStoreSpeedUp(boolean isSpeedUp) {
        putBoolean(KEY_MEDIA_STORE_SPEED_UP, isSpeedUp);
    }

    /**
     * 是否直接申请root权限
     * 默认false
     */
    public boolean isAutoGetRootPermission(){
        return getBoolean(KEY_AUTO_GET_ROOT_PERMISSION, false);
    }

    public void setAutoGetRootPermission(boolean autoGetRootPermission){
        putBoolean(KEY_AUTO_GET_ROOT_PERMISSION, autoGetRootPermission);
    }

    /**
     * 是否在是否可以获得root权限对话框
     * 默认true，即显示
     */
    public boolean isShowApplyForRootDialog(){
        return getBoolean(KEY_SHOW_APPLY_FOR_ROOT_DIALOG, true);
    }

    public void setShowApplyForRootDialog(boolean show){
        putBoolean(KEY_SHOW_APPLY_FOR_ROOT_DIALOG, show);
    }

    /**
     * Off by default; set explicitly through setCleanV5ReportCache.
     */
    public boolean isCleanV5ReportCache(){
        return getBoolean(KEY_CLEAN_V5_REPORT_CACHE, false);
    }

    public void setCleanV5ReportCache(boolean clean){
        putBoolean(KEY_CLEAN_V5_REPORT_CACHE, clean);
    }

    /**
     * Defaults to 0 when the gift box state has never been updated.
     */
    public long getGiftboxStateLastUpdate() {
        return getLong(KEY_GIFTBOX_STATE_LAST_UPDATE, 0);
    }

    public void setGiftboxStateLastUpdate(long time) {
        putLong(KEY_GIFTBOX_STATE_LAST_UPDATE, time);
    }

    /**
     * Read-then-clear like the other report consume methods; true only on the first call.
     */
    public boolean consumeFirstReportProviderAuthorityInfo() {
        boolean first = getBoolean(KEY_FIRST_REPORT_PROVIDER_AUTHORITY_INFO, true);
        if (first)
            putBoolean(KEY_FIRST_REPORT_PROVIDER_AUTHORITY_INFO, false);
        return first;
    }

    public boolean consumeFirstReportStorageREInfo() {
        boolean first = getBoolean(KEY_FIRST_REPORT_STORAGE_RE_INFO, true);
        if (first)
            putBoolean(KEY_FIRST_REPORT_STORAGE_RE_INFO, false);
        return first;
    }

    /**
     * Returns 0 until a channel id is stored.
     */
    public int getAppChannelId() {
        return getInt(KEY_APP_CHANNEL_ID, 0);
    }

    public void setAppChannelId(int appChannelId) {
        putInt(KEY_APP_CHANNEL_ID, appChannelId);
    }

    /**
     * Returns 0 until a config flag is stored.
     */
    public int getAppConfigFlag() {
        return getInt(KEY_APP_CONFIG_FLAG, 0);
    }

    public void setAppConfigFlag(int appConfigFlag) {
        putInt(KEY_APP_CONFIG_FLAG, appConfigFlag);
    }

    /**
     * The key is the package name followed by "HasInternalPushFlag"; isInternalPushFlagged and
     * hasInternalPushFlag read the same key, and setInternalPushFlagOf and setHasInternalPushFlag
     * write it.
     */
    public boolean isInternalPushFlagged(String pushPackageName) {
        return getBoolean(pushPackageName + KEY_HAS_INTERNAL_PUSH_FLAG, false);
    }

    public boolean hasInternalPushFlag(String pushPackageName) {
        return getBoolean(pushPackageName + KEY_HAS_INTERNAL_PUSH_FLAG, false);
    }

    /**
     * Uses a different suffix from the has-push flag, so whether push info exists and whether it
     * was shown are tracked separately per package.
     */
    public void setInternalPushShowFlag(String pushPkgName, boolean isRead) {
        putBoolean(pushPkgName + KEY_INTERNAL_PUSH_SHOW_FLAG, isRead);
    }

    public boolean isInternalPushShowFlag(String pushPkgName) {
        return getBoolean(pushPkgName + KEY_INTERNAL_PUSH_SHOW_FLAG, false);
    }

    public void setInternalPushFlagOf(String pushPkgName, boolean hasPushInfo) {
        putBoolean(pushPkgName + KEY_HAS_INTERNAL_PUSH_FLAG, hasPushInfo);
    }

    public void setHasInternalPushFlag(String pushPkgName, boolean hasPushInfo) {
        putBoolean(pushPkgName + KEY_HAS_INTERNAL_PUSH_FLAG, hasPushInfo);
    }

    /**
     * Stores under the caller's key with "_2" appended, so it never overwrites the value kept
     * under the plain key; for example "k" maps to "k_2".
     */
    public void setSecondaryLong(String key, long value) {
        putLong(key + "_2", value);
    }

    /**
     * Returns 0 when nothing was stored under the "_2" key.
     */
    public long getSecondaryLong(String key) {
        return getLong(key + "_2", 0);
    }

    /**
     * Returns an empty string when no version has been saved.
     */
    public String getSoVersion() {
        return getString(KEY_SO_VERSION, "");
    }

    /**
     * Null or empty input is ignored, so an existing stored version is kept rather than cleared.
     */
    public void setSoVersion(String soVersion) {
        if(soVersion != null && soVersion.length() != 0) {
            putString(KEY_SO_VERSION, soVersion);
        }
    }

    /**
     * Both this and markHasSjzsPushJunk use the stored name "isHavePushedJunkForSjzs".
     */
    public boolean isHasSjzsPushJunk() {
        return getBoolean(KEY_HAVE_PUSHED_JUNK_FOR_SJZS, false);
    }

    public void markHasSjzsPushJunk() {
        putBoolean(KEY_HAVE_PUSHED_JUNK_FOR_SJZS, true);
    }

    /**
     * One-way marks: this class only ever writes true for the standard and advanced cleaned flags.
     */
    public boolean isHaveCleanedJunkStandard() {
        return getBoolean(KEY_HAVE_CLEANED_JUNK_STANDARD, false);
    }

    public void markHaveCleanedJunkStandard() {
        putBoolean(KEY_HAVE_CLEANED_JUNK_STANDARD, true);
    }

    public boolean isHaveCleanedJunkAdvanced() {
        return getBoolean(KEY_HAVE_CLEANED_JUNK_ADVANCED, false);
    }

    public void markHaveCleanedJunkAdvanced() {
        putBoolean(KEY_HAVE_CLEANED_JUNK_ADVANCED, true);
    }

    /**
     * Holder's static field is created when the class is first used, which the JVM does once and
     * under its class-initialisation lock, so the instance is built exactly once, from whatever
     * appContext held at that moment.
     */
    private static class Holder {
        private static final AppPreferences INSTANCE = new AppPreferences(appContext);
    }

    /**
     * Defaults to true, so the tip shows until setNeedShowAdvancedCleanTip(false) is stored.
     */
    public boolean isNeedShowAdvancedCleanTip() {
        return getBoolean(KEY_NEED_SHOW_ADVANCED_CLEAN_TIP, true);
    }

    public void setNeedShowAdvancedCleanTip(boolean isNeed) {
        putBoolean(KEY_NEED_SHOW_ADVANCED_CLEAN_TIP, isNeed);
    }

    /**
     * True until setCleanAppDataExample stores false.
     */
    public boolean isCleanAppDataExample() {
        return getBoolean(KEY_CLEAN_APP_DATA_EXAMPLE, true);
    }

    public void setCleanAppDataExample(boolean isFirst) {
        putBoolean(KEY_CLEAN_APP_DATA_EXAMPLE, isFirst);
    }

    /**
     * There is no setter for this key in this class, so -1 comes back unless a value is already
     * present.
     */
    public long getCampaignTrackingTime() {
        return getLong(KEY_CAMPAIGN_TRACKING_TIME, -1);
    }

    /**
     * Empty string when no source has been recorded.
     */
    public String getCampaignTrackingSource() {
        return getString(KEY_CAMPAIGN_TRACKING_SOURCE, "");
    }

    public void setCampaignTrackingSource(String source) {
        putString(KEY_CAMPAIGN_TRACKING_SOURCE, source);
    }

    /**
     * Returns 0 when no interval has been stored.
     */
    public long getCrashFeedbackInterval(){
        return getLong(KEY_CRASH_FEEDBACK_INTERVAL, 0);
    }

    public void setCrashFeedbackInterval(long interval){
        putLong(KEY_CRASH_FEEDBACK_INTERVAL, interval);
    }

    /**
     * The default "0-1" has the same shape as values written by setInfocReportAvailable: a
     * timestamp, a dash, then the flag text.
     */
    public String getInfocReportAvailable() {
        return getString(KEY_INFOC_REPORT_AVAILABLE, "0-1");
    }

    public void setInfocReportAvailable(long timestamp, String isMobileReportAvailable) {
        // Example: timestamp 1000 and flag "1" are stored as "1000-1"; callers split on the dash
        // to get both parts back.
        String value = Long.toString(timestamp) + "-" + isMobileReportAvailable;
        putString(KEY_INFOC_REPORT_AVAILABLE, value);
    }

    /**
     * Returns 0 when no cloud update has been recorded.
     */
    public long getCloudUpdateTime() {
        return getLong(KEY_CLOUD_UPDATE_TIME, 0);
    }

    public void setCloudUpdateTime(long time) {
        putLong(KEY_CLOUD_UPDATE_TIME, time);
    }

    /**
     * Takes no argument and stamps the current wall-clock time; getShowRateUsTime returns -1 until
     * this has run once.
     */
    public void setShowRateUsTime() {
        putLong(KEY_SHOW_RATE_US_TIME, System.currentTimeMillis());
    }

    public long getShowRateUsTime() {
        return getLong(KEY_SHOW_RATE_US_TIME, -1);
    }

    /**
     * Stamps the current time; the getter returns 0 until then.
     */
    public void setLastMoveInstallApp() {
        putLong(KEY_LAST_MOVE_INSTALL_APP, System.currentTimeMillis());
    }

    public long getLastMoveInstallApp() {
        return getLong(KEY_LAST_MOVE_INSTALL_APP, 0);
    }

    public int getMoveInstallTimes() {
        return getInt(KEY_MOVE_INSTALL_TIMES, 0);
    }

    public void setMoveInstallTimes(int times) {
        putInt(KEY_MOVE_INSTALL_TIMES, times);
    }

    /**
     * Read-modify-write of the stored count; for example 2 becomes 3.
     */
    public void incrementSafeCleanTipShowTimes() {
        int showTimes = getSafeCleanTipShowTimes();
        putInt(KEY_SAFE_CLEAN_TIP_SHOW_TIMES, showTimes + 1);
    }

    public int getSafeCleanTipShowTimes() {
        return getInt(KEY_SAFE_CLEAN_TIP_SHOW_TIMES, 0);
    }

    /**
     * Both coordinates return -1 when no position has been saved, so callers can tell "never
     * placed" from a real position at 0.
     */
    public int getLastFloatYPosition() {
        return getInt(KEY_LAST_FLOAT_Y_POSITION, -1);
    }

    public int getLastFloatXPosition() {
        return getInt(KEY_LAST_FLOAT_X_POSITION, -1);
    }

    public void setLastFloatYPosition(int x) {
        putInt(KEY_LAST_FLOAT_Y_POSITION, x);
    }

    public void setLastFloatXPosition(int x) {
        putInt(KEY_LAST_FLOAT_X_POSITION, x);
    }

    /**
     * Returns 0 when no error time has been stored.
     */
    public long getInjectMonitorErrorTime() {
        return getLong(KEY_INJECT_MONITOR_ERROR_TIME, 0);
    }

    public void setInjectMonitorErrorTime(long time) {
        putLong(KEY_INJECT_MONITOR_ERROR_TIME, time);
    }

    /**
     * One value per package under "fv_" + pkg; for example package "a.b" is stored as "fv_a.b".
     */
    public void setFvValue(String pkg, String version) {
        putString(KEY_FV_PREFIX + pkg, version);
    }

    public String getFvValue(String pkg) {
        return getString(KEY_FV_PREFIX + pkg, "");
    }

    /**
     * Null or empty package or value makes this return without writing, so an existing value is
     * left unchanged.
     */
    public void setIfcpdsValue(String pkg, String cpds) {
        if (pkg == null || pkg.equals("") || cpds == null || cpds.equals("")) {
            return;
        }
        putString(KEY_IFCPDS_PREFIX + pkg, cpds);
    }

    public String getIfcpdsValue(String pkg) {
        return getString(KEY_IFCPDS_PREFIX + pkg, "");
    }

    /**
     * Stores the given time under "ra_" + pkg; getRaTime returns 0 for packages never recorded.
     */
    public void setRaValue(String pkg, long pkgInstallTime) {
        putLong(KEY_RA_PREFIX + pkg, pkgInstallTime);
    }

    public long getRaTime(String pkg) {
        return getLong(KEY_RA_PREFIX + pkg, 0);
    }

    /**
     * The key is the caller's key plus "_hm5"; null is stored as an empty string, so the getter
     * returns "" both for null and for never set.
     */
    public void setHm5Value(String key, String cpds) {
        if (cpds == null) {
            putString(key + "_hm5", "");
            return;
        }
        putString(key + "_hm5", cpds);
    }

    public String getHm5Value(String key) {
        return getString(key + "_hm5", "");
    }

    /**
     * Writes under the exact key given, with no prefix or suffix added.
     */
    public void setRawString(String key, String value) {
        putString(key, value);
    }

    /**
     * Per-package flags under "fstclean_" and "fstscan_" default to true and are only ever cleared
     * to false in this class.
     */
    public boolean isFstClean(String pkg) {
        return getBoolean(KEY_FSTCLEAN_PREFIX + pkg, true);
    }

    public void clearFstClean(String pkg) {
        putBoolean(KEY_FSTCLEAN_PREFIX + pkg, false);
    }

    public boolean isFstScan(String pkg) {
        return getBoolean(KEY_FSTSCAN_PREFIX + pkg, true);
    }

    public void clearFstScan(String pkg) {
        putBoolean(KEY_FSTSCAN_PREFIX + pkg, false);
    }

    /**
     * The caller supplies the default, but after clearFilterListVersion the key holds "" and that,
     * not the default, is returned.
     */
    public String getFilterListVersion(String defaultVersion) {
        return getString(KEY_FILTER_LIST_VERSION, defaultVersion);
    }

    public void clearFilterListVersion() {
        setFilterListVersion("");
    }

    public void setFilterListVersion(String version) {
        putString(KEY_FILTER_LIST_VERSION, version);
    }

    /**
     * The caller supplies the value returned when no report time has been stored.
     */
    public long getLastFilterVersionReportTime(long defaultTime) {
        return getLong(KEY_LAST_FILTER_VERSION_REPORT_TIME, defaultTime);
    }

    public void setLastFilterVersionReportTime(long time) {
        putLong(KEY_LAST_FILTER_VERSION_REPORT_TIME, time);
    }

    /**
     * Returns null, not an empty string, when nothing has been stored.
     */
    public String getVersionDeleteOlderDb() {
        return getString(KEY_VERSION_DELETE_OLDER_DB, null);
    }

    public void setVersionDeleteOlderDb(String version) {
        putString(KEY_VERSION_DELETE_OLDER_DB, version);
    }

    /**
     * True until setFirstUseJunkStandard(false) is stored.
     */
    public boolean isFirstUseJunkStandard() {
        return getBoolean(KEY_FIRST_USE_JUNK_STANDARD, true);
    }

    public void setFirstUseJunkStandard(boolean isFirst) {
        putBoolean(KEY_FIRST_USE_JUNK_STANDARD, isFirst);
    }

    public void setCloudCfgVersion(String key, String version) {
        // The key is "cloud_cfg_version-" followed by the caller's key, so each config name keeps
        // its own version.
        putString(KEY_CLOUD_CFG_VERSION + "-" + key, version);
    }

    public String getCloudCfgVersion(String key) {
        // Returns "0" for a config name whose version has never been stored.
        return getString(KEY_CLOUD_CFG_VERSION + "-" + key, "0");
    }

    /**
     * Same read-then-clear pattern: true on the first call only.
     */
    public boolean consumeShowStorageSpaceGuide(){
        boolean result = getBoolean(KEY_SHOW_STORAGE_SPACE_GUIDE, true);
        if (result) {
            putBoolean(KEY_SHOW_STORAGE_SPACE_GUIDE, false);
        }
        return result;
    }

    /**
     * Stamps the current time; the getter returns 0 until then.
     */
    public void setLastStorageSpaceWarningTime() {
        putLong(KEY_LAST_STORAGE_SPACE_WARNING_TIME, System.currentTimeMillis());
    }

    public long getLastStorageSpaceWarningTime() {
        return getLong(KEY_LAST_STORAGE_SPACE_WARNING_TIME, 0);
    }

    /**
     * Chooses one of three keys by storage type constant; any other type value writes nothing.
     */
    public void setStorageWarningPercent(int per, int percentType) {
        if (percentType == STORAGE_TYPE_SYSTEM){
            putInt(KEY_PER_SYSTEM_STORAGE_SPACE_WARNING_PERCENT, per);
        } else if (percentType == STORAGE_TYPE_INTERNAL){
            putInt(KEY_PER_INTERNAL_STORAGE_SPACE_WARNING_PERCENT, per);
        } else if (percentType == STORAGE_TYPE_SDCARD){
            putInt(KEY_PER_SDCARD_STORAGE_SPACE_WARNING_PERCENT, per);
        }
    }

    /**
     * Each known type defaults to 80 when unset; an unknown type returns 0 without reading any
     * key.
     */
    public int getStorageWarningPercent(int percentType) {
        int percent = 0;
        if (percentType == STORAGE_TYPE_SYSTEM){
            percent = getInt(KEY_PER_SYSTEM_STORAGE_SPACE_WARNING_PERCENT, 80);
        } else if (percentType == STORAGE_TYPE_INTERNAL){
            percent = getInt(KEY_PER_INTERNAL_STORAGE_SPACE_WARNING_PERCENT, 80);
        } else if (percentType == STORAGE_TYPE_SDCARD){
            percent = getInt(KEY_PER_SDCARD_STORAGE_SPACE_WARNING_PERCENT, 80);
        }
        return percent;
    }

    /**
     * Storage type codes accepted by the warning-percent methods.
     */
    public static final int STORAGE_TYPE_SYSTEM = 1;
    public static final int STORAGE_TYPE_INTERNAL = 2;
    public static final int STORAGE_TYPE_SDCARD = 3;

    /**
     * Stamps the current time; the getter returns 0L until then.
     */
    public void setLastMediaReportTime() {
        putLong(KEY_LAST_MEDIA_REPORT_TIME, System.currentTimeMillis());
    }

    public long getLastMediaReportTime() {
        return getLong(KEY_LAST_MEDIA_REPORT_TIME, 0L);
    }

    /**
     * Returns true at most once per 86,400,000 ms window and records the time when it does.
     * Example: no prior report gives now minus 0, which passes, so it returns true and stores now;
     * a call an hour later returns false. If the clock moves backwards the difference is negative
     * and it stays false until the stored time is passed by a full day again.
     */
    public boolean consumeRemovableSdInfoReportDue() {
        long now = System.currentTimeMillis();
        long lastReport = getLong(KEY_LAST_RPT_REMOVABLE_SD_INFO_TIME, 0);
        if (now - lastReport >= 86400000) {//一天时间间隔
            putLong(KEY_LAST_RPT_REMOVABLE_SD_INFO_TIME, now);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 until a value is stored.
     */
    public int getCmid() {
        return getInt(KEY_CMID, 0);
    }

    public void setCmid(int cmid) {
        putInt(KEY_CMID, cmid);
    }

    /**
     * Uses the literal key "new_game_boost"; true until cleared.
     */
    public void clearNewGameBoost(){
        putBoolean("new_game_boost", false);
    }

    public boolean isNewGameBoost() {
        return getBoolean("new_game_boost", true);
    }
    
    /**
     * True until clearFirstUsePhotoGrid stores false.
     */
    public void clearFirstUsePhotoGrid(){
        putBoolean(KEY_FIRST_USE_PHOTO_GRID, false);
    }

    public boolean isFirstUsePhotoGrid() {
        return getBoolean(KEY_FIRST_USE_PHOTO_GRID, true);
    }

    /**
     * 每次启动时是否自动更新，默认true
     */
    public boolean isStartupAutoUpdate(){
        boolean bRet=getBoolean(KEY_STARTUP_AUTOUPDATE, true);
        return bRet;
    }

    /**
     * Defaults to true, like the startup auto-update flag; this class has no setter for either
     * key.
     */
    public boolean isStartupAutoUpdateInWifiModel(){
        boolean bRet=getBoolean(KEY_STARTUP_AUTOUPDATE_IN_WIFI_MODEL, true);
        return bRet;
    }

    /**
     * The caller-supplied default is returned when no flag string has been stored.
     */
    public String getCloudRateEnableFlag(String defRate){
        String strRetCloudRateFlag = getString(KEY_CLOUD_RATE_ENABLE_FLAG, defRate);
        return strRetCloudRateFlag;
    }

    public void setCloudRateEnableFlag(String strValue){
        putString(KEY_CLOUD_RATE_ENABLE_FLAG, strValue);
    }


    /**
     * The stored name is the literal string "KEY_GO_WIDGETS".
     */
    public void setGoWidgets(String value) {
        putString("KEY_GO_WIDGETS", value);
    }

    public String getGoWidgets() {
        return getString("KEY_GO_WIDGETS", "");
    }

    /**
     * setCmOnetapMaker and getOneTapMaker share one key; the getter returns 3 when unset.
     */
    public void setCmOnetapMaker(int maker) {
        putInt(KEY_ONETAP_MAKER, maker);
    }

    public int getOneTapMaker() {
        return getInt(KEY_ONETAP_MAKER, 3);
    }

    public void setJunkCleanHistoryData(String data) {
        putString(KEY_JUNK_CLEAN_HISTORY_DATA, data);
    }

    /**
     * Defaults to "{}", the text of an empty JSON object, so a caller parsing the value gets an
     * empty object rather than an empty string.
     */
    public String getJunkCleanHistoryData() {
        return getString(KEY_JUNK_CLEAN_HISTORY_DATA, "{}");
    }

    /**
     * Returns 0 when no install time has been recorded.
     */
    public long getFirstInstallTime() {
        return getLong(KEY_FIRST_INSTALL_TIME, 0);
    }

    public void setFirstInstallTime(long value) {
        putLong(KEY_FIRST_INSTALL_TIME, value);
    }

    /**
     * Returns 0 when no update time has been recorded.
     */
    public long getLastUpdateUserAppsDescription() {
        return getLong(KEY_LAST_UPDATE_USER_APPS_DESCRIPTION, 0);
    }

    public void setLastUpdateUserAppsDescription(long value) {
        putLong(KEY_LAST_UPDATE_USER_APPS_DESCRIPTION, value);
    }

    /**
     * Per-package key under the notification prefix; false until markNotificationShownForApp
     * stores true, and this class never sets it back.
     */
    public boolean isShownNotificationForApp(String pkg) {
        return getBoolean(KEY_SHOW_NOTIFICATION_FOR_APP_FREQUENCE_PREFIX + pkg, false);
    }

    public void markNotificationShownForApp(String pkg) {
        putBoolean(KEY_SHOW_NOTIFICATION_FOR_APP_FREQUENCE_PREFIX + pkg, true);
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public long getLastResidualToApp() {
        return getLong(KEY_LAST_RESIDUAL_TO_APP, 0);
    }

    public void setLastResidualToApp(long value) {
        putLong(KEY_LAST_RESIDUAL_TO_APP, value);
    }

    /**
     * Defaults to false until setFloatWindowFirstShow stores true.
     */
    public boolean isFloatWindowFirstShow() {
        return getBoolean(KEY_FLOAT_WINDOW_FIRST_SHOW, false);
    }

    public void setFloatWindowFirstShow(boolean isShow) {
        putBoolean(KEY_FLOAT_WINDOW_FIRST_SHOW, isShow);
    }

    /**
     * Both first-time flags here default to true and are cleared to false by their clear methods.
     */
    public boolean isFirstInAppmanager() {
        return getBoolean(KEY_IS_FIRST_IN_APPMANAGER, true);
    }

    public void clearFirstInAppmanager() {
        putBoolean(KEY_IS_FIRST_IN_APPMANAGER, false);
    }

    public boolean isFirstShowFrequenceNotification() {
        return getBoolean(KEY_IS_FIRST_SHOW_FREQUENCE_NOTIFICATION, true);
    }

    public void clearFirstShowFrequenceNotification() {
        putBoolean(KEY_IS_FIRST_SHOW_FREQUENCE_NOTIFICATION, false);
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public long getLastUnUninstallAppFromRecommandActivity() {
        return getLong(KEY_LAST_UN_UNINSTALL_APP_FROM_RECOMMAND_ACTIVITY, 0);
    }

    public void setLastUnUninstallAppFromRecommandActivity(long value) {
        putLong(KEY_LAST_UN_UNINSTALL_APP_FROM_RECOMMAND_ACTIVITY, value);
    }

    public boolean isNotShowApkDeleteConfirmDialog(Context context) {
        return getBoolean(KEY_NOT_SHOW_APK_DELETE_CONFIRM_DIALOG, false);
    }

    /**
     * Default false, so the delete confirmation is shown until this stores true.
     */
    public void setNotShowApkDeleteConfirmDialog(boolean value) {
        putBoolean(KEY_NOT_SHOW_APK_DELETE_CONFIRM_DIALOG, value);
    }

    /**
     * Defaults to true until the setter stores otherwise.
     */
    public boolean isAppNoUseNotify() {
        return getBoolean(KEY_APP_NO_USE_NOTIFY, true);
    }

    public void setAppNoUseNotify(boolean value) {
        putBoolean(KEY_APP_NO_USE_NOTIFY, value);
    }

    /**
     * Defaults to true until setFestivalRequest stores otherwise.
     */
    public boolean isFestivalRequest() {
        return getBoolean(KEY_FESTIVAL_REQUEST, true);
    }

    public void setFestivalRequest(boolean isRequest) {
        putBoolean(KEY_FESTIVAL_REQUEST, isRequest);
    }

    public void setNotificationSwitch(int key, boolean value) {
        // The int key is appended to the prefix, so key 3 is stored as "notification_switch_3".
        putBoolean(KEY_NOTIFICATION_SWITCH_PREFIX + key, value);
    }

    public boolean isNotificationSwitchOn(int key) {
        // Every switch reads as on until it is explicitly stored as false.
        return getBoolean(KEY_NOTIFICATION_SWITCH_PREFIX + key, true);
    }

    public long getOneTapRecomLastCleanTime() {
        // When unset, the default is the current time, so an elapsed time computed from it comes
        // out as roughly zero rather than a huge gap.
        return getLong(KEY_ONE_TAP_RECOM_LAST_CLEAN_TIME, System.currentTimeMillis());
    }

    public void setOneTapRecomLastCleanTime(long value) {
        putLong(KEY_ONE_TAP_RECOM_LAST_CLEAN_TIME, value);
    }

    /**
     * Empty string when no click type has been recorded.
     */
    public String getOneTapRecomLastClickType() {
        return getString(KEY_ONE_TAP_RECOM_LAST_CLICK_TYPE, "");
    }

    public void setOneTapRecomLastClickType(String value) {
        putString(KEY_ONE_TAP_RECOM_LAST_CLICK_TYPE, value);
    }

    /**
     * Returns 0 when no value has been stored.
     */
    public int getFestivalRateUs() {
        return getInt(KEY_FESTIVAL_RATE_US, 0);
    }

    public void setFestivalRateUs(int value) {
        putInt(KEY_FESTIVAL_RATE_US, value);
    }

    /**
     * Both report-time getters return 0 when no report has been recorded.
     */
    public long getLastMemCpuReportTime() {
        return getLong(KEY_LAST_MEM_CPU_REPORT_TIME, 0);
    }

    public void setLastMemCpuReportTime(long value) {
        putLong(KEY_LAST_MEM_CPU_REPORT_TIME, value);
    }

    public long getLastBatchReportTime() {
        return getLong(KEY_LAST_BATCH_REPORT_TIME, 0);
    }

    public void setLastBatchReportTime(long value) {
        putLong(KEY_LAST_BATCH_REPORT_TIME, value);
    }

    /**
     * True when any of the three stored crash times lies within 86,400,000 ms of now. Unset slots
     * hold 0, far in the past, so they never count. Example: slot one an hour ago returns true at
     * once.
     */
    public boolean isRecentlyCrashed() {
        long now = System.currentTimeMillis();
        if ((now - getLong(KEY_RECENT_CRASH_TIME_ONE, 0)) <= (24 * 3600 * 1000)) {
            return true;
        } else if ((now - getLong(KEY_RECENT_CRASH_TIME_TWO, 0)) <= (24 * 3600 * 1000)) {
            return true;
        } else if ((now - getLong(KEY_RECENT_CRASH_TIME_THREE, 0)) <= (24 * 3600 * 1000)) {
            return true;
        } else {
            return false;
        }
    }

    // Overwrites the oldest of the three recorded crash times
    public void recordRecentCrashTime(long time) {
        long recentOne = getLong(KEY_RECENT_CRASH_TIME_ONE, 0);
        long recentTwo = getLong(KEY_RECENT_CRASH_TIME_TWO, 0);
        long recentThree = getLong(KEY_RECENT_CRASH_TIME_THREE, 0);
        // The checks use <=, so ties go to slot one first, then slot two. From an empty history
        // (all 0) successive calls fill one, then two, then three, and afterwards replace
        // whichever holds the smallest time.
        if (recentOne <= recentTwo && recentOne <= recentThree) {
            putLong(KEY_RECENT_CRASH_TIME_ONE, time);
        } else if (recentTwo <= recentOne && recentTwo <= recentThree) {
            putLong(KEY_RECENT_CRASH_TIME_TWO, time);
        } else {
            putLong(KEY_RECENT_CRASH_TIME_THREE, time);
        }
    }

    // True only when all three recorded crashes happened within the last week
    public boolean isCrashedWithinWeek() {
        long now = System.currentTimeMillis();
        long recentOne = getLong(KEY_RECENT_CRASH_TIME_ONE, 0);
        long recentTwo = getLong(KEY_RECENT_CRASH_TIME_TWO, 0);
        long recentThree = getLong(KEY_RECENT_CRASH_TIME_THREE, 0);
        // The week limit is 604,800,000 ms, which still fits in int arithmetic. Unset slots hold 0
        // and fail the check, so this stays false until three crashes have been recorded.
        return (now - recentOne) <= (7 * 24 * 3600 * 1000)
                && (now - recentTwo) <= (7 * 24 * 3600 * 1000)
                && (now - recentThree) <= (7 * 24 * 3600 * 1000);
    }

    /**
     * Defaults to false until setCrashSoReported stores true.
     */
    public boolean isCrashSoReported() {
        return getBoolean(KEY_CRASH_SO_REPORTED, false);
    }

    public void setCrashSoReported(boolean value) {
        putBoolean(KEY_CRASH_SO_REPORTED, value);
    }

    /**
     * Same read-then-clear pattern: true on the first call only.
     */
    public boolean consumeFirstInstallShortcut40() {
        boolean result = getBoolean(KEY_IS_FIRST_INSTALL_SHORTCUT_4_0, true);
        if (result) {
            putBoolean(KEY_IS_FIRST_INSTALL_SHORTCUT_4_0, false);
        }
        return result;
    }

    /**
     * Defaults to false until setReportedNonMarketFlag stores true.
     */
    public boolean isReportedNonMarketFlag() {
        return getBoolean(KEY_REPORTED_NON_MARKET_FLAG, false);
    }

    public void setReportedNonMarketFlag(boolean value) {
        putBoolean(KEY_REPORTED_NON_MARKET_FLAG, value);
    }


    /**
     * One-way: setGameboxShortcutAdded only ever stores true.
     */
    public boolean isGameboxShortcutAdded() {
        return getBoolean(KEY_GAMEBOX_SHORTCUT_ADDED, false);
    }

    public void setGameboxShortcutAdded() {
        putBoolean(KEY_GAMEBOX_SHORTCUT_ADDED, true);
    }


    /**
     * The uninstall-times value is kept as a string; the getter returns "" when unset.
     */
    public void setRecommandGameUninstallTimes(String value) {
        putString(KEY_RECOMMAND_GAME_UNINSTALL_TIMES, value);
    }

    public String getRecommandGameUninstallTimes() {
        return getString(KEY_RECOMMAND_GAME_UNINSTALL_TIMES, "");
    }

    /**
     * Uses the literal key "game_grid_update"; true until the setter stores false.
     */
    public boolean isGameGridUpdate() {
        return getBoolean("game_grid_update", true);
    }

    public void setGameGridUpdate(boolean value) {
        putBoolean("game_grid_update", value);
    }

    /**
     * Returns 0 until setProcessFirstGameToastTime stamps the current time.
     */
    public long getProcessFirstGameToastTime() {
        return getLong("process_first_game_toast_time", 0);
    }

    public void setProcessFirstGameToastTime() {
        putLong("process_first_game_toast_time", System.currentTimeMillis());
    }

    /**
     * Returns 2 when no day count has been stored.
     */
    public int getProcessGameToastDay() {
        return getInt("process_game_toast_day", 2);
    }

    public void setProcessGameToastDay(int day) {
        putInt("process_game_toast_day", day);
    }

    /**
     * Defaults to false until setGameBoosted stores true.
     */
    public boolean isGameBoosted() {
        return getBoolean("is_game_boosted", false);
    }

    public void setGameBoosted(boolean value) {
        putBoolean("is_game_boosted", value);
    }

    /**
     * True until setGameBoostDialogShow stores false.
     */
    public boolean isGameBoostDialogShow() {
        return getBoolean(KEY_GAME_BOOST_DIALOG_SHOW, true);
    }

    public void setGameBoostDialogShow(boolean value) {
        putBoolean(KEY_GAME_BOOST_DIALOG_SHOW, value);
    }

    /**
     * Returns 0 until a show count is stored.
     */
    public int getGameBoostDialogShowCount() {
        return getInt(KEY_GAME_BOOST_DIALOG_SHOW_COUNT, 0);
    }

    public void setGameBoostDialogShowCount(int value) {
        putInt(KEY_GAME_BOOST_DIALOG_SHOW_COUNT, value);
    }

    public long getGameBoostDialogShowTime() {
        // Like the guide tips time below, defaults to the current time when unset, so elapsed time
        // since the last showing starts at about zero.
        return getLong(KEY_GAME_BOOST_DIALOG_SHOW_TIME, System.currentTimeMillis());
    }

    public void setGameBoostDialogShowTime(long value) {
        putLong(KEY_GAME_BOOST_DIALOG_SHOW_TIME, value);
    }

    /**
     * Returns 0 until a guide tips count is stored.
     */
    public int getGameBoostGuideTipsShowCount() {
        return getInt(KEY_GAME_BOOST_GUIDE_TIPS_SHOW_COUNT, 0);
    }

    public void setGameBoostGuideTipsShowCount(int value) {
        putInt(KEY_GAME_BOOST_GUIDE_TIPS_SHOW_COUNT, value);
    }

    public long getGameBoostGuideTipsShowTime() {
        return getLong(KEY_GAME_BOOST_GUIDE_TIPS_SHOW_TIME, System.currentTimeMillis());
    }

    public void setGameBoostGuideTipsShowTime(long value) {
        putLong(KEY_GAME_BOOST_GUIDE_TIPS_SHOW_TIME, value);
    }

    /**
     * Defaults to false until the setter stores true.
     */
    public boolean isIgnorePromotionDuba() {
        return getBoolean(KEY_IGNORE_PROMOTION_DUBA, false);
    }

    public void setIgnorePromotionDuba(boolean value) {
        putBoolean(KEY_IGNORE_PROMOTION_DUBA, value);
    }

    /**
     * Both freeze flags default to true and are only cleared to false by their clear methods.
     */
    public boolean isFreezeFirstHasNoCouldStopped() {
        return getBoolean(KEY_FREEZE_FIRST_HAS_NO_COULD_STOPPED, true);
    }

    public void clearFreezeFirstHasNoCouldStopped() {
        putBoolean(KEY_FREEZE_FIRST_HAS_NO_COULD_STOPPED, false);
    }

    public boolean isFreezeFirstUseAppFunction() {
        return getBoolean(KEY_FREEZE_FIRST_USE_APP_FUNCTION, true);
    }

    public void clearFreezeFirstUseAppFunction() {
        putBoolean(KEY_FREEZE_FIRST_USE_APP_FUNCTION, false);
    }

    /**
     * This flag and the SDK and network-access flags after it default to true until a setter
     * stores false.
     */
    public boolean isEnableUpdateDatabase() {
        return getBoolean(KEY_ENABLE_UPDATE_DATABASE, true);
    }

    public void setEnableUpdateDatabase(boolean value) {
        putBoolean(KEY_ENABLE_UPDATE_DATABASE, value);
    }

    public boolean isSdkEnable() {
        return getBoolean(KEY_SDK_ENABLE, true);
    }

    public void setSdkEnable(boolean value) {
        putBoolean(KEY_SDK_ENABLE, value);
    }

    public boolean isEnableNetworkAccess() {
        return getBoolean(KEY_ENABLE_NETWORK_ACCESS, true);
    }

    public void setEnableNetworkAccess(boolean value) {
        putBoolean(KEY_ENABLE_NETWORK_ACCESS, value);
    }

    /**
     * Both assets config flags return 0 until a value is stored.
     */
    public int getAssetsCfgFlag() {
        return getInt(KEY_ASSETS_CFG_FLAG, 0);
    }

    public void setAssetsCfgFlag(int value) {
        putInt(KEY_ASSETS_CFG_FLAG, value);
    }

    public int getAssetsCfgFlagOem() {
        return getInt(KEY_ASSETS_CFG_FLAG_OEM, 0);
    }

    public void setAssetsCfgFlagOem(int value) {
        putInt(KEY_ASSETS_CFG_FLAG_OEM, value);
    }

    /**
     * Defaults to false until setInfocSslException stores true.
     */
    public boolean isInfocSslException() {
        return getBoolean(KEY_INFOC_SSL_EXCEPTION, false);
    }

    public void setInfocSslException(boolean value) {
        putBoolean(KEY_INFOC_SSL_EXCEPTION, value);
    }

    /**
     * Defaults to false, so acceptance must be stored explicitly with setUserHasAllowEula.
     */
    public boolean isUserHasAllowEula() {
        return getBoolean(KEY_USER_HAS_ALLOW_EULA, false);
    }

    public void setUserHasAllowEula(boolean value) {
        putBoolean(KEY_USER_HAS_ALLOW_EULA, value);
    }

    /**
     * Returns null, not an empty string, when no version has been stored.
     */
    public String getSdkCloudCfgVersion() {
        return getString(KEY_SDK_CLOUD_CFG_VERSION, null);
    }

    public void setSdkCloudCfgVersion(String value) {
        putString(KEY_SDK_CLOUD_CFG_VERSION, value);
    }

    /**
     * Returns 0 when no active time has been recorded.
     */
    public long getLastCallActiveTime() {
        return getLong(KEY_LAST_CALL_ACTIVE_TIME, 0);
    }

    public void setLastCallActiveTime(long value) {
        putLong(KEY_LAST_CALL_ACTIVE_TIME, value);
    }

    /**
     * Returns 0 when no filter update has been recorded.
     */
    public long getFilterLastUpdateTime() {
        return getLong(KEY_FILTER_LAST_UPDATE_TIME, 0);
    }

    public void setFilterLastUpdateTime(long value) {
        putLong(KEY_FILTER_LAST_UPDATE_TIME, value);
    }

    /**
     * Returns 0 when no poll time has been recorded.
     */
    public long getPollGetVersionsApiTime() {
        return getLong(KEY_POLL_GET_VERSIONS_API_TIME, 0);
    }

    public void setPollGetVersionsApiTime(long value) {
        putLong(KEY_POLL_GET_VERSIONS_API_TIME, value);
    }

    /**
     * Only a setter exists here; the flag is written, not read, in this class.
     */
    public void setCheckInProgress(boolean value) {
        putBoolean(KEY_UPDATE_CHECK_IN_PROGRESS, value);
    }

    /**
     * Records when the user last cleaned messages.
     */
    public static void markSmsCleaned(Context context) {
        // Static so callers without an instance can use it; getInstance records the context first,
        // so the instance is built if it does not exist yet.
        getInstance(context).putLong(KEY_SMS_CLEANED_TIME, System.currentTimeMillis());
    }


    /**
     * One key per package under the alert prefix; 0 means no next show time has been set.
     */
    public long getAlertAppNextShowTime(String pkg) {
        return getLong(KEY_ALERT_APP_NEXT_SHOW_TIME_PREFIX + pkg, 0);
    }

    public void setAlertAppNextShowTime(String pkg, long value) {
        putLong(KEY_ALERT_APP_NEXT_SHOW_TIME_PREFIX + pkg, value);
    }

    public boolean isZipFileHaveWifiTaskWaiting() {
        return this.getBoolean(KEY_ZIP_FILE_HAVE_WIFI_TASK_WAITING, false);
    }

    /**
     * Boxed Boolean: a null argument throws NullPointerException when unboxed for putBoolean.
     */
    public void setZipFileHaveWifiTaskWaiting(Boolean zipFileHaveWifiTaskWaiting) {
        this.putBoolean(KEY_ZIP_FILE_HAVE_WIFI_TASK_WAITING, zipFileHaveWifiTaskWaiting);
    }

    /**
     * Empty string when no zip file version has been stored.
     */
    public String getZipFileVersion() {
        return this.getString(KEY_ZIP_FILE_VERSION, "");
    }

    public void setZipFileVersion(String value) {
        this.putString(KEY_ZIP_FILE_VERSION, value);
    }

    /**
     * The three update date records use separate keys, each returning 0 when unset.
     */
    public long getUpdateDateRecord() {
        return this.getLong(KEY_UPDATE_DATE_RECORD, 0);
    }

    public void setUpdateDateRecord(long value) {
        this.putLong(KEY_UPDATE_DATE_RECORD, value);
    }

    public long getUpdateLibDateRecord() {
        return this.getLong(KEY_UPDATE_LIB_DATE_RECORD, 0);
    }

    /**
     * Stored under the public key constant, so other code can reach the same value through getLong
     * and putLong.
     */
    public long getHaveNewApkByAutoUpdateInService() {
        return this.getLong(KEY_HAVE_NEW_APK_BY_AUTO_UPDATE_IN_SERVICE, 0);
    }

    public void setHaveNewApkByAutoUpdateInService(long value) {
        this.putLong(KEY_HAVE_NEW_APK_BY_AUTO_UPDATE_IN_SERVICE, value);
    }

    public void setUpdateLibDateRecord(long value) {
        this.putLong(KEY_UPDATE_LIB_DATE_RECORD, value);
    }

    public long getUpdateShowDateRecord() {
        return getLong(KEY_UPDATE_SHOW_DATE_RECORD, 0);
    }

    public void setUpdateShowDateRecord(long value) {
        this.putLong(KEY_UPDATE_SHOW_DATE_RECORD, value);
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public long getNotifyUnuseLongtime() {
        return getLong(KEY_NOTIFY_UNUSE_LONGTIME, 0);
    }

    public void setNotifyUnuseLongtime(long value) {
        this.putLong(KEY_NOTIFY_UNUSE_LONGTIME, value);
    }

    /**
     * Literal key; the getter returns -1 when nothing has been written.
     */
    public void setLastAppWatchWriteTime(long time) {
        putLong("LastAppWatchWriteTime", time);
    }

    public long getLastAppWatchWriteTime() {
        return getLong("LastAppWatchWriteTime", -1);
    }

    /**
     * Literal key; the getter returns -1 until a start time is stored.
     */
    public void setMonitorAppUsedStartTime(long time) {
        putLong("MonitorAppUsedStartTime", time);
    }

    public long getMonitorAppUsedStartTime() {
        return getLong("MonitorAppUsedStartTime", -1);
    }

    public void setLastActionTime(String key, long time) {
        // Stored as "LAST_ACTION_" + key; getLastActionTime returns 0 for keys never written.
        putLong("LAST_ACTION_" + key, time);
    }

    public long getLastActionTime(String key) {
        return getLong("LAST_ACTION_" + key, 0L);
    }

    /**
     * Plain flag that reading does not change, unlike isReportScanCacheFileInfoBefore below, which
     * uses a different key and clears itself.
     */
    public boolean isReportCacheFileInfoBefore() {
        return getBoolean(KEY_REPORT_CACHE_FILE_INFO_BEFORE, true);
    }

    public void setReportCacheFileInfoBefore(boolean value) {
        putBoolean(KEY_REPORT_CACHE_FILE_INFO_BEFORE, value);
    }

    /**
     * Despite the "is" name, this and the following "is" report and first-time methods use the
     * read-then-clear pattern: the first call returns true and stores false, so calling them
     * merely to check uses up the true value.
     */
    public boolean isReportScanCacheFileInfoBefore() {
        boolean result = getBoolean(KEY_REPORT_SCAN_CACHE_FILE_INFO_BEFORE, true);
        if (result)
            putBoolean(KEY_REPORT_SCAN_CACHE_FILE_INFO_BEFORE, false);
        return result;
    }

    public boolean isFirstReportCacheScanned() {
        boolean result = getBoolean(KEY_FIRST_REPORT_CACHE_SCANNED, true);
        if (result)
            putBoolean(KEY_FIRST_REPORT_CACHE_SCANNED, false);
        return result;
    }

    public boolean isFirstReportCacheCleaned() {
        boolean result = getBoolean(KEY_FIRST_REPORT_CACHE_CLEANED, true);
        if (result)
            putBoolean(KEY_FIRST_REPORT_CACHE_CLEANED, false);
        return result;
    }

    public boolean isReportScanApkInfoBefore() {
        boolean result = getBoolean(KEY_REPORT_SCAN_APK_INFO_BEFORE, true);
        if (result)
            putBoolean(KEY_REPORT_SCAN_APK_INFO_BEFORE, false);
        return result;
    }

    public boolean isReportRootInfoBefore() {
        boolean result = getBoolean(KEY_REPORT_ROOT_INFO_BEFORE, true);
        if (result)
            putBoolean(KEY_REPORT_ROOT_INFO_BEFORE, false);
        return result;
    }

    public boolean isReportScanUnusedInfo2Before() {
        boolean result = getBoolean(KEY_REPORT_SCAN_UNUSED_INFO_BEFORE, true);
        if (result)
            putBoolean(KEY_REPORT_SCAN_UNUSED_INFO_BEFORE, false);
        return result;
    }

    public boolean isFirstStdJunkScanFinish() {
        boolean result = getBoolean(KEY_FIRST_STD_JUNK_SCAN_FINISH, true);
        if (result)
            putBoolean(KEY_FIRST_STD_JUNK_SCAN_FINISH, false);
        return result;
    }

    /**
     * Shares its key with consumeFirstReportCacheScan, so whichever of the two runs first gets the
     * single true.
     */
    public boolean isFirstReportCacheScan() {
        boolean result = getBoolean(KEY_FIRST_REPORT_CACHE_SCAN, true);
        if (result)
            putBoolean(KEY_FIRST_REPORT_CACHE_SCAN, false);
        return result;
    }

    public boolean consumeFirstReportCacheScan() {
        boolean result = getBoolean(KEY_FIRST_REPORT_CACHE_SCAN, true);
        if (result)
            putBoolean(KEY_FIRST_REPORT_CACHE_SCAN, false);
        return result;
    }

    public boolean isFirstReportCacheClean() {
        boolean result = getBoolean(KEY_FIRST_REPORT_CACHE_CLEAN, true);
        if (result)
            putBoolean(KEY_FIRST_REPORT_CACHE_CLEAN, false);
        return result;
    }

    /**
     * Read-then-clear on the process manager first-entry key; only the first call returns true.
     */
    public boolean isFirstEnterProcManerger() {
        boolean result = getBoolean(KEY_IS_FIRST_ENTER_PROC_MANAGER, true);
        if (result)
            putBoolean(KEY_IS_FIRST_ENTER_PROC_MANAGER, false);
        return result;
    }

    /**
     * Plain flag, true by default, changed only by setNeedShowProcSystemTip.
     */
    public boolean isNeedShowProcSystemTip() {
        return getBoolean(KEY_NEED_SHOW_PROC_SYSTEM_TIP, true);
    }

    public void setNeedShowProcSystemTip(boolean value) {
        putBoolean(KEY_NEED_SHOW_PROC_SYSTEM_TIP, value);
    }

    /**
     * Read-then-clear: the first call returns true and stores false.
     */
    public boolean isFirstEnterAlteRel() {
        boolean result = getBoolean(KEY_IS_FIRST_ENTER_CLEAN_MASTER, true);
        if (result)
            putBoolean(KEY_IS_FIRST_ENTER_CLEAN_MASTER, false);
        return result;
    }

    /**
     * Read-then-clear on the install key; later calls return false.
     */
    public boolean isFirstInstall() {
        boolean result = getBoolean(KEY_FIRST_INSTALL, true);
        if (result)
            putBoolean(KEY_FIRST_INSTALL, false);
        return result;
    }

    public boolean isFirstInstallClearProcessShortcut() {
        boolean result = getBoolean(KEY_FIRST_INSTALL_CLEAR_PROCESS_SHORTCUT, true);
        if (result)
            putBoolean(KEY_FIRST_INSTALL_CLEAR_PROCESS_SHORTCUT, false);
        return result;
    }

    /**
     * Read-then-clear: the warning's first-time flag is used up by this call.
     */
    public boolean isFirstShowApkCleanWarning() {
        boolean result = getBoolean(KEY_FIRST_SHOW_APK_CLEAN_WARNING, true);
        if (result)
            putBoolean(KEY_FIRST_SHOW_APK_CLEAN_WARNING, false);
        return result;
    }

    /**
     * Read-then-clear, separate from hasRatedUs, which reads its own key without changing it.
     */
    public boolean isFirstShowRateUsDialog() {
        boolean result = getBoolean(KEY_FIRST_SHOW_RATE_US_DIALOG, true);
        if (result)
            putBoolean(KEY_FIRST_SHOW_RATE_US_DIALOG, false);
        return result;
    }

    public boolean hasRatedUs() {
        return getBoolean(KEY_HAS_RATED_US, false);
    }

    /**
     * One-way: only true is ever stored here.
     */
    public void setRatedUs() {
        putBoolean(KEY_HAS_RATED_US, true);
    }

    /**
     * Read-then-clear on its own key, independent of the rate-us dialog flag.
     */
    public boolean isFirstShowLikeUsDialog() {
        boolean result = getBoolean(KEY_FIRST_SHOW_LIKE_US_DIALOG, true);
        if (result)
            putBoolean(KEY_FIRST_SHOW_LIKE_US_DIALOG, false);
        return result;
    }

    public void setMovingReminder(boolean value) {
        putBoolean(KEY_MOVING_REMINDER, value);
    }

    /**
     * These four dialog alert flags each default to true and change only through their setters.
     */
    public boolean isCleanRubbishDialogAlertSet() {
        return getBoolean(KEY_CLEAN_RUBBISH_DIALOG_ALERT_SET, true);
    }

    public void setCleanRubbishDialogAlertSet(boolean set) {
        putBoolean(KEY_CLEAN_RUBBISH_DIALOG_ALERT_SET, set);
    }

    public boolean isCleanSmsDialogAlertSet() {
        return getBoolean(KEY_CLEAN_SMS_DIALOG_ALERT_SET, true);
    }

    public void setCleanSmsDialogAlertSet(boolean set) {
        putBoolean(KEY_CLEAN_SMS_DIALOG_ALERT_SET, set);
    }

    public boolean isCleanSearchHistoryDialogAlertSet() {
        return getBoolean(KEY_CLEAN_SEARCH_HISTORY_DIALOG_ALERT_SET, true);
    }

    public void setCleanSearchHistoryDialogAlertSet(boolean set) {
        putBoolean(KEY_CLEAN_SEARCH_HISTORY_DIALOG_ALERT_SET, set);
    }

    public boolean isCleanCallLogDialogAlertSet() {
        return getBoolean(KEY_CLEAN_CALL_LOG_DIALOG_ALERT_SET, true);
    }

    public void setCleanCallLogDialogAlertSet(boolean set) {
        putBoolean(KEY_CLEAN_CALL_LOG_DIALOG_ALERT_SET, set);
    }

    /**
     * Both feedback contact values return an empty string until saved.
     */
    public String getFeedbackContactForCn() {
        return getString(KEY_FEEDBACK_CONTACT_FOR_CN, "");
    }

    public void setFeedbackContactForCn(String contactWay) {
        putString(KEY_FEEDBACK_CONTACT_FOR_CN, contactWay);
    }

    public String getFeedbackContactForEmail() {
        return getString(KEY_FEEDBACK_CONTACT_FOR_EMAIL, "");
    }

    public void setFeedbackContactForEmail(String contactWay) {
        putString(KEY_FEEDBACK_CONTACT_FOR_EMAIL, contactWay);
    }

    public boolean isActivityNotOpened(Class<?> cls) {
        // The key is the prefix plus the class's fully qualified name, so each activity class has
        // its own flag; this returns true until markActivityOpened stores true for that class.
        return !getBoolean(KEY_ACTIVITY_OPENED_PREFIX + cls.getName(), false);
    }

    public void markActivityOpened(Class<?> cls) {
        putBoolean(KEY_ACTIVITY_OPENED_PREFIX + cls.getName(), true);
    }

}
