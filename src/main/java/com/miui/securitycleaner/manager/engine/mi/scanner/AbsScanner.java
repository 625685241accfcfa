/*
 * Base for scanners run as a Runnable: run() calls the subclass's startScan, which reports through
 * the ScanListener given at construction. cancelScan only sets mIsCanceled, which subclasses poll,
 * so a scan stops at its next check rather than at once.
 */
package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;

import com.miui.securitycleaner.manager.model.BaseModel;

public abstract class AbsScanner implements Runnable{
    protected boolean mIsCanceled = false;
    protected ScanListener mScanListener;
    private Context mContext;;

    public AbsScanner(Context context, ScanListener scanListener) {
        mContext = context;
        mScanListener = scanListener;
    }

    public abstract void startScan();
    public void cancelScan(){
        mIsCanceled = true;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void run() {
        startScan();
    }

    public interface ScanListener {
        boolean onScan(int type, String path);

        void onTypeScanStarted(int type);
        void onTypeScanFinished(int type);

        void onTargetScan(int type, String path, BaseModel baseModel);
    }
}
