/*
 * Shows the type-1 similar-image groups from SimilarImageDataManager in an expandable list and
 * lets the user delete a selection of them. The selection lives in the static SelectManager set
 * for type 1. selectAllExceptFirst fills it, the adapter callback and the preserve-best switch
 * change it, and onDestroy clears it. onResume and each type-1 scan result reload mDatas, apply
 * the automatic selection again and call updateUI, which also refreshes the size shown on the
 * delete button. Deleting gathers the selected images, asks for confirmation and runs an
 * ImageCleanTask on TaskExecutor. MyImageCleanListener then removes the cleaned images from the
 * data manager and from mDatas.
 */
package com.miui.optimizecenter.similarimage;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.similarimage.adapter.SimilarImageGroupAdapter;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.data.SimilarImageGroupModel;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanListener;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanTask;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.securitycleaner.analytics.AnalyticHelper;
import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.settings.SettingsStore;
import com.miui.securitycleaner.util.SizeFormatter;
import com.miui.securitycleaner.util.WindowUtils;
import com.miui.securitycleaner.widgets.ConfirmDialogHelper;
import com.miui.securitycleaner.widgets.ConfirmHelper;
import com.miui.securitycleaner.widgets.SlidingButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Displays groups of similar images. Every image except the first of each group is selected by default;
 * the preserve-best switch below the list selects those images again or clears the selection
 */
public class SimilarImageGroupActivity extends BaseImageActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SimilarImageGroupAdapter.ActionListener {

    public static final String PARAM_KEY_ENTER_WAY = "enter_way";

    private SimilarImageGroupAdapter mAdapter;
    /**
     * The adapter is given this same object, so reloading or pruning it here and then calling
     * notifyDataSetChanged in updateUI is what refreshes the list.
     */
    private ImageGroupSet mDatas = new ImageGroupSet();

    private FrameLayout mBottomBar;
    private LinearLayout mHeaderBar;

    private Button mBtnCleanSelect;

    private SlidingButton mPreserveBest;
    private ExpandableListView mImageGroupListView;

    private View mEmptyView;
    private View mProgressView;

    /**
     * Footer under the list; updateUI shows it only while a type-1 scan runs and groups are
     * already on screen.
     */
    private View mFooterProgressView;

    // Paths of the images that have already been selected automatically
    private Set<String> autoSelectFlag = new HashSet<String>();

    /**
     * Created on the first delete that has a selection, cleared when a clean finishes, and
     * released in onDestroy.
     */
    private ConfirmHelper mDeepCleanConfirmDialog;

    /**
     * Calculates the sum of all selected images's size
     *
     * @return The result
     */
    private long getSelectSize() {
        // Walks every child of every group and skips null children. For example, selected images
        // of 3 MB and 1 MB give 4 MB. It runs on each button refresh, so its cost grows with the
        // total number of images.
        long size = 0;
        for (int i = 0; i < mDatas.getGroupCount(); i++) {
            ImageGroupModel group = mDatas.getGroup(i);
            for (int j = 0; j < group.getChildCount(); j++) {
                ImageModel image = group.getChildAt(j);
                if (image != null) {
                    if (SelectManager.isSelected(1, image.getPath())) {
                        size += image.getSize();
                    }
                }

            }
        }
        return size;
    }

    private void loadData() {
        // Rebuilds mDatas from scratch, and each type-1 entry from the data manager becomes its
        // own SimilarImageGroupModel. A null or empty result leaves mDatas empty, which updateUI
        // shows as the progress view or the empty view.
        List<ImageModel> images = SimilarImageDataManager.getInstance().getImages(1);
        mDatas.clear();
        if (null != images && images.size() > 0) {
            for (ImageModel image : images) {
                SimilarImageGroupModel group = new SimilarImageGroupModel();
                group.addChildren((ImageGroupModel) image);
                mDatas.add(group);
            }
        }
    }

