/*
 * Runs one image scan at a time on the heavy background executor and passes its progress to
 * registered listeners on the main thread. startScan cancels any earlier task, sets every per-type
 * flag, and returns the new task's hash code as a handle that cancelScan must match. The task's
 * callbacks are posted to the main looper and dropped there unless that task is still the current
 * one, so events from a replaced task never reach listeners. Per-type results are stored in
 * SimilarImageDataManager before listeners hear of them, and onScanFinished clears the current
 * task.
 */
package com.miui.optimizecenter.similarimage.engine.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.securitycleaner.concurrent.TaskExecutor;

import java.util.LinkedList;
import java.util.List;

public class ImageScanTaskManager implements ImageScanTask.ScanListener {

    private static final String TAG = "ImageScanL";
    private ImageScanTask imageScanTask;
    private List<ImageScanListener> imageScanListeners;
    private Context mContext;
    /**
     * Set by startScan and cleared only when onScanFinished runs for the current task; cancelScan
     * leaves it true.
     */
    private boolean isScanning;
    /**
     * All four are set true by startScan, and each is cleared by onTypedScanFinished for its own
     * type number.
     */
    private boolean isScreenShootScanning, isTedioutScanning, isBrightnessScanning, isSimilarScanning;
    private Handler mHandler;

    private static ImageScanTaskManager sInstance;

    /**
     * Synchronized so concurrent first calls create a single instance; only the first caller's
     * context is kept, as its application context.
     */
    public static synchronized ImageScanTaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageScanTaskManager(context);
        }
        return sInstance;
    }

    public ImageScanTaskManager(Context context) {
        // The callbacks post their work here, so the flags, the current task and the listener list
        // are changed on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        imageScanListeners = new LinkedList<ImageScanListener>();
        isScanning = false;
        mContext = context.getApplicationContext();
    }


    public void registerImageScanListener(ImageScanListener imageScanListener) {
        // A listener that is already registered is not added again, so it gets each event once.
        if (!imageScanListeners.contains(imageScanListener)) {
            imageScanListeners.add(imageScanListener);
        }
    }

    public void unRegisterImageScanListener(ImageScanListener imageScanListener) {
        imageScanListeners.remove(imageScanListener);
    }


    public int startScan() {
        Log.i(TAG, "call start scan");
        // A cancelled earlier task may still send callbacks, but they fail the identity check once
        // imageScanTask points at the new task.
        if (imageScanTask != null) {
            imageScanTask.cancel();
        }
        isScanning = true;
        isScreenShootScanning = true;
        isBrightnessScanning = true;
        isTedioutScanning = true;
        isSimilarScanning = true;
        imageScanTask = new ImageScanTask(mContext);
        imageScanTask.setImageScanListener(this);
        TaskExecutor.getInstance().executeHeavy(imageScanTask);
        // Callers keep this value to cancel exactly this scan later; a handle from an older scan
        // no longer matches.
        return imageScanTask.hashCode();
    }


    public void cancelScan(int hashCode) {
        // A stale handle, or a call after the scan has finished and the task has been cleared,
        // does nothing.
        if (imageScanTask != null && hashCode == imageScanTask.hashCode()) {
            Log.i(TAG, "call cancel scan");
            imageScanTask.cancel();
        }
    }

    // 1: similar, 2: brightness, 3: tediout, 4: screenshot
    public boolean inTypeScanning(int type) {
        // Any type other than 1 to 4 reports false.
        boolean isTypeScanning = false;
        switch (type) {
            case 1:
                isTypeScanning = isSimilarScanning;
                break;
            case 2:
                isTypeScanning = isBrightnessScanning;
                break;
            case 3:
                isTypeScanning = isTedioutScanning;
                break;
            case 4:
                isTypeScanning = isScreenShootScanning;
                break;
            default:
                break;

        }
        return isTypeScanning;
    }

    public boolean isScanning() {
        return isScanning;
    }

    @Override
    public void onScanFinished(final ImageScanTask scanTask) {
        Log.i(TAG, "onScanFinished");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This comparison is what ignores a replaced task, because imageScanTask already
                // refers to the newer one.
                if (scanTask == imageScanTask) {
                    isScanning = false;
                    // Once this is cleared, cancelScan with the old handle is ignored, and so is
                    // any later event from this task.
                    imageScanTask = null;
                    for (ImageScanListener imageScanListener : imageScanListeners) {
                        imageScanListener.onScanFinished();
                    }
                }
            }
        });
    }

    @Override
    public void onStartScan(final ImageScanTask scanTask) {
        Log.i(TAG, "onStartScan");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scanTask == imageScanTask) {
                    for (ImageScanListener imageScanListener : imageScanListeners) {
                        imageScanListener.onStartScan();
                    }
                }
            }
        });
    }

    @Override
    public void onTargetScan(final ImageScanTask scanTask, final int type, final List<ImageModel> imageInfos) {
        Log.i(TAG, "onTargetScan type :" + type);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scanTask == imageScanTask) {
                    // The shared data is updated first, so listeners that read from
                    // SimilarImageDataManager inside onTargetScan see the new list.
                    SimilarImageDataManager.getInstance().updateData(type, imageInfos);
                    for (ImageScanListener imageScanListener : imageScanListeners) {
                        imageScanListener.onTargetScan(type, imageInfos);
                    }
                }
            }
        });
    }

    @Override
    public void onTypedScanFinished(final ImageScanTask scanTask, final int type) {
        Log.i(TAG, "onTypedScanFinished type :" + type);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scanTask == imageScanTask) {
                    // An unknown type clears no flag, but listeners are still told about it.
                    switch (type) {
                        case 1:
                            isSimilarScanning = false;
                            break;
                        case 2:
                            isBrightnessScanning = false;
                            break;
                        case 3:
                            isTedioutScanning = false;
                            break;
                        case 4:
                            isScreenShootScanning = false;
                            break;
                        default:
                            break;
                    }

                    for (ImageScanListener imageScanListener : imageScanListeners) {
                        imageScanListener.onTypedScanFinished(type);
                    }
                }
            }
        });
    }

}
