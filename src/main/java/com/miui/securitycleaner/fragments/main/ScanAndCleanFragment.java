/*
 * Runs a junk scan and then a cleanup on one screen. onAttach reads header dimensions and
 * registers the fragment as the activity's back interceptor, onCreateView wires the views, and
 * onViewCreated builds a CategoryList with its adapter, plays the intro animation and starts a
 * scan once privacy consent is confirmed. ScanCallback feeds sizes and advised models into
 * garbageResult, and its finish callbacks route through onScanFinished to either the clean state
 * or the result screen. cleanSelected collects the checked models and hands them to
 * CleanUpTaskManager. It then drives a 3-second property animation through setCleanAnimProgress,
 * and at the end the fragment replaces itself with CleanResultFragment. scanState, garbageResult,
 * scannedSize, cleanedSize, scanStopped and exiting are shared across all of these paths.
 */
package com.miui.securitycleaner.fragments.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.Toast;

import com.miui.securitycleaner.Application;
import com.miui.securitycleaner.MainActivity;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.analytics.AnalyticHelper;
import android.animation.AnimatorListenerAdapter;
import com.miui.securitycleaner.interpolator.EaseInOutSineInterpolator;
import com.miui.securitycleaner.interpolator.EaseInQuarticInterpolator;
import com.miui.securitycleaner.ui.BlankFragment;
import com.miui.securitycleaner.cache.adapter.CacheExpandableAdapter;
import com.miui.securitycleaner.cache.adapter.GroupHeaderHolder;
import com.miui.securitycleaner.category.BaseCategory;
import com.miui.securitycleaner.category.CategoryList;
import com.miui.securitycleaner.category.CategoryType;
import com.miui.securitycleaner.manager.cleanup.CleanUpTaskManager;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.SelectableModel;
import com.miui.securitycleaner.manager.scan.JunkTypeListener;
import com.miui.securitycleaner.manager.scan.ListenerMap;
import com.miui.securitycleaner.manager.scan.ScanTaskManager;
import com.miui.securitycleaner.privacy.PrivacyUtils;
import com.miui.securitycleaner.settings.SettingsStore;
import com.miui.securitycleaner.util.FileOpenUtils;
import com.miui.securitycleaner.util.ScanCardLoader;
import com.miui.securitycleaner.util.SizeFormatter;
import com.miui.securitycleaner.widgets.AutoPasteListView;
import com.miui.securitycleaner.widgets.ConfirmDialogHelper;
import com.miui.securitycleaner.widgets.GarbageBallView;
import com.miui.securitycleaner.widgets.HeaderFileSize;
import com.miui.securitycleaner.widgets.ListDialogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the click listener for the stop and clean buttons, as the activity's back-press
 * handler, and as the adapter's listener for group clicks, child clicks and check changes.
 */
