/*
 * Summarizes SMS data as one count with a display label; the label is looked up once from the sms
 * string resource at construction, so the Context must be non-null, and the count stays 0 until
 * setCount is called.
 */
package com.alterel.privacy.scanitem;

import android.content.Context;
import android.os.Parcel;

import com.alterel.sdk.R;

public class SmsInfo extends BasePrivacyInfo {

    private int count;
    private String label;
    
    public SmsInfo(Context context) {
        super(BasePrivacyInfo.INFO_TYPE.SMS_INFO);
        this.label = context.getString(R.string.sms);
    }

    public String getLabel() {
        return label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void readFromParcel(Parcel in) {

    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // this class is not written to a parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
