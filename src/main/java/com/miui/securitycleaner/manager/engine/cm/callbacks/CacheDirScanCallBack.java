/*
 * Forwards SDK cache-scan events to a CMTypeScanListener under a scan type chosen by the caller,
 * whereas the other callbacks use a fixed type. Each reported cache path becomes a BaseModel that
 * is advised for deletion and starts checked. It is named after its cache type, or after a default
 * string resource when the type is empty. The app name comes from a DescriptionCache created once
 * per callback and used for every item.
 */
package com.miui.securitycleaner.manager.engine.cm.callbacks;

import android.content.Context;

import com.alterel.sdk.ICacheCallback;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.DescriptionCache;
import com.miui.securitycleaner.util.CommonUtils;

/**
 * Desc: 用于扫描缓存数据得回调函数
 */
public class CacheDirScanCallBack extends ICacheCallback.Stub {
    private CMTypeScanListener mWrappeScanListener;
    /**
     * Passed to every listener call, so one class serves whichever type the caller scans.
     */
    private int mScanType;
    private Context mContext;
    private DescriptionCache mAppInfoCache;

    public CacheDirScanCallBack(Context context, int type, CMTypeScanListener callBack) {
        mContext = context;
        mScanType = type;
        mWrappeScanListener = callBack;
        mAppInfoCache = new DescriptionCache();
    }

    @Override
    public void onStartScan(int i) {
    }

    @Override
    public boolean onScanItem(String s, int i) {
        return mWrappeScanListener != null
                ? mWrappeScanListener.onScan(mScanType, s)
                : true;
    }

    @Override
    public void onCacheScanFinish() {
        if (mWrappeScanListener != null) {
            mWrappeScanListener.onTypeScanFinished(mScanType);
        }
    }

    @Override
    public void onFindCacheItem(String type, String path, String packageName,
            boolean is_need_clean, String category, String finger) {
        // A null package name, or a null or empty path, drops the item, but an empty cache type is
        // kept and given a default name below.
        if (null == packageName || null == path || path.isEmpty()) {
            return;
        }

        if (mWrappeScanListener != null) {
            long size = CommonUtils.getFileSize(path);
            BaseModel model = new BaseModel();
            if (type == null || type.isEmpty()) {
                // The default comes from resources, so a missing type shows localized text rather
                // than an empty name.
                type = mContext.getString(R.string.default_cache_type);
            }
            model.setScanType(mScanType);
            model.setPath(path);
            model.addFiles(new String[]{path});
            model.setDesc(finger);
            model.setPackageName(packageName);
            model.setName(type);
            model.setSize(size);
            model.setSupportWhiteList(true);
            model.setAdviseDel(true);

            // The checked state copies the advice set just above, so every cache item starts
            // checked.
            model.setChecked(model.isAdviseDel());
            // The package name, already checked for null above, is the key for the app-name
            // lookup.
            model.setAppName(mAppInfoCache.getDescription(mContext, packageName));

            mWrappeScanListener.onTargetScan(mScanType, path, model);

        }
    }
}
