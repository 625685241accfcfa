/*
 * Holds public string constants with no logic: seven filter-name keys that all share the prefix
 * function_filter_name_, and thirteen brace-wrapped GUID strings. Nothing here derives or parses
 * these values.
 */
package com.tordatia.junk.util;

public class FilterConstants {

    /**
     * Each key is the common prefix followed by a lowercase suffix whose words are joined by
     * underscores.
     */
    public static final String SONY_DEMO_VIDEO_FILTER = "function_filter_name_sony_demo_video";
    public static final String SONY_DEMO_VIDEO_2_FILTER = "function_filter_name_sony_demo_video_2";
    public static final String SAMSUNG_DEMO_VIDEO_FILTER = "function_filter_name_samsung_demo_video";
    public static final String MIUI_DEMO_VIDEO_FILTER = "function_filter_name_miui_demo_video";
    public static final String LG_DEMO_VIDEO_FILTER = "function_filter_name_lg_demo_video";
    public static final String PUSH_LOG_TXT_FILTER = "function_filter_name_push_log_txt";
    public static final String FRAGMENTED_SDCARD_FILE_FILTER = "function_filter_name_framented_sdcard_file";


    /**
     * Each GUID string keeps its braces and mixed letter case, so an exact string comparison
     * against one must include the braces and the same case.
     */
    public static final String GUID_1 = "{BA72720A-60FE-4f0a-9AD2-450C91930AD4}";
    public static final String GUID_2 = "{0C59CEB8-510A-4c50-A2C0-1A795D6B8BE4}";
    public static final String GUID_3 = "{BA83EA88-BF1F-48b5-8656-B6FBAF82506F}";
    public static final String GUID_4 = "{57F35E72-B1DD-41a3-887B-1EA3FB86211F}";
    public static final String GUID_5 = "{C607E6A1-DA0C-4061-BDB6-4602E9E8F756}";
    public static final String GUID_6 = "{19CCD878-8A1F-42a5-A495-40DEA4E2A550}";
    public static final String GUID_7 = "{4038EEB3-9C4E-49ae-9AD6-7218EF3BC5F9}";
    public static final String GUID_8 = "{BF49F24C-8CFD-4958-9725-5F935F38AEEA}";
    public static final String GUID_9 = "{BBC68FE2-151C-4a94-AD5C-DC37F6A5C852}";
    public static final String GUID_10 = "{C2B116CA-FF67-4922-98CF-F36F7160F866}";
    public static final String GUID_11 = "{7263B05C-CA12-47a8-A7C0-DC6A555759F1}";
    public static final String GUID_12 = "{F4D5F653-E659-4808-94F4-315A43794461}";
    public static final String GUID_13 = "{65D854A3-E23E-4d5c-B1D8-D0C27C503039}";

}