public class ScanAndCleanFragment extends BlankFragment implements View.OnClickListener, MainActivity.BackInterceptor,
        CacheExpandableAdapter.CacheAdapterListener {

    private static final String TAG = "ScanAndCleanFragment";

    /**
     * Bound to the main looper, so the delayed scan start and the delayed switch to the clean
     * state run on the UI thread and can touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * SCAN is set only when the delayed runnable actually starts the task, so IDLE also covers the
     * one-second delay and the time the privacy dialog is open.
     */
    private static final int SCAN_STATE_IDLE = -1;
    private static final int SCAN_STATE_SCAN = 1;
    /**
     * setScanState turns the adapter's edit mode on for SELECT and DELETE only.
     */
    private static final int SCAN_STATE_SELECT = 2;
    private static final int SCAN_STATE_DELETE = 4;

    /**
     * Stays IDLE until the scan task starts; the stop-dialog confirm and consumeBackPress both
     * branch on this value.
     */
    private int scanState = SCAN_STATE_IDLE;

    private GarbageBallView garbageBallView;
    private HeaderFileSize headerView;
    private Button stopButton;
    private Button cleanButton;
    private AutoPasteListView listView;
    private CacheExpandableAdapter adapter;
    private CategoryList garbageResult;

    private CategoryType[] categories;

    /**
     * Set by cancelScanTask and read by the delayed start runnable, so a cancel inside the
     * one-second delay prevents the task from ever starting.
     */
    private boolean scanStopped;
    /**
     * Holds the id returned by ScanTaskManager.startTask; cancelScanTask passes it back to cancel
     * that task.
     */
    private int scanTaskId;
    /**
     * Running total of item sizes reported with countInTotal set; the header shows this value
     * while scanning.
     */
    private long scannedSize;
    /**
     * Grows only in cleanSelected and is passed to CleanResultFragment as "main_clean_size";
     * single-item clears through clearItem do not add to it.
     */
    private long cleanedSize;

    /**
     * Set by exitScan before cancelling, so a finish callback that arrives afterwards does not
     * start the clean or result animations.
     */
    private boolean exiting;

    private View rootView;
    private View contentView;
    private View sizeView;
    private MainActivity mainActivity;

    /**
     * A single instance is kept, so the timing fields live across callbacks of the running scan.
     */
    private ScanCallback scanCallback = new ScanCallback();

    /**
     * Pixel dimensions filled in onAttach; collapsedHeight is the scan header plus action bar plus
     * status bar, and it sizes both header_root and the ball view's starting height.
     */
    private int scanHeaderHeight = 0;
    private int headerPadding;
    private int headerMaxPadding;
    private int collapsedHeight = 0;
    private int actionBarHeight = 0;
    private int statusBarHeight = 0;
    private int headerMinSize = 0;
    /**
     * Scale of sizeView when the list is fully collapsed, so the size text shrinks by at most 15%.
     */
    private float minScale = 0.85f;

    /**
     * Receives scan progress from ScanTaskManager and writes straight into the fragment's views
     * and garbageResult.
     */
    private class ScanCallback extends JunkTypeListener {

        /**
         * Each per-category duration is measured from startTime and is written only by
         * recordCategoryTime, which only onTypeError calls; a category that never reports an error
         * keeps 0.
         */
        private long apkDuration = 0;
        private long cacheDuration = 0;
        private long residualDuration = 0;
        private long adDuration = 0;
        private long totalDuration = 0;
        private long startTime = 0;

        /**
         * Stores the time elapsed since onStart in the field that matches the category; types
         * outside the four known ones are ignored.
         */
        private void recordCategoryTime(CategoryType type) {
            switch (type) {
                case CACHE:
                    cacheDuration = System.currentTimeMillis() - startTime;
                    break;

                case AD:
                    adDuration = System.currentTimeMillis() - startTime;
                    break;

                case RESIDUAL:
                    residualDuration = System.currentTimeMillis() - startTime;
                    break;

                case APK:
                    apkDuration = System.currentTimeMillis() - startTime;
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onStart() {
            // Reset at the start of every scan, so all durations are relative to the current task.
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onPathScanned(int type, String path) {
            super.onPathScanned(type, path);
            final Activity currentActivity = getActivity();
            // Bail out before reading resources, so a callback arriving after the activity is gone
            // does not touch it.
            if (!ScanCardLoader.isAlive(currentActivity)) {
                return;
            }

            // Wraps the scanned path in the localized "scanning" hint before showing it in the
            // header.
            String text = currentActivity.getResources().getString(R.string.hints_deepclean_scanning, path);
            headerView.setScanPath(text);
        }

        @Override
        public void onTypeError(CategoryType type) {
            // Marks the category in the model with state 1 before the row animation, so rebound
            // rows reflect it even if the row is off screen now.
            garbageResult.findCategory(type).setState(1);

            // findCategoryView searches only the rows currently attached to the list, so a
            // scrolled-off category gets no animation here.
            View view = findCategoryView(type);
            if (view != null) {
                GroupHeaderHolder holder = (GroupHeaderHolder) view.getTag();
                // Crossfades the row's scanning indicator out and the finish icon in, both over
                // 360 ms; the icon is made visible at alpha 0 first so it does not flash at full
                // opacity.
                ObjectAnimator an = ObjectAnimator.ofFloat(holder.scanningView, "alpha", 1f, 0f);
                an.setDuration(360L);
                an.setInterpolator(new EaseInOutSineInterpolator());
                an.start();

                holder.finishIcon.setVisibility(View.VISIBLE);
                holder.finishIcon.setAlpha(0);
                ObjectAnimator finish = ObjectAnimator.ofFloat(holder.finishIcon, "alpha", 0f, 1f);
                finish.setDuration(360L);
                finish.setInterpolator(new EaseInOutSineInterpolator());
                finish.start();
            }

            recordCategoryTime(type);
        }

        @Override
        public void onTypeItemFound(CategoryType type, String name, long size, boolean countInTotal) {
            // Only sizes flagged for the total are added; for example, items of 10 and 20 bytes
            // with the flag and one of 5 without leave the header at 30.
            if (countInTotal) {
                scannedSize += size;
                headerView.setFileSize(scannedSize);
            }
        }

        @Override
        public void onTypeModelFound(CategoryType type, String pkgName, BaseModel model) {

            // Only models advised for deletion enter garbageResult, so the list and the clean
            // button never offer other models.
            if (model.isAdviseDel()) {
                garbageResult.addEntryTo(type, model);
            }
        }

        @Override
        public void onStop() {
            // The UI transition runs first; then the total duration is recorded and all five
            // timings are reported together. onDone skips the timing report.
            onScanFinished();
            totalDuration = System.currentTimeMillis() - startTime;
            AnalyticHelper.trackScanTime(residualDuration, adDuration, apkDuration, cacheDuration, totalDuration);
        }

        @Override
        public void onDone() {
            onScanFinished();
        }
    }

    /**
     * Example with scanHeaderHeight 200, headerMinSize 50 and collapsedHeight 280. At percent 0.5
     * the ball height is 280 − 200·0.5·0.5 = 230, headerHeight is 100, followRate is 100/150 ≈
     * 0.67 and the scale is 1 − 0.67·0.15 = 0.9. At percent 0.8 headerHeight clamps to 50,
     * followRate reaches 1 and the scale is 0.85. The formulas need headerMinSize to be non-zero
     * and below scanHeaderHeight.
     */
    private void applyScrollProgress(float percent) {
        // collapsed size means garbageBall must display with scan header. Listview scroll progress apply on two
        // animation:
        // 1. BallView collapse 50% earlier than listview,
        // 2. HeaderView & sizeView move away just like listview collapsing
        int lastGravityHeight = (int) (collapsedHeight - scanHeaderHeight * percent * 0.5);
        garbageBallView.getLayoutParams().height = lastGravityHeight;
        garbageBallView.requestLayout();
        float headerHeight = Math.max((1f - percent) * scanHeaderHeight, headerMinSize);
        float followRate = (scanHeaderHeight - headerHeight) / (scanHeaderHeight - headerMinSize);
        // Bottom padding moves linearly from headerPadding to headerMaxPadding as followRate goes
        // from 0 to 1.
        int padding = (int) (headerPadding + (headerMaxPadding - headerPadding) * followRate);// 连带得到的动态padding bottom
        headerView.setPadding(0, 0, 0, padding);
        // header size apply by sizeview
        float sizeViewScale = 1 - followRate * (1 - minScale);
        // Pivots at the bottom edge so that scaling keeps the size text anchored to the header's
        // bottom.
        sizeView.setPivotY(sizeView.getHeight());
        sizeView.setScaleY(sizeViewScale);
        sizeView.setScaleX(sizeViewScale);

        // Alpha stays 1 until the remaining header height falls below headerMinSize. At percent
        // 0.8 with the numbers above it is 0.2·200/50 = 0.8, and the cubic-factor accelerate
        // interpolator turns that into 0.8⁶ ≈ 0.26.
        float alpha = Math.min(1, (1f - percent) * scanHeaderHeight / headerMinSize);
        headerView.setAlpha(interpolator.getInterpolation(alpha));

    }

    /**
     * Replaces garbageResult with a fresh list for the given categories and gives it to the
     * adapter before any callback can add to it.
     */
    private void startScan(CategoryType... categories) {
        Log.i(TAG, "startScan");
        // init model
        garbageResult = CategoryList.of(categories);
        // init view
        adapter.setCacheModel(garbageResult);

        // init scanner
        final ListenerMap listenerMap = new ListenerMap();
        // Registers one numeric scan type and range per category. CACHE uses the common range and
        // the other three use the advanced range; any other category adds nothing to the map.
        for (CategoryType category : categories) {
            switch (category) {
                case CACHE:
                    listenerMap.putListener(Integer.valueOf(1), ListenerMap.ScanRange.SCAN_RANGE_COMMON);
                    break;

                case AD:
                    listenerMap.putListener(Integer.valueOf(8), ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                    break;

                case RESIDUAL:
                    listenerMap.putListener(Integer.valueOf(2), ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                    break;

                case APK:
                    listenerMap.putListener(Integer.valueOf(16), ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                    break;

                default:
                    break;
            }
        }

        // The task starts one second later and only if no cancel happened meanwhile; scanState
        // becomes SCAN only after startTask returns.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!scanStopped) {
                    scanTaskId = ScanTaskManager
                            .getInstance(Application.getInstance())
                            .startTask(listenerMap, scanCallback);
                    scanState = SCAN_STATE_SCAN;
                }
            }
        }, 1000L);
    }

    /**
     * Keeps scanState and the adapter's edit mode in step; the null check covers calls made before
     * onViewCreated creates the adapter.
     */
    private void setScanState(int state) {
        scanState = state;
        if (adapter != null) {
            adapter.setEditMode(state == SCAN_STATE_SELECT || state == SCAN_STATE_DELETE);
        }
    }

    /**
     * Without stored consent it shows the privacy dialog, unless the activity is finishing. A
     * result of 1 starts the scan, and any other result closes the activity if it is still alive.
     * With consent the scan starts directly.
     */
    private void checkPrivacyAndScan() {
        if (!SettingsStore.getInstance(mainActivity).isPrivacyAuthorized()) {
            if (!mainActivity.isFinishing()) {
                PrivacyUtils.showPrivacyDialog(mainActivity, new PrivacyUtils.ResultCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == 1) {
                            startScan(categories);
                            AnalyticHelper.trackAction("privacy_dialog_action", "confirm");
                        } else {
                            if (ScanCardLoader.isAlive(mainActivity)) {
                                mainActivity.finish();
                                AnalyticHelper.trackAction("privacy_dialog_action", "cancel");
                            }
                        }
                    }
                });
            }
        } else {
            startScan(categories);
        }
    }

    private void playIntroAnimation() {
        // Animation type 2 is the intro mode used while the scan is starting.
        garbageBallView.setAnimType(2);
        garbageBallView.start();
    }

    /**
     * Sets scanStopped before anything else, so a start still waiting in the handler is also
     * blocked even when the activity is no longer alive.
     */
    private void cancelScanTask() {
        scanStopped = true;
        final Activity currentActivity = getActivity();
        if (scanTaskId != -1 && ScanCardLoader.isAlive(currentActivity)) {
            ScanTaskManager.getInstance(currentActivity).cancelTask(scanTaskId);
        }
    }

    /**
     * Walks every category. For a SelectableModel the children are routed one by one: checked ones
     * go to the clean list and cleanedSize, unchecked ones go to unClearedCacheSize. For example,
     * children of 5 MB checked and 3 MB unchecked add 5 MB to cleanedSize and 3 MB to
     * unClearedCacheSize. Other models count only when checked.
     */
    private void cleanSelected() {
        final Activity currentActivity = getActivity();
        if (!ScanCardLoader.isAlive(currentActivity)) {
            return;
        }

        long unClearedCacheSize = 0;
        List<BaseModel> mChecked = new LinkedList<BaseModel>();
        // route the models
        for (int i = 0, count = garbageResult.getChildCount(); i < count; i++) {
            BaseCategory category = garbageResult.getCategory(i);
            if (category == null) {
                continue;
            }

            for (int j = 0, childCount = category.getChildCount(); j < childCount; j++) {
                BaseModel model = category.getChild(j);
                if (model instanceof SelectableModel) {
                    SelectableModel group = (SelectableModel) model;
                    for (int k = 0, size = group.getChildCount(); k < size; k++) {
                        BaseModel child = group.getChild(k);
                        if (child.isChecked()) {
                            cleanedSize += child.getSize();
                            mChecked.add(child);
                        } else {
                            unClearedCacheSize += child.getSize();
                        }
                    }
                } else {
                    if (model.isChecked()) {
                        cleanedSize += model.getSize();
                        mChecked.add(model);
                    }
                }
            }
        }

        // The unchecked size is returned to the calling activity as the RESULT_OK extra
        // "unClearedCacheSize".
        Intent data = new Intent();
        data.putExtra("unClearedCacheSize", unClearedCacheSize);
        currentActivity.setResult(Activity.RESULT_OK, data);

        // begin UI animation
        cleanButton.setEnabled(false);
        cleanButton.setText(R.string.hints_quick_cleanning);

        // collapse all groups here
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.collapseGroup(i);
            garbageBallView.setAnimType(1);
            garbageBallView.finishBalls();
            garbageBallView.start();
        }

        // DELETE keeps the adapter in edit mode while the rows count down.
        setScanState(SCAN_STATE_DELETE);

        adapter.notifyDataSetChanged();
        // The property name "CleanAnimProgress" is resolved to setCleanAnimProgress, so each frame
        // feeds a 0–1 fraction into updateCleanProgress. The listener added after start still
        // fires at the end of the 3000 ms and opens the result screen.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "CleanAnimProgress", 0f, 1f);
        objectAnimator.setDuration(3000);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showResultFragment();
            }
        });

        // Cleanup is started alongside the animation, so the countdown shown follows the
        // animator's clock, not the cleanup task.
        CleanUpTaskManager.getInstance(currentActivity).cleanUp(mChecked, null);
        MainActivity.lastScanTime = SystemClock.uptimeMillis();
        AnalyticHelper.trackEvent("main_scan_start");
    }

    /**
     * Each group empties by progress max(groupSize/maxGroupSize, 0.3). With a largest group of 100
     * MB, that group still shows 50 MB at progress 0.5. A 20 MB group has its share raised to 0.3,
     * shows 10 MB at progress 0.15 and reaches 0 from 0.3 onward. The header shows the sum of the
     * remaining sizes.
     */
    private void updateCleanProgress() {
        if (!ScanCardLoader.isAlive(getActivity())) {
            return;
        }

        final Activity currentActivity = getActivity();
        long allSize = 0;
        long maxGroupSize = getMaxGroupSize();
        for (int i = 0; i < garbageResult.getChildCount(); i++) {
            long groupTotalSize = garbageResult.getCategory(i).sumCheckedSize();
            float groupCleanProgress = Math.max((float) groupTotalSize / maxGroupSize, 0.3f);

            allSize += (long) ((1 - (cleanProgress > groupCleanProgress ? 1 : cleanProgress / groupCleanProgress))
                    * groupTotalSize);
        }
        headerView.setFileSize(allSize);

        // update Cache Groups
        int count = listView.getChildCount();
        // Only rows currently attached to the list are updated. holder.headerState serves as the
        // group position when looking up the group's checked size.
        for (int i = 0; i < count; i++) {
            View view = listView.getChildAt(i);
            Object tag = view.getTag();
            if (tag != null && tag instanceof GroupHeaderHolder) {
                GroupHeaderHolder holder = (GroupHeaderHolder) tag;
                long groupTotalSize = adapter.getGroupItem(holder.headerState).sumCheckedSize();
                float groupCleanProgress = Math.max((float) groupTotalSize / maxGroupSize, 0.3f);

                float realCleanProgrees = cleanProgress > groupCleanProgress ? 1 : cleanProgress
                        / groupCleanProgress;

                holder.sizeView.setText(SizeFormatter.formatSizeShort(currentActivity,
                        (long) ((1 - realCleanProgrees) * groupTotalSize)));
            }
        }
    }

    /**
     * Largest checked size of any category, or 0 when no category has checked items.
     */
    private long getMaxGroupSize() {
        long maxGroupSize = 0;
        for (int i = 0; i < garbageResult.getChildCount(); i++) {
            long max = garbageResult.getCategory(i).sumCheckedSize();
            if (max > maxGroupSize) {
                maxGroupSize = max;
            }
        }
        return maxGroupSize;
    }

    /**
     * Shown from the stop button. On confirm, a scan that has not started yet (still IDLE) goes
     * straight to the result screen. In every state the task is then cancelled, which also blocks
     * a pending delayed start.
     */
    private void showAlteRelDialog() {
        if (!ScanCardLoader.isAlive(getActivity())) {
            // activity not alive
            return;
        }
        AnalyticHelper.trackEvent("main_shop_dialog_show");
        final Activity currentActivity = getActivity();
        Resources res = currentActivity.getResources();
        ConfirmDialogHelper.show(currentActivity, res.getString(R.string.dialog_title_esc_alterel),
                res.getString(R.string.dialog_msg_esc_alterel), res.getString(R.string.cancel),
                res.getString(R.string.ok), new ConfirmDialogHelper.ConfirmDialogListener() {

                    @Override
                    public void onConfirm(Dialog dialog) {
                        if (scanState == SCAN_STATE_IDLE) {
                            showResultFragment();
                        }
                        cancelScanTask();
                        AnalyticHelper.trackDialogAction("main_shop_dialog_action","confirm");
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        AnalyticHelper.trackDialogAction("main_shop_dialog_action","cancel");
                    }

                });
    }

    /**
     * Reached from the back key while a scan runs; confirming leaves the activity through
     * exitScan.
     */
    private void showExitDialog() {
        final Activity currentActivity = getActivity();
        if (!ScanCardLoader.isAlive(currentActivity)) {
            return;
        }
        AnalyticHelper.trackEvent("main_exit_dialog_show");
        // stop scan
        Resources res = currentActivity.getResources();
        ConfirmDialogHelper.show(currentActivity, res.getString(R.string.dialog_title_stop_scan),
                res.getString(R.string.dialog_msg_stop_scan), res.getString(R.string.cancel),
                res.getString(R.string.ok), new ConfirmDialogHelper.ConfirmDialogListener() {

                    @Override
                    public void onConfirm(Dialog dialog) {
                        exitScan();
                        AnalyticHelper.trackDialogAction("main_exit_dialog_action","confirm");
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        AnalyticHelper.trackDialogAction("main_exit_dialog_action","cancel");

                    }

                });
    }

    /**
     * exiting is set before the cancel so that scan finish callbacks triggered by it are ignored
     * in onScanFinished.
     */
    private void exitScan() {
        exiting = true;
        cancelScanTask();
        final Activity currentActivity = getActivity();
        if (ScanCardLoader.isAlive(currentActivity)) {
            currentActivity.finish();
        }
    }

    /**
     * Called by both onStop and onDone. When garbageResult reports a non-zero size, it resets the
     * balls and switches to the clean state 300 ms later; otherwise it opens the result screen at
     * once.
     */
    private void onScanFinished() {
        if (exiting) {
            return;
        }

        // SELECT turns on the adapter's edit mode before the rows are rebound for the clean state.
        setScanState(SCAN_STATE_SELECT);

        if (garbageResult.getSize() != 0) {
            garbageBallView.stop();
            garbageBallView.initBalls();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    animateToCleanState();
                }
            }, 300l);
            AnalyticHelper.trackAction("main_scan_finish_action","main_scan_finish_action_clean");
        } else {
            showResultFragment();
            AnalyticHelper.trackAction("main_scan_finish_action","main_scan_finish_action_result");
        }
    }

    /**
     * Crossfades the stop button out and the clean button in over 500 ms. The stop button becomes
     * GONE only when its fade ends. Visible group rows are rebound and swap their scanning layout
     * for the size layout.
     */
    private void animateToCleanState() {
        final Activity currentActivity = getActivity();
        if (ScanCardLoader.isAlive(currentActivity)) {
            ObjectAnimator stopAnimator = ObjectAnimator.ofFloat(stopButton, "alpha", 1f, 0);
            stopAnimator.setDuration(500L);
            stopAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            stopAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    stopButton.setVisibility(View.GONE);
                }
            });
            stopAnimator.start();

            cleanButton.setVisibility(View.VISIBLE);
            cleanButton.setAlpha(0);

            ObjectAnimator cleanButtonAnimator = ObjectAnimator.ofFloat(cleanButton, "alpha", 0f, 1f);
            cleanButtonAnimator.setDuration(500L);
            cleanButtonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            cleanButtonAnimator.start();

            // update Cache Groups
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = listView.getChildAt(i);
                Object tag = view.getTag();
                if (tag != null && tag instanceof GroupHeaderHolder) {
                    GroupHeaderHolder holder = (GroupHeaderHolder) tag;
                    adapter.bindGroupHeader(holder, holder.headerState);
                    holder.sizeLayout.setVisibility(View.VISIBLE);
                    holder.sizeLayout.setAlpha(0);
                    ObjectAnimator a1 = ObjectAnimator.ofFloat(holder.scanningLayout, "alpha", 1f, 0f);
                    a1.setInterpolator(new DecelerateInterpolator());
                    a1.setDuration(500L);
                    a1.start();
                    ObjectAnimator a2 = ObjectAnimator.ofFloat(holder.sizeLayout, "alpha", 0f, 1f);
                    a2.setInterpolator(new DecelerateInterpolator());
                    a2.setDuration(500L);
                    a2.start();
                }
            }

            // init headerView here
            headerView.setScanPath(currentActivity.getResources().getString(R.string.main_total_garbage));
            refreshCleanButton();
        }
    }

    /**
     * Refreshes the list, then labels the clean button with the formatted checked size and
     * disables it when nothing is checked; the header shows garbageResult's total size.
     */
    private void refreshCleanButton() {
        if (!ScanCardLoader.isAlive(getActivity())) {
            // return not alive activity
            return;
        }
        final Activity currentActivity = getActivity();
        adapter.notifyDataSetChanged();
        long cleanSize = garbageResult.sumCheckedSize();
        Resources res = currentActivity.getResources();
        cleanButton.setText(res.getString(R.string.mainbtn_text_quick_cleanup,
                SizeFormatter.formatSize(currentActivity, cleanSize)));
        cleanButton.setEnabled(cleanSize == 0 ? false : true);
        headerView.setFileSize(garbageResult.getSize());
    }

    /**
     * Stops the balls before the alive check, so they halt even when no transition follows. It
     * returns early if a fragment tagged "scan_result_fragment" already exists, which keeps the
     * several callers from adding a second result screen.
     */
    private void showResultFragment() {
        garbageBallView.stop();
        final Activity currentActivity = getActivity();
        if (!ScanCardLoader.isAlive(currentActivity)) {
            return;
        }

        FragmentManager m = currentActivity.getFragmentManager();
        if (m == null || m.findFragmentByTag("scan_result_fragment") != null) {
            return;
        }

        // begin show result fragment
        ObjectAnimator scanHeaderAnimator = ObjectAnimator.ofFloat(headerView, "alpha", 1, 0);
        scanHeaderAnimator.setDuration(300L);
        scanHeaderAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanHeaderAnimator.start();

        ObjectAnimator contentViewScaleXAnimator = ObjectAnimator.ofFloat(contentView, "scaleX", 1, 0.9F);
        contentViewScaleXAnimator.setDuration(200L);
        contentViewScaleXAnimator.setInterpolator(new EaseInQuarticInterpolator());
        contentViewScaleXAnimator.start();

        ObjectAnimator contentViewScaleYAnimator = ObjectAnimator.ofFloat(contentView, "scaleY", 1, 0.9F);
        contentViewScaleYAnimator.setDuration(200L);
        contentViewScaleYAnimator.setInterpolator(new EaseInQuarticInterpolator());
        contentViewScaleYAnimator.start();

        ObjectAnimator contentViewTranslationAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0,
                contentView.getHeight());
        contentViewTranslationAnimator.setDuration(200L);
        contentViewTranslationAnimator.setInterpolator(new EaseInQuarticInterpolator());
        contentViewTranslationAnimator.start();

        // The result fragment is added in one transaction and this fragment is removed in a second
        // one. commitAllowingStateLoss lets both commit even after the activity has saved its
        // state.
        FragmentTransaction ftAdd = m.beginTransaction();
        Fragment fragment = new CleanResultFragment();
        Bundle b = new Bundle();
        b.putLong("main_clean_size", cleanedSize);
        fragment.setArguments(b);
        ftAdd.add(R.id.result_content, fragment, "scan_result_fragment");
        ftAdd.commitAllowingStateLoss();

        FragmentTransaction ftRemove = m.beginTransaction();
        ftRemove.remove(this);
        ftRemove.commitAllowingStateLoss();
    }

    /**
     * Returns the first attached row whose header holder belongs to the category, or null when
     * that group's header is not on screen.
     */
    public View findCategoryView(CategoryType category) {
        View ret = null;
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View currView = listView.getChildAt(i);
            Object tag = currView.getTag();
            if (tag != null && tag instanceof GroupHeaderHolder) {
                GroupHeaderHolder holder = (GroupHeaderHolder) tag;
                if (holder.headerModel == category) {
                    ret = currView;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public void onGroupClicked(int groupPosition) {
        if (listView.isGroupExpanded(groupPosition)) {
            listView.collapseGroup(groupPosition);
        } else {
            listView.expandGroup(groupPosition);
        }
    }

    @Override
    public void onChildClicked(BaseModel model) {
        if (model == null) {
            return;
        }

        if (!ScanCardLoader.isAlive(getActivity())) {
            return;
        }

        final Activity currentActivity = getActivity();
        Resources res = currentActivity.getResources();

        String[] titles;
        int[] flags;
        boolean existFileExplorer = FileOpenUtils.hasFileExplorer(mainActivity);
        switch (model.getScanType()) {
            case 1:
            case 2:
            case 8:
            case 1024:
                // index 0 -- 一键清理缓存
                if (existFileExplorer) {
                    titles = new String[] {
                            res.getString(R.string.menu_clear),
                            res.getString(R.string.menu_view)
                    };
                    flags = new int[] {
                            0, 1
                    };
                } else {
                    titles = new String[] {
                            res.getString(R.string.menu_clear)
                    };
                    flags = new int[] {
                            0
                    };
                }
                break;

            case 16:
                if (existFileExplorer) {
                    titles = new String[] {
                            res.getString(R.string.menu_clear), res.getString(R.string.menu_view),
                            res.getString(R.string.menu_install)
                    };
                    flags = new int[] {
                            0, 1, 2
                    };
                } else {
                    titles = new String[] {
                            res.getString(R.string.menu_clear), res.getString(R.string.menu_install)
                    };
                    flags = new int[] {
                            0, 2
                    };
                }
                break;

            case 4:
                titles = new String[] {
                        res.getString(R.string.menu_clear)
                };
                flags = new int[] {
                        0
                };
                break;

            case 32:
                titles = new String[] {
                        res.getString(R.string.menu_clear)
                };
                flags = new int[] {
                        0
                };
                break;

            case 64:
                titles = new String[] {
                        res.getString(R.string.menu_clear)
                };
                flags = new int[] {
                        0
                };
                break;

            default:
                return;
        }

        // The description is preferred over the name, and either one is parsed as HTML for the
        // dialog message.
        String message = TextUtils.isEmpty(model.getDesc()) ? model.getName() : model.getDesc();
        ListDialogHelper.show(currentActivity, Html.fromHtml(message), titles, flags, new ListDialogHelper.ItemSelectListener() {

            @Override
            public void onItemSelected(int position, int indexAtFlags) {
                // The value is handled as one of the flag codes: 0 clears, 1 opens the folder, 2
                // installs and 3 ignores. No menu above includes code 3.
                switch (indexAtFlags) {

                    case 0:
                        clearItem(model);
                        break;

                    case 1:
                        openFile(model);
                        break;

                    case 2:
                        installApk(model);
                        break;

                    case 3:
                        ignoreItem(model);
                        break;
                }
            }
        });

    }

    @Override
    public boolean consumeBackPress() {
        if (scanState == SCAN_STATE_SCAN) {
            showExitDialog();
        } else {
            exitScan();
        }
        return true;
    }

    @Override
    public void onDataChanged() {
        refreshCleanButton();
    }

    // 打开 item 文件夹, 注意异常抛出
    public void openFile(BaseModel model) {
        try {
            File f = new File(model.getPath());
            f = f.isFile() ? f.getParentFile() : f;
            FileOpenUtils.openDirectory(mainActivity, f.getAbsolutePath());
        } catch (FileNotFoundException e) {
            Toast.makeText(mainActivity, R.string.file_not_found, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(mainActivity, R.string.open_file_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // 安装 item 文件,注意异常抛出
    public void installApk(BaseModel model) {
        try {
            String filePath = model.getPath();
            FileOpenUtils.openFileWithMime(mainActivity, filePath, "application/vnd.android.package-archive");
        } catch (FileNotFoundException e) {
            Toast.makeText(mainActivity, R.string.file_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    // 清理 item 文件
    public void clearItem(BaseModel model) {
        CleanUpTaskManager.getInstance(mainActivity).cleanUp(model, null);
        garbageResult.route(model);
        refreshCleanButton();

        if (garbageResult.getSize() == 0) {
            garbageBallView.finishBalls();
            showResultFragment();
        }
    }

    public void ignoreItem(BaseModel model) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) getActivity();
        Point screenMetrics = new Point();
        mainActivity.getWindowManager().getDefaultDisplay().getSize(screenMetrics);

        Resources resources = getResources();
        scanHeaderHeight = resources.getDimensionPixelSize(R.dimen.scan_item_header_height);
        actionBarHeight = resources.getDimensionPixelSize(R.dimen.action_bar_height);
        statusBarHeight = resources.getDimensionPixelSize(R.dimen.status_bar_height);
        collapsedHeight = scanHeaderHeight + actionBarHeight + statusBarHeight;

        headerPadding = resources.getDimensionPixelSize(R.dimen.op_main_header_padding);
        headerMaxPadding = resources.getDimensionPixelSize(R.dimen.op_main_header_max_padding);
        headerMinSize = resources.getDimensionPixelSize(R.dimen.op_main_header_min_size);

        mainActivity.setBackInterceptor(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop:
                showAlteRelDialog();
                break;

            case R.id.btn_clean:
                cleanSelected();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the container that
        // later holds the view.
        rootView = inflater.inflate(R.layout.main_fragment_scan_clean_layout, null);
        garbageBallView = (GarbageBallView) rootView.findViewById(R.id.gbv);
        headerView = (HeaderFileSize) rootView.findViewById(R.id.header);
        stopButton = (Button) rootView.findViewById(R.id.btn_stop);
        cleanButton = (Button) rootView.findViewById(R.id.btn_clean);
        listView = (AutoPasteListView) rootView.findViewById(R.id.items);
        contentView = rootView.findViewById(R.id.main_content);
        sizeView = rootView.findViewById(R.id.size);

        headerView.setFileSize(0L);
        // List scroll progress drives the collapsing header through applyScrollProgress.
        listView.setOnScrollPercentChangeListener(new AutoPasteListView.OnScrollPercentChangeListener() {

            @Override
            public void onScrollPercentChanged(float percent) {
                applyScrollProgress(percent);
            }
        });
        stopButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        View header = rootView.findViewById(R.id.header_root);
        // Fixes the header height to the collapsed height computed in onAttach.
        header.getLayoutParams().height = collapsedHeight;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The category order set here is the order passed to CategoryList and to the scan listener
        // map.
        categories = new CategoryType[] {
                CategoryType.CACHE, CategoryType.AD, CategoryType.APK, CategoryType.RESIDUAL
        };
        // A preliminary list gives the adapter a model before any scan; startScan replaces it once
        // the scan begins.
        garbageResult = CategoryList.of(categories);
        adapter = new CacheExpandableAdapter(garbageResult);
        adapter.setListener(this);
        adapter.setEditMode(false);
        listView.setAdapter(adapter);

        playIntroAnimation();
        checkPrivacyAndScan();
    }

    @Keep
    public void setCleanAnimProgress(float progress) {
        cleanProgress = progress;
        updateCleanProgress();
    }

    /**
     * Last fraction set by the clean animator, in the range 0 to 1.
     */
    private float cleanProgress;

    /**
     * With factor 3 it maps x to x⁶, so the header stays almost invisible until alpha nears 1.
     */
    private Interpolator interpolator = new AccelerateInterpolator(3);
}
