/*
 * Shows the result screen after a clean and runs a deep-clean scan below it. onCreateView marks
 * the image, large-file, video and APK cards as scanning. Images run through ImageScanTaskManager,
 * while the other types are keyed into a ListenerMap and run as one ScanTaskManager task. The two
 * callback classes add up per-type sizes, record finished types in pendingItems and refresh cards,
 * and shared flags decide which finishing scan does the full card refresh. onResume rebinds ready
 * cards and reloads storage figures, onDestroy cancels both scans, and the back key is always
 * consumed.
 */
package com.miui.securitycleaner.fragments.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.securitycleaner.MainActivity;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.interpolator.EaseInOutQuarticInterpolator;
import com.miui.securitycleaner.interpolator.EaseOutQuarticInterpolator;
import com.miui.securitycleaner.ui.BlankFragment;
import com.miui.securitycleaner.deepclean.CleanType;
import com.miui.securitycleaner.deepclean.ResultDeepCleanView;
import com.miui.securitycleaner.deepclean.data.DeepCleanCache;
import com.miui.securitycleaner.deepclean.DeepCleanPresenter;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.util.SizeFormatter;
import com.miui.securitycleaner.util.ActivityUtils;
import com.miui.securitycleaner.util.ScanCardLoader;
import com.miui.securitycleaner.util.storage.StorageVolumeUtils;
import com.miui.securitycleaner.manager.scan.ScanTaskManager;
import com.miui.securitycleaner.manager.scan.ListenerMap;
import com.miui.securitycleaner.manager.scan.ScanListener;
import com.miui.securitycleaner.animation.IntProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself in onAttach as the activity's back interceptor. The fragment lifecycle order
 * (onAttach, onCreate, onCreateView, onViewCreated, onResume) sets activity, cleaner and the views
 * before they are used.
 */
public class CleanResultFragment extends BlankFragment implements MainActivity.BackInterceptor {
    /**
     * Set from the exec_head_anim argument; false skips the entrance animation and shows the
     * collapsed end layout at once.
     */
    private boolean execHeadAnim = true;
    /**
     * Read from main_clean_size; only whether it is positive matters here, when updateStorageText
     * picks the status text.
     */
    private long cleanSize;
    private MainActivity activity;
    private ResultDeepCleanView deepCleanView;
    private View finishLayout;
    private View contentView;
    private ImageView finishIcon;
    private AnimatorSet animatorSet;
    private TextView finishText;
    /**
     * Bound to the main looper so the delayed collapse runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private View itemContainer;
    private ImageScanCallback imageScanListener = new ImageScanCallback();
    private ScanListener scanListener = new DeepCleanCallback();
    /**
     * Running totals per type, increased by addCardItem and saved together in onScanComplete.
     */
    private long largeFileSize;
    private long appDataSize;
    private long installedAppSize;
    private long apkSize;
    private long videoSize;

    private void startScan() {
        // The same array sets up the cards and then drives scanItems.
        CleanType[] items = new CleanType[]{
                CleanType.IMAGE,
                CleanType.LARGE_FILE,
                CleanType.VIDEO,
                CleanType.APK,
        };

        deepCleanView.setCards(items);
        scanItems(items);
    }

