/*
 * String constants naming the sections and keys of the cloud configuration. Callers pass them to
 * ConfigValues, which looks them up in CloudConfigCache. Map lookups compare keys by equals, so
 * constants with equal text address the same entry, and a value that differs by one character is a
 * separate entry. In the shown code only stringInfo with stringVersion, and cfgInfo with
 * cfgVersion, are paired as section and key.
 */
package com.alterel.cloudconfig;

/**
 * Every field is a public static final String literal, so it is a compile-time constant that other
 * classes copy when compiled; after changing a value, those callers must be recompiled too.
 */
public class ConfigKeys {
	
	/**
	 * The value, not the field name, is what a lookup matches; a value that matches no stored
	 * entry makes ConfigValues silently return the caller's default.
	 */
	public static final String kingmob = "kingmob";
	public static final String appMarket = "app_market";
	
    public static final String floatService = "float_service";
    public static final String junkStandard = "junk_standard";
    
	/**
	 * Used as the section by ConfigValues.getCfgVersion, together with the cfgVersion key.
	 */
	public static final String cfgInfo = "cfg_info";
    public static final String activity = "activity";
    
    /**
     * If read through getBoolean, any stored value other than "0" counts as on, so even "false"
     * reads as on.
     */
    public static final String backgroundKillingSwitch = "key_background_killing_switch";
    public static final String taskSwitchNotifyAll = "key_task_switch_notify_all";
    public static final String taskSwitchNotify1 = "key_task_switch_notify_1";
    public static final String taskSwitchNotify2 = "key_task_switch_notify_2";
    /**
     * No unit or range is enforced here; if it is read through getInt or getLong, non-numeric text
     * throws NumberFormatException.
     */
    public static final String backgroundKillingTime = "key_background_killing_time";
    public static final String labelNameCacheSwitch = "label_name_cache_switch";
    /**
     * Read by getStringVersion from the stringInfo section, with a default of 0.
     */
    public static final String stringVersion = "string_version";
    
    public static final String gpRateUs = "gp_rate_us";
    /**
     * Its value ends with an underscore, unlike gpRateUs, so on its own it matches no entry stored
     * under gp_rate_us.
     */
    public static final String gpRateUsSuffix = "gp_rate_us_";
    
    public static final String processRatingRootSwitch = "process_rating_root_switch";
    public static final String processRatingSwitch = "process_rating_switch";
    /**
     * The trailing digits make this a separate entry from processRatingSwitch, and a lookup of one
     * never falls back to the other.
     */
    public static final String processRatingSwitch40 = "process_rating_switch_40";
    
	/**
	 * If read with getInt, the value goes through Integer.parseInt without a catch, so stored text
	 * such as "5.0" throws instead of returning the default.
	 */
	public static final String processCleanSizeInt = "process_clean_size_int";
	public static final String processCleanCountInt = "process_clean_count_int";
	public static final String processCleanPercentInt = "process_clean_percent_int";
	
	public static final String processCleanPercentInt90 = "process_clean_percent_int_90";
    public static final String processAbnormalRatingSwitch = "process_abnormal_rating_switch";
  //进程管理CPU high
    public static final String processCpuHigh = "process_cpu_high";
  //进程管理PID  high
    public static final String processPidHigh = "process_pid_high";
    public static final String processShowBack1tapToast = "process_show_back_1tap_toast";
    /**
     * Has the same text as switchKeyAlt and switchKeyLegacy, so all three address the same key
     * within a section; editing one of them does not change the other two.
     */
    public static final String switchKey = "switch";
    
    public static final String boxRecommendDirectGp = "box_recommend_direct_gp";
	
	public static final String avTestState = "av_test_state";

	
	public static final String appMarketNewPick = "app_market_new_pick";
	
	public static final String appMarketSearchPolicy = "app_market_search_policy";
	
	public static final String appMarketNewSearchPolicy = "app_market_new_search_policy";
	
	public static final String gameBoxBussinessMcc = "game_box_bussiness_mcc";
	
	public static final String appMarketOperatoringPolicy = "app_market_operatoring_policy";
	
	/**
	 * The _5_3 ending makes this a separate key from appMarketOperatoringPolicy.
	 */
	public static final String appMarketOperatoringPolicy53 = "app_market_operatoring_policy_5_3";
	
	public static final String appMarketSwitch = "app_market_switch";
	
	public static final String processRecommendValue = "process_recommend_value";
	public static final String floatAndNotificationRecommendCount = "float_and_notification_recommend_count";
	//悬浮和通知栏配开关Key
	public static final String processRecommendFloatNotificationSwitch = "process_recommend_float_notification_switch";
	public static final String junkStandardRecommendFloatNotificationSwitch = "junk_standard_recommend_float_notification_switch";
	public static final String junkAdvancedRecommendFloatNotificationSwitch = "junk_advanced_recommend_float_notification_switch";
	//悬浮和通知栏配文字
	public static final String processRecommendFloatText = "process_recommend_float_text";
	public static final String processRecommendNotificationText = "process_recommend_notification_text";
    public static final String processCpuNotificationShowTime = "process_cpu_notification_show_time";
    public static final String processCpuNotificationSwitch = "process_cpu_notification_switch";
	//垃圾标准版悬浮和通知栏配文字
	public static final String junkStandardRecommendFloatText = "junk_standard_recommend_float_text";
	public static final String junkStandardRecommendNotificationText = "junk_standard_recommend_notification_text";
	//垃圾高级版悬浮和通知栏文字
	public static final String junkAdvancedRecommendFloatText = "junk_advanced_recommend_float_text";
	public static final String junkAdvancedRecommendNotificationText = "junk_advanced_recommend_notification_text";
	public static final String permanentNotificationStyle = "permanent_notification_style";
	
