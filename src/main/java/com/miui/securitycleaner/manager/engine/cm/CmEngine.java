/*
 * Runs junk scans and data updates through a bound cleaner service reached as an IKSCleaner. Both
 * entry points call init, which binds the service; MyServiceConnection then sets up the remote
 * cleaner with the device locale and network setting and passes it, or null on failure, to a
 * ServiceStatusListener. startScan sends each requested scan type to the heavy executor and sets
 * mTaskCount to the number of types; MyCMTypeScanListener forwards results, merges empty folders
 * into one item and counts finished types, so the scan is reported once and the service unbound.
 * update runs an update check and then a data fetch through MyUpdateCallBack, which reports one
 * result and unbinds.
 */
package com.miui.securitycleaner.manager.engine.cm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.alterel.CleanService;
import com.alterel.sdk.ICmSdkUpdateCallback;
import com.alterel.sdk.IKSCleaner;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.util.SettingsUtils;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.scan.ListenerMap;
import com.miui.securitycleaner.manager.filter.ItemFilter;
import com.miui.securitycleaner.manager.engine.AbsEngine;
import com.miui.securitycleaner.manager.engine.cm.callbacks.AdDirScanCallBack;
import com.miui.securitycleaner.manager.engine.cm.callbacks.BigFileScanCallBack;
import com.miui.securitycleaner.manager.engine.cm.callbacks.CMTypeScanListener;
import com.miui.securitycleaner.manager.engine.cm.callbacks.CacheDirScanCallBack;
import com.miui.securitycleaner.manager.engine.cm.callbacks.ResidualScanCallBack;
import com.miui.securitycleaner.settings.SettingsStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance binds its own service connection in init and unbinds it at most once in release,
 * so one instance serves a single scan or update.
 */
public class CmEngine extends AbsEngine {
    private static final String CLEAN_SERVICE_PACKAGE = "com.miui.securitycleaner";
    private static final String CLEAN_SERVICE_ACTION = "com.alterel.action.sdk.CleanService";
    private static final String TAG = "CmEngine";
    /**
     * Scan types still running; set once the service connects and decremented as each type
     * finishes, with zero triggering the final report.
     */
    private AtomicInteger mTaskCount = new AtomicInteger();
    /**
     * Set by cancelScan or a lost connection; callbacks check it to stop forwarding results to the
     * engine listener.
     */
    private boolean mIsCanceled = false;
    private CMTypeScanListener mCMTypeScanListener = new MyCMTypeScanListener();
    private Object mReleaseLock = new Object();
    /**
     * Guards mIsFinished so that cancel, disconnect and the last finished type report the end of
     * the scan only once between them.
     */
    private Object mFinishLock = new Object();
    private boolean mIsRelease = false;
    private boolean mIsFinished = false;
    /**
     * Shared summary item that collects zero-size results; null until the first empty folder
     * arrives, and then reported only when a scan ends without being canceled.
     */
    private BaseModel mEmptyDirModel;
    private Object emptyDirLock = new Object();
    private EngineScanListener mEngineScanListener;
    private MyUpdateCallBack mUpdateCallBack;
    private MyServiceConnection mServiceConnection;

    public CmEngine(Context context) {
        super(context);
    }

    public CmEngine(Context context, EngineScanListener listener) {
        super(context);
        mEngineScanListener = listener;
    }

    /**
     * Builds a fresh connection for the given listener, replacing any earlier one, and asks the
     * system to bind the service by explicit class, action and package.
     */
    private void init(ServiceStatusListener serviceStatusListener) {
        mServiceConnection = new MyServiceConnection(serviceStatusListener);
        Log.i(TAG, "CmEngine " + hashCode() + " init");
        Context context = getContext();
        Intent intent = new Intent(context, CleanService.class);
        intent.setAction(CLEAN_SERVICE_ACTION);
        intent.setPackage(CLEAN_SERVICE_PACKAGE);
        // If the bind cannot even start, no connection callback will come, so the listener is told
        // the service is disconnected straight away.
        if (!context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
            serviceStatusListener.onServiceDisconnected();
        }

    }

    /**
     * Advanced and superpower ranges give mask 0x2 | 0x1, which is 3; every other range gives 1.
     * The mask is passed only to the cache and residual scans.
     */
    private int mappedToCMMask(ListenerMap.ScanRange scanRange) {
        switch (scanRange) {
            case SCAN_RANGE_ADVANCED:
            case SCAN_RANGE_SUPERPOWER:
                return 0x2 | 0x1;
            default:
                return 0x1;
        }
    }

