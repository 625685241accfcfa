/*
 * Runs one scanner per requested scan type through TaskExecutor's heavy queue and funnels their
 * events to a single EngineScanListener. startScan sets mScanCount to the number of requested
 * types. Each scanner's onTypeScanFinished, and each type with no scanner, then bumps an atomic
 * counter, and completion is reported when the counter reaches mScanCount. cancelScan sets a flag
 * that mutes further forwarding, cancels running scanners and reports cancellation at once. A lock
 * and a flag make that final notice arrive at most once.
 */
package com.miui.securitycleaner.manager.engine.mi;

import android.content.Context;
import android.util.Log;

import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.DescriptionCache;
import com.miui.securitycleaner.manager.scan.ListenerMap;
import com.miui.securitycleaner.manager.engine.AbsEngine;
import com.miui.securitycleaner.manager.engine.mi.scanner.AbsScanner;
import com.miui.securitycleaner.manager.engine.mi.scanner.AdditonDirScanner;
import com.miui.securitycleaner.manager.engine.mi.scanner.ApkScanner;
import com.miui.securitycleaner.manager.engine.mi.scanner.EmptyDirScanner;
import com.miui.securitycleaner.manager.engine.mi.scanner.InstallAppScanner;
import com.miui.securitycleaner.manager.engine.mi.scanner.LargeFileScanner;
import com.miui.securitycleaner.manager.engine.mi.scanner.MemoryScannerV2;
import com.miui.securitycleaner.manager.engine.mi.scanner.SystemCacheScanner;
import com.miui.securitycleaner.manager.engine.mi.scanner.VideoScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MiEngine extends AbsEngine {

    private static final String TAG = "MiEngine";
    /**
     * Result codes for EngineUpdateListener.onUpdateFinished; update only ever sends
     * UPDATE_TYPE_SUCCESS.
     */
    public static final int UPDATE_TYPE_SUCCESS = 0;
    public static final int UPDATE_TYPE_CHECK_FAILED = 1;
    public static final int UPDATE_TYPE_UPDATE_FAILED = 2;
    public static final int UPDATE_TYPE_NO_UPDATE = 3;

    /**
     * Once set by cancelScan it is never cleared; it stops forwarding of scanner events and turns
     * the final notice into onScanCanceled.
     */
    private boolean mIsCanceled = false;
    private EngineScanListener mEngineScanListener;
    /**
     * Counts finished types, including those with no scanner; it is atomic because scanners report
     * from their own threads.
     */
    private AtomicInteger mFinishedScannedCount = new AtomicInteger();
    private int mScanCount = 0;
    /**
     * Also serves as the monitor that startScan and cancelScan share while walking the list.
     */
    private List<AbsScanner> mRunningScanner = new ArrayList<>();
    private AbsScanner.ScanListener mScanListener = new MyScanListener();
    /**
     * mFinishLock together with mIsFinished lets notifyScanFinished deliver its notice at most
     * once.
     */
    private Object mFinishLock = new Object();
    private boolean mIsFinished = false;

    public MiEngine(Context context, EngineScanListener engineScanListener) {
        super(context);
        mEngineScanListener = engineScanListener;
    }

    @Override
    public void startScan(ListenerMap listenerMap) {
        Log.i(TAG, "MiEngine " + this.hashCode() + " startScan");
        HashMap<Integer, ListenerMap.ScanRange> listeners = listenerMap.getListeners();
        // Every requested type is counted; types with no case below start no scanner and are
        // counted as finished at once. An empty map starts nothing and finishes at once.
        mScanCount = listeners.size();
        if (mEngineScanListener != null) {
            mEngineScanListener.onScanStarted(this);
        }
        if (mScanCount == 0) {
            notifyScanFinished();
        }

        // Because cancelScan takes the same monitor, a cancel waits until every scanner of this
        // loop has been added, so none is missed.
        synchronized (mRunningScanner) {
            for (Map.Entry<Integer, ListenerMap.ScanRange> listenerEntry : listeners
                    .entrySet()) {
                int type = listenerEntry.getKey();
                AbsScanner scanner = null;
                // Only the eight types below start a scanner. For a request of {4, 8}, type 4
                // starts a SystemCacheScanner, and 8 is counted as finished here at once.
                // Completion then fires when that scanner reports, as the count reaches 2.
                switch (type) {
                    case 4:
                        scanner = new SystemCacheScanner(getContext(), mScanListener);
                        break;
                    case 16:
                        scanner = new ApkScanner(getContext(), mScanListener);
                        break;
                    case 32:
                        scanner = new MemoryScannerV2(getContext(), mScanListener);
                        break;
                    case 64:
                        scanner = new EmptyDirScanner(getContext(), mScanListener);
                        break;
                    case 128:
                        scanner = new LargeFileScanner(getContext(), mScanListener);
                        break;
                    case 256:
                        scanner = new VideoScanner(getContext(), mScanListener);
                        break;
                    case 512:
                        scanner = new InstallAppScanner(getContext(), mScanListener);
                        break;
                    case 1024:
                        scanner = new AdditonDirScanner(getContext(), mScanListener);
                        break;
                }
                if (scanner != null) {
                    mRunningScanner.add(scanner);
                    // Handed to TaskExecutor's heavy queue; its events come back through
                    // mScanListener.
                    TaskExecutor.getInstance().executeHeavy(scanner);
                } else {
                    // If this is the last type counted, completion fires right here inside the
                    // loop.
                    verifyAlreadyFinish();
                }
            }
        }
    }

    @Override
    public void cancelScan() {
        Log.i(TAG, "MiEngine " + this.hashCode() + " try cancel");
        // Set before scanners are cancelled, so any events they still emit are no longer
        // forwarded.
        mIsCanceled = true;
        synchronized (mRunningScanner) {
            for (AbsScanner scanner : mRunningScanner) {
                scanner.cancelScan();
            }
        }
        // Reports cancellation without waiting for scanners; their later finish calls reach
        // notifyScanFinished, but the mIsFinished guard stops a second notice.
        notifyScanFinished();
    }

    @Override
    public void update(EngineUpdateListener engineUpdateListener) {
        // No update work is done; success is reported with 0 as the last argument.
        if (engineUpdateListener != null) {
            engineUpdateListener.onUpdateFinished(this, UPDATE_TYPE_SUCCESS, 0);
        }
    }

    private class MyScanListener implements AbsScanner.ScanListener {
        private DescriptionCache mAppInfoCache = new DescriptionCache();

        @Override
        public boolean onScan(int scanType, String curPath) {
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onScan(MiEngine.this, scanType, curPath);
            }
            // Returns false whatever the cancel state, so a scanner gets the same reply on every
            // call.
            return false;
        }

        @Override
        public void onTargetScan(int type, String path, BaseModel model) {
            // Models from types 4, 512 and 1024 get an app name looked up from their package name
            // before being passed on.
            if (type == 4
                    || type == 1024
                    || type == 4
                    || type == 512) {
                model.setAppName(mAppInfoCache.getDescription(mContext,
                        model.getPackageName()));
            }
            if (!mIsCanceled && mEngineScanListener != null) {
                // The size is reported first, with -1 as the fifth argument, and the full model
                // follows.
                mEngineScanListener.onTargetScanFileSize(
                        MiEngine.this, type,
                        path, model.getSize(), -1,
                        model.isAdviseDel());
                mEngineScanListener
                        .onTargetScan(MiEngine.this, type,
                                path,
                                model);
            }
        }

        @Override
        public void onTypeScanFinished(int type) {
            Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + " onTypeScanFinished type :" + type);
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onTypeScanFinished(MiEngine.this, type);
            }
            // Counted even after a cancel, so the counter still reaches mScanCount.
            verifyAlreadyFinish();
        }

        @Override
        public void onTypeScanStarted(int type) {
            Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + " onTypeScanStarted type :" + type);
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onTypeScanStarted(MiEngine.this, type);
            }
        }
    }

    private void verifyAlreadyFinish() {
        // incrementAndGet returns the new value, so at most one caller sees it equal mScanCount;
        // with three types, only the third finish gets through.
        if (mFinishedScannedCount.incrementAndGet() == mScanCount) {
            notifyScanFinished();
            release();
        }
    }

    private void notifyScanFinished() {
        synchronized (mFinishLock) {
            if (mIsFinished) {
                return;
            }
            if (mEngineScanListener != null) {
                Log.i(TAG, "MiEngine " + this.hashCode() + " scan finished");
                // If cancelScan ran first, the one final notice is onScanCanceled instead of
                // onScanFinished.
                if (mIsCanceled) {
                    mEngineScanListener.onScanCanceled(this);
                } else {
                    mEngineScanListener.onScanFinished(this);
                }
                // The flag is set only when a listener exists, so with no listener this method
                // does nothing on every call.
                mIsFinished = true;
            }
        }
    }

    private void release() {

    }
}