    /**
     * 扫描指定项目
     */
    private void scanItems(CleanType... items) {
        // Clears cached models and the ready list so results from an earlier scan are not mixed
        // in.
        cleaner.clear();
        pendingItems.clear();
        ListenerMap listenerMap = new ListenerMap();
        if (items != null) {
            for (CleanType item : items) {
                // Only the listed types do anything here; other types such as APP_DATA add no
                // listener but are still marked as scanning below.
                switch (item) {
                    case APK:
                        listenerMap.putListener(16, ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                        break;
                    case INSTALLED_APP:
                        listenerMap.putListener(512, ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                        break;
                    case IMAGE:
                        // IMAGE starts at once on its own manager instead of being added to the
                        // map.
                        startImageScan();
                        break;
                    case LARGE_FILE:
                        listenerMap.putListener(128, ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                        break;
                    case VIDEO:
                        listenerMap.putListener(256, ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                        break;
                }
                deepCleanView.setItemScanning(item);
            }
        }
        // Once onDestroy has set destroyed, no new task is started.
        if (!destroyed) {
            scanTaskId = ScanTaskManager.getInstance(activity).startTask(listenerMap, scanListener);
        }
    }

    private void startImageScan() {
        // The listener is registered before startScan so callbacks from the start of the scan
        // reach it; onDestroy unregisters it.
        ImageScanTaskManager.getInstance(activity).registerImageScanListener(imageScanListener);
        deepCleanView.setItemScanning(CleanType.IMAGE);
        // Resets the shared image data, so the emptiness check in onTargetScan reflects only this
        // scan.
        SimilarImageDataManager.getInstance().reset();
        imageScanTaskId = ImageScanTaskManager.getInstance(activity).startScan();
    }

    /**
     * Keeps pendingItems free of duplicates, since both image callbacks and finishCard can report
     * the same type.
     */
    private void addPendingItem(CleanType item) {
        if (!pendingItems.contains(item)) {
            pendingItems.add(item);
        }
    }

    /**
     * Image results arrive here. Whichever of onScanFinished or onTargetScan gets through first
     * does the one-time refresh, and later calls only rebind the image card.
     */
    private class ImageScanCallback implements ImageScanListener {
        @Override
        public void onStartScan() {

        }

        @Override
        public void onScanFinished() {
            // imageScanPending starts true, so this branch runs once. If the deep scan has already
            // finished (scanFinished), this side does refreshCards; otherwise onScanComplete will
            // do it.
            if (imageScanPending) {
                deepCleanView.refreshCard(CleanType.IMAGE);
                imageScanDone = true;
                addPendingItem(CleanType.IMAGE);        // 加入结果列表
                if (scanFinished) {    // 深度清理扫描已结束
                    deepCleanView.refreshCards();
                }
                imageScanPending = false;
            } else {
                deepCleanView.bindCard(CleanType.IMAGE);
            }
        }

        @Override
        public void onTypedScanFinished(int type) {

        }

        @Override
        public void onTargetScan(int type, List<ImageModel> items) {
            // Ignored while the fragment is paused, which includes the time before the first
            // onResume, or while SimilarImageDataManager holds no data.
            if (paused || SimilarImageDataManager.getInstance().isEmpty()) {
                return;
            }

            if (imageScanPending) {
                deepCleanView.refreshCard(CleanType.IMAGE);
                imageScanDone = true;
                addPendingItem(CleanType.IMAGE);
                if (scanFinished) {
                    deepCleanView.refreshCards();
                }
                imageScanPending = false;
            } else { // 接着1条数据进入执行更新
                deepCleanView.bindCard(CleanType.IMAGE);
            }
        }
    }

    /**
     * Receives results from the ScanTaskManager task started in scanItems.
     */
    private class DeepCleanCallback extends DeepCleanPresenter {

        @Override
        public void onScanComplete() {
            // Together with imageScanDone this makes refreshCards run once both scans are done,
            // whichever ends last.
            scanFinished = true;
            if (imageScanDone) {
                deepCleanView.refreshCards();
            }
            // Makes onResume call refresh instead of rebinding pending items.
            allScanFinished = true;
            /**
             * 保存深度清理结果
             */
            CleanType[] cleanTypes = new CleanType[]{
                    CleanType.APP_DATA,
                    CleanType.INSTALLED_APP,
                    CleanType.LARGE_FILE,
                    CleanType.VIDEO,
                    CleanType.APK};
            // Must stay index-aligned with cleanTypes, because sizes[i] is saved for
            // cleanTypes[i]; for example, videoSize at index 3 goes with VIDEO.
            long[] sizes = new long[]{
                    appDataSize,
                    installedAppSize,
                    largeFileSize,
                    videoSize,
                    apkSize,
            };
            cleaner.saveLastData(cleanTypes, sizes);
        }

        @Override
        public void finishCard(CleanType type) {
            // A finished type becomes pending so showPendingItems rebinds it on the next resume.
            addPendingItem(type);
            deepCleanView.refreshCard(type);
        }

        /**
         * 扫描结果回调
         */
        @Override
        public void addCardItem(CleanType type, String appName, long size, int count) {
            // Each report adds to the running total and the card shows the new sum: APK sizes of
            // 10 and then 5 display 10, then 15. Types outside this switch, such as IMAGE, are
            // ignored, and appName and count are not used.
            switch (type) {
                case APK:
                    apkSize += size;
                    deepCleanView.updateCardSize(type, apkSize);
                    break;

                case VIDEO:
                    videoSize += size;
                    deepCleanView.updateCardSize(type, videoSize);
                    break;
                case INSTALLED_APP:
                    installedAppSize += size;
                    deepCleanView.updateCardSize(type, installedAppSize);
                    break;
                case APP_DATA:
                    appDataSize += size;
                    deepCleanView.updateCardSize(type, appDataSize);
                    break;
                case LARGE_FILE:
                    largeFileSize += size;
                    deepCleanView.updateCardSize(type, largeFileSize);
                    break;
            }
        }

        @Override
        public void addCardModel(CleanType type, String deviceName, BaseModel item) {
            // Collects individual models in the DeepCleanCache that scanItems cleared.
            cleaner.addItem(type, item);
        }

        @Override
        public void onDone() {
            deepCleanView.refreshCards();
        }
    }

    /**
     * -1 means no task id has been assigned yet.
     */
    private int imageScanTaskId = -1;

    private int scanTaskId = -1;
    /**
     * Types with ready results, in the order they finished.
     */
    private List<CleanType> pendingItems = new ArrayList<>();

    private long freeSize;
    private long totalSize;
    private DeepCleanCache cleaner;
    /**
     * Starts true so image updates are dropped until onResume first runs.
     */
    private boolean paused = true;
    /**
     * These flags coordinate the two scans: imageScanPending guards the first image result,
     * imageScanDone and scanFinished record which scan has ended, and allScanFinished switches
     * onResume to a full refresh.
     */
    private boolean imageScanPending = true;
    private boolean imageScanDone = false;
    private boolean scanFinished = false;
    private boolean allScanFinished = false;

    private void loadStorageInfo() {
        // Skipped when the activity is no longer alive.
        if (!ScanCardLoader.isAlive(activity)) {
            return;
        }
        // The storage query runs through TaskExecutor, and the text update is posted back with
        // runOnUiThreadSafe because it touches views.
        TaskExecutor.postLight(new Runnable() {
            @Override
            public void run() {
                StorageVolumeUtils.StorageInfo storageInfo = StorageVolumeUtils.getStorageInfo(activity);
                totalSize = storageInfo.totalSize;
                freeSize = storageInfo.freeSize;
                ActivityUtils.runOnUiThreadSafe(activity, new Runnable() {
                    @Override
                    public void run() {
                        updateStorageText();
                    }
                });
            }
        });
    }

    /**
     * 更新卡片信息
     */
    private void updateStorageText() {
        // Each threshold is the smaller of a fixed cap and a share of the total. With totalSize
        // 64e9 they are min(1e8, 6.4e8)=1e8, min(5e8, 3.2e9)=5e8 and min(1e9, 6.4e9)=1e9, so
        // freeSize 3e8 gives level 2. With totalSize 4e9 the shares are lower: 4e7, 2e8 and 4e8.
        int level; // 可用空间越少，等级越高
        if (freeSize < Math.min(1E8, totalSize * 0.01)) {
            level = 3;
        } else if (freeSize < Math.min(5E8, totalSize * 0.05)) {
            level = 2;
        } else if (freeSize < Math.min(1E9, totalSize * 0.1)) {
            level = 1;
        } else {
            level = 0;
        }
        Resources res = activity.getResources();
        deepCleanView.setContentTitleText(res.getString(R.string.hints_storage_free_size, SizeFormatter.formatSize(activity, totalSize), SizeFormatter.formatSize(activity, freeSize)));
        deepCleanView.updateProgress(freeSize, totalSize, level);
        // hints_scan_has_finish is used when cleanSize is positive; zero or a negative value gives
        // hints_scanfinish.
        deepCleanView.setStatusText(cleanSize > 0 ? res.getString(R.string.hints_scan_has_finish) : res.getString(R.string.hints_scanfinish));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Casts the host to MainActivity, so any other host throws here; onCreate and the scans
        // then rely on this field.
        activity = (MainActivity) getActivity();
        activity.setBackInterceptor(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments keep the defaults: clean size 0 and the head animation on.
        Bundle args = getArguments();
        if (args != null) {
            cleanSize = args.getLong("main_clean_size", 0);
            execHeadAnim = args.getBoolean("exec_head_anim", true);
        }

        // activity is already set because onAttach runs before onCreate.
        cleaner = DeepCleanCache.getInstance(activity);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // inflate布局文件并获取子View
        contentView = inflater.inflate(R.layout.main_fragment_result_layout, null, false);
        // The views must be found before startScan, which uses deepCleanView right away.
        finishLayout = contentView.findViewById(R.id.clean_finish_layout);
        finishIcon = (ImageView) contentView.findViewById(R.id.clean_finish_icon);
        finishText = (TextView) contentView.findViewById(R.id.clean_finish_text);
        deepCleanView = (ResultDeepCleanView) contentView.findViewById(R.id.deepclean_view_container);
        itemContainer = contentView.findViewById(R.id.item_container);

        // 启动深度清理扫描
        startScan();

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Only a task that was actually started is cancelled.
        if (scanTaskId != -1) {
            ScanTaskManager.getInstance(activity).cancelTask(scanTaskId);
        }
        // The image listener is removed before the scan is cancelled, so later image callbacks no
        // longer reach the views.
        ImageScanTaskManager.getInstance(activity).unRegisterImageScanListener(imageScanListener);
        ImageScanTaskManager.getInstance(activity).cancelScan(imageScanTaskId);
    }

    private boolean destroyed = false;

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before showing cards so image callbacks go back to updating.
        paused = false;
        if (!destroyed) {
            // After the deep scan has finished a full refresh is used; otherwise only cards that
            // have already finished are rebound.
            if (allScanFinished) {
                deepCleanView.refresh();
            } else {
                showPendingItems();
            }
        }
        // Storage figures are reloaded on every resume.
        loadStorageInfo();
    }

    private void showPendingItems() {
        for (CleanType item : pendingItems) {
            deepCleanView.bindCard(item);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (execHeadAnim) {
            playEntranceAnimation();
        } else {
            // Without the animation the layout jumps to the end state: header height 0 and the
            // item list at translation 0.
            ViewGroup.LayoutParams layoutParams = finishLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = 0;
                finishLayout.setLayoutParams(layoutParams);
            }

            itemContainer.setTranslationY(0);
        }
    }

    private void playEntranceAnimation() {
        // Scale is set to 0 beforehand because the scale animators wait 300 ms, and finishText
        // alpha is set to 0 for its 600 ms delay, so neither is shown in full before its animator
        // starts.
        finishIcon.setScaleY(0.f);
        finishIcon.setScaleX(0.f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(finishIcon, "scaleX", 0.f, 1.f);
        animator.setStartDelay(300);
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        animator = ObjectAnimator.ofFloat(finishIcon, "scaleY", 0.f, 1.f);
        animator.setDuration(400);
        animator.setStartDelay(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        animator = ObjectAnimator.ofFloat(finishIcon, "alpha", 0.f, 1.f);
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        animator = ObjectAnimator.ofFloat(finishText, "alpha", 0.f, 1.f);
        animator.setDuration(400);
        animator.setStartDelay(600);
        finishText.setAlpha(0.f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

        // 深度清理视图从下方移入
        animator = ObjectAnimator.ofFloat(deepCleanView, "translationY", 1543.0f, 0);
        animator.setDuration(600);
        animator.setInterpolator(new EaseOutQuarticInterpolator());
        animator.start();
        // 这里使用IntProperty对象处理View的高（Height）属性的动画效果
        final IntProperty<View> heightSetter = new IntProperty<View>("height") {
            @Override
            public void setValue(View view, int value) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = value;
                    view.setLayoutParams(params);
                }
            }

            @Override
            public Integer get(View view) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                return params == null ? 0 : params.height;
            }
        };
        // After 1500 ms the header shrinks from its current height to 0 while itemContainer moves
        // back to translation 0, both over 400 ms.
        handler.postDelayed(new Runnable() {  //  延迟1500开始运动
            @Override
            public void run() {
                // The runnable can fire after the activity has gone, so it returns early then.
                if (!ScanCardLoader.isAlive(activity)) {
                    return;
                }
                // Cancels an earlier set so two collapses never run on the same views.
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
                animatorSet = new AnimatorSet();
                ObjectAnimator translateDownAnimator = ObjectAnimator.ofFloat(itemContainer, "translationY", itemContainer.getTranslationY(), 0);
                ObjectAnimator shrinkAnimator = ObjectAnimator.ofInt(finishLayout, heightSetter, finishLayout.getHeight(), 0);
                animatorSet.playTogether(translateDownAnimator, shrinkAnimator);
                animatorSet.setDuration(400);
                animatorSet.setInterpolator(new EaseInOutQuarticInterpolator());
                animatorSet.start();
            }
        }, 1500);
    }

    @Override
    public boolean consumeBackPress() {
        // Back is always reported as consumed; the activity is finished only while it is still
        // alive.
        if (!ScanCardLoader.isAlive(activity)) {
            return true;
        }
        activity.finish();
        return true;
    }
}