    // Add all similar images, except those who's position is 0, to the select list
    private void selectAllExceptFirst(boolean isFirstLoading) {
        // The inner loop starts at 1, so the first image of a group is never selected here. With
        // isFirstLoading, autoSelectFlag lets each path be auto-selected at most once per activity
        // instance. An image the user unchecked therefore stays unchecked when onResume or a scan
        // result reloads the data. The switch passes false to select again without that check.
        for (int i = 0; i < mDatas.getGroupCount(); i++) {
            ImageGroupModel group = mDatas.getGroup(i);
            for (int j = 1; j < group.getChildCount(); j++) {
                ImageModel image = group.getChildAt(j);
                if (image != null) {
                    if (isFirstLoading) {
                        if (!autoSelectFlag.contains(image.getPath())) {
                            SelectManager.add(1, image.getPath());
                            autoSelectFlag.add(image.getPath());
                        }
                    } else {
                        SelectManager.add(1, image.getPath());
                    }
                }
            }
        }
    }

    // Updates the display size of the clean button
    private void updateCleanButtonText() {
        long selectSize = getSelectSize();
        StringBuilder builder = new StringBuilder(getResources().getString(
                R.string.button_text_delete_pic));
        // With nothing selected the button shows the bare label; otherwise the formatted size is
        // added in parentheses.
        if (selectSize > 0) {
            builder.append(" (");
            builder.append(SizeFormatter.formatSize(this, selectSize)).append(") ");
        }
        mBtnCleanSelect.setText(builder.toString());
    }

