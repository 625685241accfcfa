/*
 * Shared manager that starts and cancels ScanTask runs and relays their callbacks to a
 * ScanListener on the main thread. startTask creates a task, registers it in tasks under its id,
 * attaches a TaskListener wrapping the caller's listener, and hands the task to a heavy background
 * executor. TaskListener turns each ScanTask callback into a Runnable posted to mainHandler; on
 * finish or cancel it also removes the task from tasks, and on finish it runs any callbacks listed
 * for that id. The listener is held weakly, so once it is collected its events are dropped. tasks
 * is guarded by its own monitor and finishCallbacks by callbackLock.
 */
package com.miui.securitycleaner.manager.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.manager.model.BaseModel;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 垃圾扫描工具管理器
 */
public class ScanTaskManager {
    private static ScanTaskManager instance = null;
    private Context appContext;
    /**
     * Monitor guarding every read and removal of finishCallbacks.
     */
    private final Object callbackLock = new Object();

    /**
     * 存放每个垃圾扫描的任务
     */
    private SparseArray<ScanTask> tasks = new SparseArray<>();

    /**
     * 存放每个垃圾扫描任务完成后的回调函数
     */
    private SparseArray<List<TaskFinishCallback>> finishCallbacks = new SparseArray<>();
    /**
     * 记录上一次转发路径扫描回调的时间，用于限制onPathScanned()的调用频率
     */
    private long lastScanTime = 0;
    /**
     * Every listener event is posted here, so listener methods always run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public class TaskListener implements ScanTask.ScanCallback {
        /**
         * The manager never keeps the listener alive. The reference is read when each Runnable
         * runs, not when it is posted, so a listener collected meanwhile simply gets nothing.
         */
        WeakReference<ScanListener> listenerRef;

        public TaskListener(ScanListener scanListener) {
            this.listenerRef = new WeakReference<>(scanListener);
        }