    /**
     * When canceled, only onScanCanceled is sent and the empty-folder item is dropped; otherwise
     * the merged item goes out first with type 2 and then onScanFinished. The finished flag is set
     * only when a listener exists.
     */
    private void notifyScanFinished() {
        synchronized (mFinishLock) {
            if (!mIsFinished) {
                if (mEngineScanListener != null) {
                    Log.i(TAG, "CmEngine " + hashCode() + " scan finished");
                    if (mIsCanceled) {
                        mEngineScanListener.onScanCanceled(CmEngine.this);
                    } else {
                        if (mEmptyDirModel != null) {
                            mEngineScanListener.onTargetScan(this, 2, "pkg_empty_folder", mEmptyDirModel);
                        }
                        mEngineScanListener.onScanFinished(CmEngine.this);
                    }
                    mIsFinished = true;
                }
            }
        }
    }

    /**
     * Called once per finished type. With three types the count goes 3, 2, 1, 0, and only the call
     * that reaches zero reports the end and unbinds.
     */
    private void verifyAlreadyFinish() {
        if (mTaskCount.decrementAndGet() == 0) {
            notifyScanFinished();
            release();
        }

    }

    /**
     * Reports at once without waiting for running types; those still decrement the count later,
     * and the last one unbinds the service.
     */
    @Override
    public void cancelScan() {
        Log.i(TAG, "CmEngine " + hashCode() + " try cancel");
        mIsCanceled = true;
        notifyScanFinished();

    }

    // Package names passed as a whitelist to the cache scans; none by default.
    public String[] getPackageWhiteList() {
        return null;
    }

    // Paths passed as a whitelist to the residual scan; none by default.
    public String[] getPathWhiteList() {
        return null;
    }

    /**
     * Called both when the scan ends and when an update finishes; the lock and flag keep
     * unbindService to a single call per instance.
     */
    public void release() {
        synchronized (mReleaseLock) {
            if (!mIsRelease) {
                Log.i(TAG, "CmEngine " + hashCode() + " release");
                getContext().unbindService(mServiceConnection);
                mIsRelease = true;
            }
        }
    }

    /**
     * Returns right after the bind request; the scan itself starts later in the connection
     * callback and runs on executor threads.
     */
    @Override
    public void startScan(final ListenerMap cleanRequest) {
        long start = System.currentTimeMillis();
        init(new ServiceStatusListener() {
            @Override
            public void onServiceConnected(final IKSCleaner iksCleaner) {
                // A null cleaner means its init threw in MyServiceConnection; a cancel that
                // arrived before the connection also skips the scan.
                if (iksCleaner != null && !mIsCanceled) {
                    if (mEngineScanListener != null) {
                        mEngineScanListener.onScanStarted(CmEngine.this);
                    }
                    Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " start scan");

                    HashMap<Integer, ListenerMap.ScanRange> scanList = cleanRequest.getListeners();
                    // The count is set before any task is submitted, so no finished type can
                    // decrement it before it holds the full total.
                    mTaskCount.getAndSet(scanList.size());

                    for (final Map.Entry<Integer, ListenerMap.ScanRange> entry : scanList.entrySet()) {

                        // Each scan type runs as its own task, so the callbacks of different types
                        // can arrive on different threads at once.
                        TaskExecutor.getInstance().executeHeavy(new Runnable() {

                            @Override
                            public void run() {
                                int cmMask = mappedToCMMask(entry.getValue());
                                try {
                                    // Each key picks one remote scan; the callback object receives
                                    // the shared type listener, through which it reports items and
                                    // finishes the type.
                                    if (entry.getKey() == 4096) {
                                        mCMTypeScanListener.onTypeScanStarted(entry.getKey());
                                        iksCleaner.scanBigFile(new BigFileScanCallBack(getContext(), mCMTypeScanListener));
                                    } else if (entry.getKey() == 1) {
                                        mCMTypeScanListener.onTypeScanStarted(entry.getKey());

                                        String[] packageWhiteList = getPackageWhiteList();
                                        // Cache scans for key 1 and key 2048 use the same remote
                                        // call and differ only in the type given to
                                        // CacheDirScanCallBack.
                                        iksCleaner.scanCacheForWhite(cmMask, new CacheDirScanCallBack(getContext(), 1, mCMTypeScanListener), packageWhiteList);
                                    } else if (entry.getKey() == 2) {
                                        mCMTypeScanListener.onTypeScanStarted(entry.getKey());

                                        String[] pathWhiteList = getPathWhiteList();
                                        iksCleaner.scanResidualForWhite(cmMask, new ResidualScanCallBack(mCMTypeScanListener), pathWhiteList);
                                    } else if (entry.getKey() == 8) {
                                        Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " cur key = " + entry.getKey());
                                        mCMTypeScanListener.onTypeScanStarted(entry.getKey());
                                        iksCleaner.scanAdDir(new AdDirScanCallBack(mCMTypeScanListener));
                                    } else if (entry.getKey() == 2048) {
                                        mCMTypeScanListener.onTypeScanStarted(entry.getKey());

                                        String[] packageWhiteList = getPackageWhiteList();
                                        iksCleaner.scanCacheForWhite(cmMask, new CacheDirScanCallBack(getContext(), 2048, mCMTypeScanListener), packageWhiteList);
                                    }
                                } catch (Exception e) {
                                    // A failed remote call still finishes its type here, so the
                                    // task count reaches zero and the scan can end.
                                    if (mCMTypeScanListener != null) {
                                        mCMTypeScanListener.onTypeScanFinished(entry.getKey());
                                    }
                                }
                            }
                        });
                    }

                } else {
                    Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " init error quit scan");
                    // Not canceled at this point, so this reports a normal finish, together with
                    // no empty-folder item because none was collected.
                    notifyScanFinished();
                }
            }