    private void updateUI() {
        updateCleanButtonText();
        mAdapter.notifyDataSetChanged();
        // Expands every group on each refresh; because the group click listener consumes clicks,
        // the groups stay open.
        for (int i = 0; i < mDatas.getGroupCount(); i++) {
            mImageGroupListView.expandGroup(i);
        }

        // There are four layouts. Scanning with no groups shows only the progress view, and idle
        // with no groups shows only the empty view. With groups and a scan running, it shows the
        // header, the list, the bottom bar and the footer spinner. With groups and the scan done,
        // it hides the footer.
        if (mDatas.isEmpty()) {
            if (ImageScanTaskManager.getInstance(this).inTypeScanning(1)) {
                // Show loading view only
                mHeaderBar.setVisibility(View.GONE);
                mBottomBar.setVisibility(View.GONE);
                mImageGroupListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
                mFooterProgressView.setVisibility(View.GONE);
            } else {
                // Show empty view only
                mHeaderBar.setVisibility(View.GONE);
                mBottomBar.setVisibility(View.GONE);
                mImageGroupListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
                mFooterProgressView.setVisibility(View.GONE);
            }

        } else {
            // Show list
            if (ImageScanTaskManager.getInstance(this).inTypeScanning(1)) {
                mHeaderBar.setVisibility(View.VISIBLE);
                mBottomBar.setVisibility(View.VISIBLE);
                mImageGroupListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
                mFooterProgressView.setVisibility(View.VISIBLE);
            } else {
                mHeaderBar.setVisibility(View.VISIBLE);
                mBottomBar.setVisibility(View.VISIBLE);
                mImageGroupListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
                mFooterProgressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Return the number of selected images in the current similar group
     *
     * @param groupPosition The position of the similar group
     * @return The size of selection
     */
    public int getSelectCountInGroup(int groupPosition) {
        // onCheckStatusChanged calls this before it adds the newly checked image, so the count
        // reflects the group as it was before that check.
        ImageGroupModel group = mDatas.getGroup(groupPosition);
        int count = 0;
        for (int j = 0; j < group.getChildCount(); j++) {
            if (SelectManager.isSelected(
                    1,
                    group.getChildAt(j).getPath())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Responds to user's checking action
     *
     * @param view    The check box that was checked
     * @param checked Whether the box is checked
     */
    @Override
    public void onCheckStatusChanged(final CompoundButton view, final boolean checked,
            int groupPosition, int childPosition) {
        if (checked) {
            final ImageGroupModel group = mDatas.getGroup(groupPosition);
            if (null != group) {
                final ImageModel image = group.getChildAt(childPosition);
                if (image != null) {
                    // Selecting stays silent as long as it leaves at least one image unselected.
                    // In a group of 3 with 1 already selected, 1 < 2, so the image is added. With
                    // 2 already selected, 2 < 2 fails, because this check would select the whole
                    // group.
                    if (getSelectCountInGroup(groupPosition) < group.getChildCount() - 1) {
                        SelectManager.add(1, image.getPath());
                    } else if (!SettingsStore.getInstance(this).isSelectAllImageConfirmed()) {
                        SelectManager.add(1, image.getPath());
                    } else {
                        final Resources rs = getResources();
                        ConfirmDialogHelper.show(this, null, rs.getString(
                                        R.string.dialog_content_select_all_confirm),
                                rs.getString(R.string.button_text_not_prompt_again),
                                rs.getString(R.string.button_text_keep_one),
                                new ConfirmDialogHelper.ConfirmDialogListener() {
                                    @Override
                                    public void onCancel(Dialog dialog) {
                                        // This choice keeps the full selection and stores false,
                                        // so later full-group selections skip the dialog through
                                        // the branch above.
                                        SelectManager.add(1, image.getPath());
                                        SettingsStore.getInstance(SimilarImageGroupActivity.this).edit()
                                                .putSelectAllImageConfirmed(false).commitAsync();
                                        updateCleanButtonText();
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        // This choice reverts the check box instead of adding the
                                        // image, so the image stays out of the selection.
                                        view.setChecked(!checked);
                                        updateCleanButtonText();
                                    }

                                });
                    }
                }
            }
        } else {
            ImageGroupModel group = mDatas.getGroup(groupPosition);
            if (null != group) {
                ImageModel image = group.getChildAt(childPosition);
                if (image != null) {
                    // Unchecking only drops the path; removing a path that is absent has no
                    // effect.
                    SelectManager.remove(1, image.getPath());
                }
            }
        }
        // Runs on every path, including right after the dialog opens and before the user answers;
        // both dialog callbacks refresh again themselves.
        updateCleanButtonText();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on selects every image except the first of each group again and
        // ignores autoSelectFlag. Turning it off clears the whole type-1 selection, including
        // first images the user picked by hand.
        if (isChecked) {
            // Add all items, expect the first item, which is the first picture in every similar group
            selectAllExceptFirst(false);
            updateUI();
        } else {
            SelectManager.clear(1);
            updateUI();
        }
    }

    @Override
    public void onClick(final View v) {
        int vId = v.getId();

        switch (vId) {
            case R.id.cleanup: {
                // Collects the selected images in group order; the confirm callback reads this
                // final list later.
                final List<ImageModel> toBeCleanedImages = new ArrayList<ImageModel>();
                for (int i = 0; i < mDatas.getGroupCount(); i++) {
                    ImageGroupModel group = mDatas.getGroup(i);
                    for (int j = 0; j < group.getChildCount(); j++) {
                        ImageModel image = group.getChildAt(j);
                        if (image != null) {
                            if (SelectManager.isSelected(1,
                                    image.getPath())) {
                                toBeCleanedImages.add(image);
                            }
                        }
                    }
                }

                // With nothing selected, a toast is shown instead of the dialog.
                if (toBeCleanedImages.size() > 0) {
                    if (mDeepCleanConfirmDialog == null) {
                        mDeepCleanConfirmDialog = new ConfirmHelper(this);
                    }

                    mDeepCleanConfirmDialog.showImageDeleteConfirm(this,
                            toBeCleanedImages.size(), new ConfirmHelper.ConfirmCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm(boolean noLongerRemind) {
                                    // Passes the dialog's noLongerRemind choice to the task; the
                                    // outcome of the clean comes back through
                                    // MyImageCleanListener.
                                    ImageCleanTask cleanTask = new ImageCleanTask(
                                            getApplicationContext(),
                                            toBeCleanedImages,
                                            noLongerRemind);
                                    cleanTask.setCleanListener(new MyImageCleanListener());
                                    TaskExecutor.getInstance().executeHeavy(cleanTask);
                                }
                            });
                } else {
                    Toast.makeText(v.getContext(), R.string.toast_select_image_need_delete,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.op_activity_similar_image);

        WindowUtils.initWindow(this);
        WindowUtils.setStatusBarMode(this, true);

        mBottomBar = (FrameLayout) findViewById(R.id.bottom_bar);
        mHeaderBar = (LinearLayout) findViewById(R.id.header_bar);

        mBtnCleanSelect = (Button) findViewById(R.id.cleanup);
        mBtnCleanSelect.setOnClickListener(this);


        mPreserveBest = (SlidingButton) findViewById(R.id.preserve_best);

        mProgressView = findViewById(R.id.progressbar);
        mEmptyView = findViewById(R.id.empty_view);
        mImageGroupListView = (ExpandableListView) findViewById(R.id.image_list);

        // The footer is added before setAdapter, which older Android versions require for list
        // footers.
        mFooterProgressView = (FrameLayout) View.inflate(this, R.layout.op_progressbar, null);
        mImageGroupListView.addFooterView(mFooterProgressView);
        mAdapter = new SimilarImageGroupAdapter(mDatas);
        mAdapter.setActionListener(this);
        mImageGroupListView.setAdapter(mAdapter);
        // Returning true consumes group clicks, so groups cannot be collapsed and stay as updateUI
        // expanded them.
        mImageGroupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                return true;
            }
        });

        // The switch is checked before its listener is attached, so this initial state does not
        // fire onCheckedChanged.
        mPreserveBest.setChecked(true);
        mPreserveBest.setOnCheckedChangeListener(this);
        View backBtn = findViewById(R.id.img_back);
        backBtn.getBackground().setAutoMirrored(true);
        backBtn.setOnClickListener(this);

        reportEnterWay(getIntent(), "deepclean_enter_way_apk");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SelectManager sets are static and outlive this activity, so the type-1 selection is
        // emptied here.
        SelectManager.clear(1);
        if (null != mDeepCleanConfirmDialog) {
            mDeepCleanConfirmDialog.release();
        }
    }

    @Override
    public void onItemClicked(View view, int groupPos, int childPos) {
        Intent intent = new Intent(SimilarImageGroupActivity.this, ImageGalleryActivity.class);
        // Sends the value mDatas computes from the group and child positions under image_pos,
        // together with type 1.
        intent.putExtra("image_pos",
                mDatas.getImagePositionInAllGroup(groupPos, childPos));
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
        selectAllExceptFirst(true);
        updateUI();
    }

    @Override
    public void onTargetScan(int type, List<ImageModel> items) {
        // Only type-1 results are handled. Reloading with selectAllExceptFirst(true) selects newly
        // found images but does not select again the ones the user cleared.
        if (1 == type) {
            loadData();
            selectAllExceptFirst(true);
            updateUI();
        }
    }

    @Override
    public void onTypedScanFinished(int scanType) {
        // When the type-1 scan ends, updateUI hides the footer spinner or swaps the progress view
        // for the list or the empty view.
        super.onTypedScanFinished(scanType);
        if (1 == scanType) {
            updateUI();
        }
    }

    private class MyImageCleanListener implements ImageCleanListener {

        /**
         * Collects each cleaned image as it is reported; it is read once in onCleanFinished.
         */
        List<ImageModel> cleanedModels = new LinkedList<ImageModel>();

        @Override
        public void onCleanStart() {

        }

        @Override
        public void onItemCleaned(ImageModel imageModel) {
            cleanedModels.add(imageModel);
        }

        @Override
        public void onCleanFinished() {
            // Switches to the UI thread before touching the dialog, the views and mDatas.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDeepCleanConfirmDialog != null) {
                        mDeepCleanConfirmDialog.clear();
                    }
                    hideProgressDialog();
                    // Removes the cleaned images from the shared data manager, so a later loadData
                    // does not bring them back, and from mDatas, so the list updates at once.
                    SimilarImageDataManager.getInstance().remove(cleanedModels);
                    mDatas.removeImage(cleanedModels);
                    updateUI();
                }
            });
        }

    }

    protected void reportEnterWay(Intent intent, final String eventId) {
        if (intent != null) {
            final String enterWay = intent.getStringExtra(PARAM_KEY_ENTER_WAY);
            // A missing or empty extra is reported as unknown.
            AnalyticHelper.trackChannel(eventId, TextUtils.isEmpty(enterWay) ? "unknown" : enterWay);
        }
    }

}
