/*
 * Parcelable.Creator bound to BasePrivacyInfo.CREATOR; the untyped createFromParcel and newArray
 * overrides delegate to typed helpers, and newInfoArray returns an array of the requested length
 * with every slot null.
 */
package com.alterel.privacy.scanitem;

import android.os.Parcel;
import android.os.Parcelable;

final class BasePrivacyInfoCreator implements Parcelable.Creator {
    public BasePrivacyInfo createInfo(Parcel in) {
        BasePrivacyInfo item = null;
        return item;
    }

    public BasePrivacyInfo[] newInfoArray(int size) {
        return new BasePrivacyInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newInfoArray(size);
    }
}
