/*
 * Abstract base for scan result entries: each subclass passes an INFO_TYPE constant to the
 * constructor, which getInfoType returns so callers can branch on the kind of entry without
 * instanceof checks.
 */
package com.alterel.privacy.scanitem;

import android.os.Parcelable;

public abstract class BasePrivacyInfo implements Parcelable {
    public enum INFO_TYPE {
        BROWSER_INFO_ITEM, //0
        HISTORY_INFO_ITEM,//1
        APP_DATA_INFO,//2
        APP_FILE_CACHE_ITEM,//3
        SMS_INFO,//4
        CALL_LOG_INFO;//5
    }

    INFO_TYPE infoType;

    public BasePrivacyInfo(INFO_TYPE infoType) {
        this.infoType = infoType;
    }

    public INFO_TYPE getInfoType() {
        return infoType;
    }

    public static final Parcelable.Creator CREATOR = new BasePrivacyInfoCreator();
}