	public static final String gameboxCycleShow = "gamebox_cycle_show";
	public static final String gameboxCheckCpu = "gamebox_check_cpu";
	public static final String gameboxCheckMem = "gamebox_check_mem";
    public static final String gameBoostSwitch = "game_boost_switch";
	public static final String gameBoostSwitchTextA = "game_boost_switch_text_a";
	public static final String gameBoostSwitchTextB = "game_boost_switch_text_b";
	public static final String gameBoostShowGuideDialog = "game_boost_show_guide_dialog";
	public static final String gameBoostShowGuideTips = "game_boost_show_guide_tips";
	public static final String gameBoostToastShow = "game_boost_toast_show";
	public static final String gameboxUnuseNotifyMcc = "gamebox_unuse_notify_mcc";
	public static final String gameboxUnuseNotifyShow = "gamebox_unuse_notify_show";
	
    //进行进程高级清理推荐
    public static final String processAdvanceRecommend = "process_advance_recommend";
    
    public static final String dbResidualSwitch ="db_residual_switch";
    public static final String dbCacheSwitch ="db_cache_switch";
    
    public static final String memoryExceptionSwitch = "memory_exception_switch";
    
    public static final String sensible = "sensible";
    
    public static final String mce1 = "mce1";
    public static final String mce2 = "mce2";
    
    /**
     * Used as a section or key name, an empty string is rejected by putValue and getValue, so any
     * lookup with it returns the default.
     */
    public static final String emptyValue ="";
    public static final String kingmobNetworkType = "kingmob_network_type";
    public static final String floatTipsMemory = "float_tips_memory";
    public static final String floatTipsJunk = "float_tips_junk";
    public static final String junkStandShare = "junk_stand_share";
    public static final String junkMedalShare = "junk_medal_share";
    /**
     * getCfgVersion defaults this key to the app's version name, so a missing entry reads as the
     * installed version.
     */
    public static final String cfgVersion = "cfg_version";
    public static final String activityChannel = "activity_channel";
    public static final String activityLotteryCheckingInterval = "activity_lottery_checking_interval";
    public static final String installMonitorEnable = "install_monitor_enable";
    public static final String applEnable = "appl_enable";
    public static final String junkSettings = "junk_settings";
    public static final String gameboxCheckJunk = "gamebox_check_junk";
    public static final String gameboxCheckCpuPercent = "gamebox_check_cpu_percent";
	/**
	 * ConfigValues reads each key of this min and max pair on its own, so no ordering between the
	 * two values is enforced here.
	 */
	public static final String gameboxSysCacheMin = "gamebox_sys_cache_min";
	public static final String gameboxSysCacheMax = "gamebox_sys_cache_max";
	public static final String appMgrBd = "app_mgr_bd";
	public static final String appMgrShouldShowAd = "app_mgr_should_show_ad";
	public static final String appMgrRecommendGU = "app_mgr_recommend_g_u";
	public static final String appMgrBdLevelMin = "app_mgr_bd_level_min";
	public static final String appMgrBdLevelMax = "app_mgr_bd_level_max";
	public static final String appRecommendDataKey = "app_recommend_data_key";
	public static final String appRecommendDataData = "app_recommend_data_data";
	
	public static final String junkScanFlagKey = "junk_scan_flag_key";
	public static final String junk2ndSdAloRubbish = "junk_2nd_sd_alo_rubbish";
	public static final String junk2ndSdAloRubbish2 = "junk_2nd_sd_alo_rubbish2";
	public static final String pabas = "pabas";
	public static final String nMarketUbrMaxium = "n_market_ubr_maxium";
	public static final String bMarketGameinfoAd1Top = "b_market_gameinfo_ad1_top";
	public static final String junkScanSysfixedFileFeedbackOnlyFlag = "junk_scan_sysfixedfile_feedback_only_flag";
	
    public static final String junkNotify = "junk_notify";
    public static final String junkRecommend = "junk_recommend";
    public static final String promotionDuba = "promotion_duba";
    public static final String gpRate = "gp_rate";
    /**
     * Section passed by getStringVersion.
     */
    public static final String stringInfo = "string_info";
    public static final String processRatingThreshold = "process_rating_threshold";
	public static final String festivalSwitch = "festival_switch";
	public static final String notificationSwitch = "notification_switch";
	
	public static final String appMgr = "app_mgr";
    public static final String processSettings = "process_settings";
    public static final String appWeather = "app_weather";
    /**
     * The value is nltp, without the Key part of the field name.
     */
    public static final String nltpKey = "nltp";
    public static final String switchKeyAlt = "switch";
    public static final String threshold = "threshold";
    public static final String hoursBefore = "hours_before";
    public static final String minPkgMemKb = "min_pkg_mem_kb";
    public static final String scanTimeIntervalMin = "scan_time_interval_min";
    public static final String gameboxCheckCpuThreshold = "gamebox_check_cpu_threshold";
    public static final String taskNotifyMsg = "task_notify_msg";
    
    
	public static final String appmgrMsg = "appmgr_msg";

	public static final String taskTextMsg = "task_text_msg";
	public static final String localDbSwitch = "local_db_switch";
	
	public static final String pmw = "pmw";
	
	/**
	 * Public, so the class can be instantiated, though every other member is static and an
	 * instance carries no state.
	 */
	public ConfigKeys() {
		super();
	}

	public static final String switchKeyLegacy = "switch";
}