        @Override
        public void onScanStarted2(final ScanTask scanTask) {
            ScanTaskManager.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ScanListener scanListener = TaskListener.this.listenerRef.get();
                    if (scanListener != null) {
                        scanListener.onStart();
                    }
                }
            });
        }

        @Override
        public void onTypeScanStarted2(final ScanTask scanTask, final int type) {
            ScanTaskManager.this.mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings("SuspiciousMethodCalls")
                public void run() {
                    ScanListener scanListener = TaskListener.this.listenerRef.get();
                    if (scanListener != null) {
                        scanListener.onProgress(type);
                    }
                }
            });
        }

        @Override
        public void onScan2(final ScanTask scanTask, final int type, final String str) {
            // Throttle: if the last forward was at t=1000 ms, calls at 1010 and 1025 are dropped
            // and a call at 1040 is forwarded and becomes the new base. A negative difference, as
            // when the clock moves back, also forwards and resets the base. lastScanTime is shared
            // by every TaskListener of this manager, so concurrent tasks throttle one another.
            long currentTimeMillis = System.currentTimeMillis() - ScanTaskManager.this.lastScanTime;
            if (currentTimeMillis < 0 || currentTimeMillis > 30) {
                ScanTaskManager.this.lastScanTime = System.currentTimeMillis();
                ScanTaskManager.this.mainHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("SuspiciousMethodCalls")
                    public void run() {
                        ScanListener scanListener = TaskListener.this.listenerRef.get();
                        if (scanListener != null) {
                            scanListener.onPathScanned(type, str);
                        }
                    }
                });
            }
        }

        @Override
        public void onTargetScan2(final ScanTask scanTask, final int type, final String str, final BaseModel baseModel) {
           
            // The model object itself is handed to the main thread; no copy is made.
            ScanTaskManager.this.mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings("SuspiciousMethodCalls")
                public void run() {
                    ScanListener scanListener = TaskListener.this.listenerRef.get();
                    if (scanListener != null) {
                        scanListener.onModelFound(type, str, baseModel);
                    }
                }
            });
        }

        @Override
        public void onTargetScanFileSize2(final ScanTask scanTask, final int type, final String str, final long j, final int i, final boolean z) {
            ScanTaskManager.this.mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings("SuspiciousMethodCalls")
                public void run() {
                    ScanListener scanListener = TaskListener.this.listenerRef.get();
                    if (scanListener != null) {
                        scanListener.onItemFound(type, str, j, i, z);
                    }
                }
            });
        }

        @Override
        public void onScanCanceled2(final ScanTask scanTask) {
            // Cancellation is reported as onDone, while a normal finish is reported as onStop.
            // Finish callbacks are not run on this path.
            ScanTaskManager.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ScanListener scanListener = TaskListener.this.listenerRef.get();
                    if (scanListener != null) {
                        scanListener.onDone();
                    }
                }
            });
            // Removal happens at once on the calling thread, possibly before the posted onDone
            // reaches the listener.
            synchronized (ScanTaskManager.this.tasks) {
                ScanTaskManager.this.tasks.remove(scanTask.getTaskId());
            }
        }

        /**
         * 在主线程上把该类型的回调转发给监听器的onError()
         */
        @Override
        public void onTypeScanFinished2(final ScanTask scanTask, final int type) {
            ScanTaskManager.this.mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings("SuspiciousMethodCalls")
                public void run() {
                    ScanListener scanListener = TaskListener.this.listenerRef.get();
                    if (scanListener != null) {
                        scanListener.onError(type);
                    }
                }
            });
        }

        /**
         * 扫描结束后通知监听器，并执行该任务登记的完成回调
         */
        @Override
        public void onScanFinished2(final ScanTask scanTask) {
            ScanTaskManager.this.mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings({"SuspiciousMethodCalls", "rawtypes"})
                public void run() {
                    ScanListener scanListener = TaskListener.this.listenerRef.get();
                    if (scanListener != null) {
                        scanListener.onStop();
                    }
                }
            });
            // Finish callbacks run synchronously on the thread that delivered onScanFinished2, not
            // on the main thread, while holding callbackLock. They can therefore run before the
            // posted onStop reaches the listener.
            int taskId = scanTask.getTaskId();
            synchronized (ScanTaskManager.this.callbackLock) {
                List list = (List) ScanTaskManager.this.finishCallbacks.get(taskId);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        TaskFinishCallback taskFinishCallback = (TaskFinishCallback) list.get(i);
                        if (taskFinishCallback != null) {
                            taskFinishCallback.onFinished(taskId);
                        }
                    }
                    // Removing the list after running it makes each callback fire once for this
                    // task id.
                    ScanTaskManager.this.finishCallbacks.remove(taskId);
                }
            }
            // Once the task is removed, cancelTask with this id finds nothing and does nothing.
            synchronized (ScanTaskManager.this.tasks) {
                ScanTaskManager.this.tasks.remove(taskId);
            }
        }
    }

    /**
     * scan task finish callback
     */
    public interface TaskFinishCallback {
        void onFinished(int taskId);
    }

    public ScanTaskManager(Context context) {
        // Only the application context is kept, so the shared instance holds no shorter-lived
        // context.
        this.appContext = context.getApplicationContext();
    }

    /**
     * 获取共享的ScanTaskManager实例
     *
     * @param context 任意的Context对象
     */
    public static synchronized ScanTaskManager getInstance(Context context) {
        ScanTaskManager scanTaskManager;
        // The synchronized static method and this block lock the same class monitor; the first
        // caller's context wins and later contexts are ignored.
        synchronized (ScanTaskManager.class) {
            if (instance == null) {
                instance = new ScanTaskManager(context);
            }
            scanTaskManager = instance;
        }
        return scanTaskManager;
    }

    /**
     * 清理垃圾类型选择，创建新的扫描任务
     *
     * @param scanRange    清理垃圾类型选择
     * @param scanListener 扫描回调
     * @return 任务id
     */
    public int startTask(ListenerMap scanRange, ScanListener scanListener) {
        // 创建ScanTask
        ScanTask createCachedTaskByType = new ScanTask(this.appContext, scanRange);
       
        int taskId = createCachedTaskByType.getTaskId();
        //设置ScanTask扫描回调
        createCachedTaskByType.setListener(new TaskListener(scanListener));
        //以taskid作为索引将相应的扫描任务存放在tasks数组中
        synchronized (this.tasks) {
            // Registering before postHeavy means the removal in onScanFinished2 or onScanCanceled2
            // cannot run before this put, which would leave a stale entry; cancelTask can also
            // find the task as soon as startTask returns.
            this.tasks.put(taskId, createCachedTaskByType);
        }
        //交给后台执行器开始扫描
        TaskExecutor.postHeavy(createCachedTaskByType);
        // This id is the key cancelTask expects.
        return taskId;
    }

    /**
     * abort scan operation
     *
     * @param i task id
     */
    public void cancelTask(int i) {
        ScanTask scanTask;
        // The lock is held only for the lookup; cancelScan2 runs outside it.
        synchronized (this.tasks) {
            scanTask = this.tasks.get(i);
        }
        // An unknown id, or one whose task already finished or was canceled, is ignored.
        if (scanTask != null) {
            scanTask.cancelScan2();
        }
    }
}
