/*
 * Static helpers for result-upload sampling and the current language.
 */
package com.tordatia.cleancloudhelper;

import com.tordatia.junk.util.FileCleaner;
import com.tordatia.junk.util.JunkCloudConfig;
import com.tordatia.junk.util.JunkUtils;

public class CloudUtils {
    private static final int DEFAULT_UPLOAD_RATE = 10000;

    public static boolean shouldUploadResult() {
        // 获取命中结果Log的抽样比，默认1:10000
        int uploadRate = JunkCloudConfig.getIntValue("junk_clean_cloud_eng_setting", "detected_result_upload_rate",
            DEFAULT_UPLOAD_RATE);
        // A rate of 10000 or more, the default included, passes without a draw; below that, a draw
        // scaled by 10000 must fall under the rate.
        return uploadRate >= DEFAULT_UPLOAD_RATE || (int) (FileCleaner.nextRandom() * DEFAULT_UPLOAD_RATE) < uploadRate;
    }

    public static String getLanguage() {
        return JunkUtils.getCurrentLanguage();
    }
}
