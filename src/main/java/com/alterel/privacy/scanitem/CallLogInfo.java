package com.alterel.privacy.scanitem;

import android.content.Context;
import android.os.Parcel;

import com.alterel.sdk.R;

/**
 * Call-log summary typed CALL_LOG_INFO, holding a count plus a localized label.
 */
public class CallLogInfo extends BasePrivacyInfo {
    private int count;
    private String label;
    
    public CallLogInfo(Context context) {
        super(BasePrivacyInfo.INFO_TYPE.CALL_LOG_INFO);
        // Resolved once, so context must be non-null, and later locale changes do not update
        // label.
        this.label = context.getString(R.string.call_log);
    }
    
    public String getLabel() {
        return label;
    }

    /**
     * @param count the number of call logs
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void readFromParcel(Parcel in) {
    	
    }

    /**
     * Return count of call logs
     * @return number of call logs
     */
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
