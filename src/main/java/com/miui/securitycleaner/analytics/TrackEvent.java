/*
 * Gathers the event names and parameter keys and values used by AnalyticHelper and its callers.
 * Nested classes group them by screen, and many names are built by concatenation. For example,
 * EVENT_MAIN_PAGE_ACTION is "main_page_action" and VALUE_MAIN_PAGE_SCAN is
 * "main_page_action_scan".
 */
package com.miui.securitycleaner.analytics;

public class TrackEvent {

    public static final String PARAM_CHANNEL = "channel";
    /**
     * Both KEY_ENTER_WAY and KEY_ACTION_TYPE resolve to "action_type", so they name the same
     * parameter.
     */
    public static final String KEY_ENTER_WAY = "action_type";
    public static final String KEY_ACTION_TYPE = "action_type";
    public static final String PARAM_KEY_DIALOG_ACTION = "dialog_action";
    /**
     * These are the values sent under PARAM_KEY_DIALOG_ACTION through trackDialogAction.
     */
    public static final String PARAM_VALUE_DIALOG_OK = "confirm";
    public static final String PARAM_VALUE_DIALOG_CANCEL = "cancel";
    /**
     * Used as parameter keys by trackEngineTimedUpdate.
     */
    public static final String NETWORK_TYPE = "network_type";
    public static final String UPDATE_TIME = "update_time";

    private TrackEvent() {
    }

    public static class Settings {
        public static final String AUTO_UPDATE_ENGINE = "auto_update_engine";
    }

    public static class Main {
        /**
         * The prefix for most Main events; EVENT_RESULT_ITEM_DEEPCLEAN and
         * EVENT_PRIVACY_DIALOG_ACTION are built without it.
         */
        public static final String EVNET_PREFIX = "main_";

        public static final String EVENT_MAIN_PAGE_ACTION = EVNET_PREFIX + "page_action";
        /**
         * These values are sent under EVENT_MAIN_PAGE_ACTION by MainActivity.showContentFragment:
         * scan for a fresh scan, result for a scan within the last five minutes.
         */
        public static final String VALUE_MAIN_PAGE_SCAN = EVENT_MAIN_PAGE_ACTION + "_scan";
        public static final String VALUE_MAIN_PAGE_RESULT = EVENT_MAIN_PAGE_ACTION + "_result";

        public static final String EVENT_STOP_DIALOG_SHOW = EVNET_PREFIX + "shop_dialog_show";
        public static final String EVENT_STOP_DIALOG_ACTION = EVNET_PREFIX + "shop_dialog_action";
        public static final String EVENT_EXIT_DIALOG_SHOW = EVNET_PREFIX + "exit_dialog_show";
        public static final String EVENT_EXIT_DIALOG_ACTION = EVNET_PREFIX + "exit_dialog_action";
        public static final String EVENT_ENTER_WAY = EVNET_PREFIX + "enter_way";

        public static final String EVENT_SCAN_FINISH_ACTION = EVNET_PREFIX + "scan_finish_action";
        public static final String VALUE_SCAN_FINISH_ACTION_CLEAN = EVENT_SCAN_FINISH_ACTION + "_clean";
        public static final String VALUE_SCAN_FINISH_ACTION_RESULT = EVENT_SCAN_FINISH_ACTION + "_result";
        /**
         * Resolves to "main_scan_start".
         */
        public static final String EVENT_CLEAN_START = EVNET_PREFIX + "scan_start";

        /**
         * Sent by trackScanTime with one letter bucket per scan phase.
         */
        public static final String EVENT_SCAN_TIME = EVNET_PREFIX + "scan_time";

        public static final String EVENT_DEEPCLEAN_CLICK = EVNET_PREFIX + "deepclean_click";
        public static final String EVENT_RESULT_ITEM_DEEPCLEAN = "result_item_deepclean";
        public static final String EVENT_PRIVACY_DIALOG_ACTION = "privacy_dialog_action";
    }

    public static class DeepClean {
        /**
         * The enter-way names extend this one, for example "deepclean_enter_way_video". The VALUE_
         * constants are sent under KEY_CARD_TYPE in EVENT_CARD_CLICK by trackDeepCleanCardClick.
         */
        public static final String EVENT_ENTER_WAY = "deepclean_enter_way";
        public static final String EVENT_ENTER_WAY_VIDEO = EVENT_ENTER_WAY+"_video";
        public static final String EVENT_ENTER_WAY_POTHO = EVENT_ENTER_WAY+"_photo";
        public static final String EVENT_ENTER_WAY_APK = EVENT_ENTER_WAY+"_apk";
        public static final String EVENT_ENTER_WAY_BIG_FILE = EVENT_ENTER_WAY+"_big_file";
        public static final String KEY_CARD_TYPE = "key_card_type";
        public static final String VALUE_VIDEO = "video";
        public static final String VALUE_PHOTO = "photo";
        public static final String VALUE_APK = "apk";
        public static final String VALUE_BIG_FILE = "big_file";
        public static final String EVENT_CARD_CLICK = "deepclean_card_click";
    }
}