            @Override
            public void onServiceDisconnected() {
                mIsCanceled = true;
                notifyScanFinished();
            }
        });
        // Measures only the bind request, since the scan work happens later and on other threads.
        long end = System.currentTimeMillis();
        Log.i(TAG, "start scan usingtime :" + (end - start));
    }

    @Override
    public void update(final EngineUpdateListener updateListener) {
        init(new ServiceStatusListener() {
            @Override
            public void onServiceConnected(final IKSCleaner iksCleaner) {
                Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + "service connected ");
                // The callback is created even when the cleaner is null, because it is also what
                // reports the failure below.
                mUpdateCallBack = new MyUpdateCallBack(iksCleaner, updateListener);
                if (iksCleaner != null) {
                    TaskExecutor.getInstance().executeHeavy(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " update");
                            try {
                                iksCleaner.SetEnableNetworkAccess(
                                        SettingsUtils.isFeatureEnabled(mContext));
                                iksCleaner.StartUpdateCheck(mUpdateCallBack);
                            } catch (Exception e) {
                                // A failed remote call ends the update with result 2 and error -1,
                                // which also unbinds the service.
                                mUpdateCallBack.notifyUndateFinished(2, -1);
                            }
                        }
                    });
                } else {
                    Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " update" + " quit whith unknow error");
                    mUpdateCallBack.notifyUndateFinished(2, -1);
                }

            }

            @Override
            public void onServiceDisconnected() {
                updateListener.onUpdateFinished(CmEngine.this, 2, -1);
            }
        });
    }

    /**
     * Receives events from every scan callback, passes them to the engine listener unless
     * canceled, and drives the task count.
     */
    private class MyCMTypeScanListener implements CMTypeScanListener {

        @Override
        public boolean onScan(int type, String desc) {
            Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " onScan desc :" + desc + type);

            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onScan(CmEngine.this, type, desc);
            }
            // The cancel flag is handed back to the scan callback on each progress step.
            return mIsCanceled;
        }

        @Override
        public void onTargetScan(int type, String path,
                                 com.miui.securitycleaner.manager.model.BaseModel model) {
            Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " onTargetScan  :" + path);

            if (!mIsCanceled && mEngineScanListener != null) {
                // Empty folders are merged into one summary item reported when the scan finishes
                if (model.getSize() == 0 && !ItemFilter.getInstance(getContext())
                        .isExcluded(path)) {

                    // Callbacks from different scan types can run at once, so creating and growing
                    // the shared item happens under one lock.
                    synchronized (emptyDirLock) {
                        if (mEmptyDirModel == null) {
                            mEmptyDirModel = new BaseModel();
                            mEmptyDirModel
                                    .setName(getContext().getResources().getString(
                                            R.string.cache_title_empty_folder2));
                            mEmptyDirModel.setScanType(64);
                            mEmptyDirModel.setPath("pkg_empty_folder");
                            mEmptyDirModel.setAdviseDel(true);
                        }
                        // Here the item's size counts folders, not bytes. Three empty folders
                        // give size 3.
                        mEmptyDirModel.setSize(mEmptyDirModel
                                .getSize() + 1);
                        mEmptyDirModel.addFileList(model.getFileList());
                    }
                } else {
                    mEngineScanListener.onTargetScanFileSize(CmEngine.this, type, path,
                            model.getSize(), -1, model.isAdviseDel());
                    mEngineScanListener.onTargetScan(CmEngine.this, type, path, model);
                }
            }
        }

        @Override
        public void onTypeScanFinished(int type) {
            Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " onTypeScanFinished scan type :" + type);

            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onTypeScanFinished(CmEngine.this, type);
            }

            verifyAlreadyFinish();
        }

        @Override
        public void onTypeScanStarted(int type) {
            Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " onTypeScanStarted scan type :" + type);

            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onTypeScanStarted(CmEngine.this, type);
            }
        }

    }

    /**
     * Adapts the system binding callbacks to a ServiceStatusListener, running the remote cleaner's
     * setup before handing it on.
     */
    private class MyServiceConnection implements ServiceConnection {
        private ServiceStatusListener mServiceStatusListener;

        public MyServiceConnection(ServiceStatusListener serviceStatusListener) {
            mServiceStatusListener = serviceStatusListener;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " onServiceConnected");
            // Converts the binder into the cleaner interface; its remote calls below may throw,
            // which is handled by the catch.
            IKSCleaner iksCleaner = IKSCleaner.Stub.asInterface(iBinder);
            try {
                Locale locale = getContext().getResources().getConfiguration().locale;
                SettingsStore.getInstance(getContext());

                iksCleaner.SetEnableNetworkAccess(SettingsUtils.isFeatureEnabled(mContext));


                // Passes the locale's language and country separately; an en-US locale gives "en"
                // and "US".
                iksCleaner.init(locale.getLanguage(), locale.getCountry());
                Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " init success");
            } catch (Exception e) {
                // Setup failed, so the listener gets null and each entry point treats that as an
                // error.
                iksCleaner = null;
                Log.e(TAG, "CmEngine " + CmEngine.this.hashCode() + " init failed", e);
            }
            // The listener is called in both cases, success or failure, so the waiting scan or
            // update always gets an answer.
            if (mServiceStatusListener != null) {
                mServiceStatusListener.onServiceConnected(iksCleaner);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " onServiceDisconnected");

            if (mServiceStatusListener != null) {
                mServiceStatusListener.onServiceDisconnected();
            }
        }
    }

    /**
     * Remote callback for the update check and data fetch that turns the service's error codes
     * into one result for the engine listener.
     */
    private class MyUpdateCallBack extends ICmSdkUpdateCallback.Stub {
        private IKSCleaner mIksCleaner;
        private EngineUpdateListener mListener;
        /**
         * Makes the result one-shot: once a result is reported, later calls to
         * notifyUndateFinished do nothing.
         */
        private boolean updateFinished = false;

        public MyUpdateCallBack(IKSCleaner iksCleaner, EngineUpdateListener listener) {
            mIksCleaner = iksCleaner;
            mListener = listener;
        }

        /**
         * The first call reports result and error code to the listener and then unbinds the
         * service.
         */
        private void notifyUndateFinished(int result, int errorCode) {
            if (!updateFinished) {
                updateFinished = true;
                if (mListener != null) {
                    mListener.onUpdateFinished(CmEngine.this, result, errorCode);
                }
                CmEngine.this.release();
            }
        }

        @Override
        public void FinishUpdateCheck(int errorCode, long size, String version) {
            Log.i(TAG, "FinishUpdateCheck: " + "CmEngine=" + CmEngine.this.hashCode() + "  errorCode=" + errorCode + "  size="
                    + size + "  v=" + version);
            switch (errorCode) {
                case 0:
                    if (size == 0) {
                        notifyUndateFinished(3, -1);
                        break;
                    }
                    if (mIksCleaner != null) {
                        try {
                            mIksCleaner.StartUpdateData();
                        } catch (Exception e) {
                            Log.e(TAG, "FinishUpdateCheck Error: " + e);
                            notifyUndateFinished(2, -1);
                        }
                    } else {
                        notifyUndateFinished(2, -1);
                    }

                    break;
                // Check error code 1 gives result 3, the same as a successful check that reports
                // size 0.
                case 1:
                    notifyUndateFinished(3, -1);
                    break;
                case 3:
                    notifyUndateFinished(2, -500);
                    notifyUndateFinished(2, -1);
                    break;
                case 2:
                // Codes 2, 4 and any unlisted code all end with result 2 and error -1.
                case 4:
                default:
                    notifyUndateFinished(2, -1);

            }

        }

        @Override
        public void FinishUpdateData(int errorCode) {
            Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " FinishUpdate Data errorCode :"
                    + errorCode);
            switch (errorCode) {
                case 0:
                    notifyUndateFinished(0, -1);
                    break;
                case 3:
                    notifyUndateFinished(2, -500);
                    break;
                default:
                    notifyUndateFinished(2, -1);

            }
        }
    }

    /**
     * Links the binding to startScan and update: the cleaner is null when its setup failed, and
     * disconnect is also sent when binding cannot start.
     */
    public interface ServiceStatusListener {
        void onServiceConnected(IKSCleaner iksCleaner);

        void onServiceDisconnected();
    }

}
