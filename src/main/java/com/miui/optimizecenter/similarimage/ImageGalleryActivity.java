/*
 * Shows the images of one type, read from the "type" extra, as full-screen pages the user swipes
 * through, selects and deletes. loadData copies the list from SimilarImageDataManager into
 * mGroupSet: type 1 gets one group per entry, and any other type gets a single group. The pager
 * then addresses images by their flat index across those groups. Selection is kept in
 * SelectManager by type and path, not in this activity, so the grid screen that opens this one
 * sees the same choices. Deleting runs an ImageCleanTask off the UI thread, and its listener then
 * prunes the data manager, the selection and mGroupSet and redraws through updateUI.
 */
package com.miui.optimizecenter.similarimage;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanListener;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanTask;
import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.settings.SettingsStore;
import com.miui.securitycleaner.util.SizeFormatter;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.miui.securitycleaner.util.WindowUtils;
import com.miui.securitycleaner.widgets.ConfirmDialogHelper;
import com.miui.securitycleaner.widgets.ConfirmHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ImageGalleryActivity extends BaseImageActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String PARAM_KEY_TYPE = "type";
    private ImageAdapter mImageAdapter;
    private ViewPager mViewPager;
    /**
     * Source for every page: pager index i is getImageAt(i), walking the groups in order.
     */
    private ImageGroupSet mGroupSet = new ImageGroupSet();

    private Button mBtnDelete;
    private Button mBtnSelect;
    private Button mBtnUnSelect;
    /**
     * Image category from the intent; every SelectManager and data manager call is scoped by it,
     * and the value 1 switches on grouped loading and the keep-one check.
     */
    private int mImageType;
    /**
     * Lets onResume jump to the requested start page only on the first resume, so coming back from
     * another screen keeps the page the user was on.
     */
    private boolean firstEnter = true;
    /**
     * Created on the first delete with a selection and released when a clean finishes.
     */
    private ConfirmHelper mDeepCleanConfirmDialog;
    private TextView mTvTitle;
    private View mEmptyView;

    /**
     * Sums the byte sizes of every image in mGroupSet whose path is selected for this type,
     * skipping null entries; e.g. two selected images of 1,000 and 2,500 bytes give 3,500.
     */
    private long countSelectImageSize() {
        long size = 0L;
        for (int i = 0; i < this.mGroupSet.getTotalImageCount(); i++) {
            ImageModel model = this.mGroupSet.getImageAt(i);
            if ((model != null) && SelectManager.isSelected(this.mImageType, model.getPath())) {
                size += model.getSize();
            }
        }
        return size;
    }

    /**
     * Applies a select or deselect from the pager buttons to the image at the given flat position.
     * Deselecting, and selecting in any type other than 1, go straight to SelectManager. In type 1
     * the image's group is looked up so that selecting its last unselected image can be checked
     * first.
     */
    private void setImageSelectStatus(int position, boolean value) {
        final ImageModel imageModel = this.mGroupSet.getImageAt(position);
        if (imageModel == null) {
            return;
        }
        if (!value) {
            SelectManager.remove(this.mImageType, imageModel.getPath());
            return;
        }
        if (this.mImageType != 1) {
            SelectManager.add(this.mImageType, imageModel.getPath());
            return;
        }
        int groupPosition = this.mGroupSet.getItemIndexGroupPosition(position);
        ImageGroupModel groupModel = this.mGroupSet.getGroup(groupPosition);
        if (groupModel == null) {
            return;
        }
        // Fewer than childCount - 1 selected means another image of the group stays unselected
        // after this add; e.g. a group of 4 with 2 selected is added directly, while with 3
        // selected it falls through to the check below.
        if (getSelectCountInGroup(groupPosition) < groupModel.getChildCount() - 1) {
            SelectManager.add(this.mImageType, imageModel.getPath());
            return;
        }

        // selecting the last unselected image of a group asks for confirmation unless disabled
        if (!SettingsStore.getInstance(this).isSelectAllImageConfirmed()) {
            SelectManager.add(this.mImageType, imageModel.getPath());
            return;
        }
        // Only onCancel selects the image, and it also turns the setting off so later last-image
        // selections skip this dialog; onConfirm leaves the image unselected and the setting
        // unchanged.
        Resources res = getResources();
        ConfirmDialogHelper.show(this, null, res.getString(R.string.dialog_content_select_all_confirm),
            res.getString(R.string.button_text_not_prompt_again),
            res.getString(R.string.button_text_keep_one), new ConfirmDialogHelper.ConfirmDialogListener() {
                public void onConfirm(Dialog dialog) {
                }

                public void onCancel(Dialog dialog) {
                    SelectManager.add(mImageType, imageModel.getPath());
                    SettingsStore.getInstance(ImageGalleryActivity.this).edit().putSelectAllImageConfirmed(false).commitAsync();
                    updateUI();
                }
            });
    }

    /**
     * Shows the delete label with the formatted total of selected sizes; when nothing is selected
     * the total is zero and the bare label is shown.
     */
    private void updateDeleteButtonText() {
        long size = countSelectImageSize();
        StringBuilder sb = new StringBuilder(getResources().getString(R.string.button_text_delete_pic));
        if (size > 0L) {
            sb.append(" (").append(SizeFormatter.formatSize(this, size)).append(") ");
        }
        this.mBtnDelete.setText(sb.toString());
    }

    /**
     * Shows exactly one of the two pager buttons: unselect when the current page's image is
     * selected, select otherwise, including when no image exists at that index.
     */
    private void updateSelectBtnText() {
        ImageModel groupModel = this.mGroupSet.getImageAt(this.mViewPager.getCurrentItem());
        if ((groupModel != null) && SelectManager.isSelected(this.mImageType, groupModel.getPath())) {
            this.mBtnSelect.setVisibility(View.GONE);
            this.mBtnUnSelect.setVisibility(View.VISIBLE);
        } else {
            this.mBtnSelect.setVisibility(View.VISIBLE);
            this.mBtnUnSelect.setVisibility(View.GONE);
        }
    }

    /**
     * The title is the one-based page number over the total, e.g. current item 2 of 10 shows
     * "3/10"; an empty set shows "0/" before the count because there is no current image.
     */
    private void updateTitle() {
        String text;
        if (this.mGroupSet.isEmpty()) {
            text = "0/" + this.mGroupSet.getTotalImageCount();
        } else {
            text = this.mViewPager.getCurrentItem() + 1 + "/" + this.mGroupSet.getTotalImageCount();
        }
        this.mTvTitle.setText(text);
    }

    /**
     * Counts the selected children of one group by asking SelectManager about each path; a missing
     * group gives 0.
     */
    public int getSelectCountInGroup(int groupPosition) {
        ImageGroupModel groupModel = this.mGroupSet.getGroup(groupPosition);
        int selectCount = 0;
        if (groupModel != null) {
            for (int i = 0; i < groupModel.getChildCount(); i++) {
                ImageModel model = groupModel.getChildAt(i);
                if (SelectManager.isSelected(this.mImageType, model.getPath())) {
                    selectCount++;
                }
            }
        }
        return selectCount;
    }

    /**
     * Rebuilds mGroupSet from scratch on each call, so it can run on every resume and scan update
     * without duplicating images.
     */
    public void loadData() {
        this.mGroupSet.clear();
        List<ImageModel> images = SimilarImageDataManager.getInstance().getImages(this.mImageType);
        // Type 1 entries are themselves groups, and each is copied into its own ImageGroupModel;
        // these are the group boundaries the keep-one check in setImageSelectStatus uses.
        if (this.mImageType == 1) {
            for (ImageModel image : images) {
                this.mGroupSet.add(new ImageGroupModel((ImageGroupModel) image));
            }
        } else if (images.size() > 0) {
            ImageGroupModel group = new ImageGroupModel();
            group.addChild(images);
            this.mGroupSet.add(group);
        }
        this.mImageAdapter.notifyDataSetChanged();
        // After the count shrinks, the pager can be left one past the last page; e.g. with the
        // count dropping to 3 and the current item at 3, it moves to page 2 without animation.
        if (mViewPager.getCurrentItem() == mImageAdapter.getCount()) {
            this.mViewPager.setCurrentItem(mImageAdapter.getCount() - 1, false);
        }
    }

    /**
     * btn and btn2 are the select and unselect buttons for the current page; after either one,
     * updateUI refreshes every label.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                setImageSelectStatus(this.mViewPager.getCurrentItem(), true);
                updateUI();
                break;
            case R.id.btn2:
                setImageSelectStatus(this.mViewPager.getCurrentItem(), false);
                updateUI();
                break;
            case R.id.btn_delete_pic:
                // Collects the selected images in page order; the size of this list is the count
                // the confirm dialog reports.
                final List<ImageModel> toBeCleanedImages = new ArrayList<>();
                for (int i = 0; i < this.mGroupSet.getTotalImageCount(); i++) {
                    ImageModel model = this.mGroupSet.getImageAt(i);
                    if ((model != null) && SelectManager.isSelected(this.mImageType, model.getPath())) {
                        toBeCleanedImages.add(model);
                    }
                }
                if (toBeCleanedImages.size() > 0) {
                    if (this.mDeepCleanConfirmDialog == null) {
                        this.mDeepCleanConfirmDialog = new ConfirmHelper(this);
                    }
                    this.mDeepCleanConfirmDialog.showImageDeleteConfirm(this, toBeCleanedImages.size(), new ConfirmHelper.ConfirmCallback() {
                        public void onConfirm(boolean physically) {
                            // physically comes from the dialog and is passed to the clean task
                            // unchanged; the task runs on the heavy pool and reports back through
                            // the listener.
                            ImageCleanTask task = new ImageCleanTask(getApplicationContext(), toBeCleanedImages, physically);
                            task.setCleanListener(new ImageGalleryActivity.MyImageCleanListener());
                            TaskExecutor.getInstance().executeHeavy(task);
                        }

                        public void onCancel() {
                        }
                    });
                    // Returning here skips the toast below, which is only for an empty selection.
                    return;
                }
                Toast.makeText(v.getContext(), R.string.toast_select_image_need_delete,
                    Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_back:
                finish();
        }
    }

    /**
     * Reads the type and wires the pager buttons, delete and back to onClick, then sets up an
     * empty pager; data arrives in onResume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mImageType = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.op_activity_similar_image_gallery);

        WindowUtils.initWindow(this);
        WindowUtils.setStatusBarMode(this, true);

        this.mBtnSelect = ((Button) findViewById(R.id.btn));
        this.mBtnSelect.setText(R.string.button_text_select_all);
        this.mBtnUnSelect = ((Button) findViewById(R.id.btn2));
        this.mBtnUnSelect.setText(R.string.button_text_photo_selected);
        this.mBtnSelect.setOnClickListener(this);
        this.mBtnUnSelect.setOnClickListener(this);
        this.mViewPager = ((ViewPager) findViewById(R.id.view_pager));
        this.mEmptyView = findViewById(R.id.empty_view);
        this.mImageAdapter = new ImageAdapter();
        this.mViewPager.setAdapter(this.mImageAdapter);
        this.mViewPager.setCurrentItem(0);
        this.mViewPager.setOnPageChangeListener(this);
        // Gap in pixels between neighbouring pages while swiping.
        this.mViewPager.setPageMargin(40);
        this.mBtnDelete = ((Button) findViewById(R.id.btn_delete_pic));
        this.mBtnDelete.setOnClickListener(this);
        this.mTvTitle = ((TextView) findViewById(R.id.tv_title));
        View imgBack = findViewById(R.id.img_back);
        // Auto-mirroring flips the back icon's background in right-to-left layouts.
        imgBack.getBackground().setAutoMirrored(true);
        imgBack.setOnClickListener(this);
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Every page change refreshes the title counter and which select button shows.
     */
    public void onPageSelected(int position) {
        updateUI();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Reloads on each resume so that changes made to the data manager elsewhere show up here.
        loadData();
        if (this.firstEnter) {
            Intent intent = getIntent();
            if (intent != null) {
                // image_pos is the grid position the user tapped; this runs after loadData so the
                // pager already has pages to move to.
                int pos = intent.getIntExtra("image_pos", 0);
                this.mViewPager.setCurrentItem(pos, false);
            }
            this.firstEnter = false;
        }

        updateUI();
    }

    @Override
    public void onScanFinished() {
        super.onScanFinished();
        updateUI();
    }

    @Override
    public void onTargetScan(int type, List<ImageModel> items) {
        super.onTargetScan(type, items);
        // Scan results for other types are ignored; a matching one rebuilds the pages from the
        // data manager.
        if (type == mImageType) {
            loadData();
            updateUI();
        }

    }

    /**
     * Central refresh called after selection changes, page changes, scan events and cleans; it
     * reads mGroupSet and SelectManager and sets the views to match.
     */
    public void updateUI() {
        updateDeleteButtonText();
        updateSelectBtnText();
        updateTitle();

        if (this.mGroupSet.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Each page is one image at its flat index in mGroupSet. Views the pager removes are kept in
     * imageCaches with their bitmap cleared, and instantiateItem reuses them before inflating a
     * new one.
     */
    private class ImageAdapter extends PagerAdapter {
        private Queue<View> imageCaches = new LinkedList<>();

        private ImageAdapter() {
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
            ImageView imageView = (ImageView) v.findViewById(R.id.image_page_view);
            imageView.setImageBitmap(null);
            this.imageCaches.add(v);
        }

        public int getCount() {
            return ImageGalleryActivity.this.mGroupSet.getTotalImageCount();
        }

        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so pages of deleted images do not stay at stale positions.
            return POSITION_NONE;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            ImageModel image = ImageGalleryActivity.this.mGroupSet.getImageAt(position);
            View v = imageCaches.poll();
            if (v == null) {
                v = LayoutInflater.from(container.getContext()).inflate(R.layout.op_similar_image_pager_view, container, false);
            }
            ImageView imageView = (ImageView) v.findViewById(R.id.image_page_view);

            // The view is added even when no image exists at this position, just without a new
            // image request.
            if (image != null) {
                // Loads the full file through the file scheme, scaled to sMaxSize rather than the
                // grid's thumbnail size.
                ImageLoaderHelper.displayImageWithSize(ImageDownloader.Scheme.FILE.wrap(image.getPath()), imageView, SimilarImageLoadOptions.sOptions, SimilarImageLoadOptions.sMaxSize);
            }
            container.addView(v);
            return v;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Used for one clean run: cleanedModels grows as the task reports each deleted image, and
     * onCleanFinished applies the whole list at once.
     */
    private class MyImageCleanListener implements ImageCleanListener {
        List<ImageModel> cleanedModels = new LinkedList<>();

        public void onItemCleaned(ImageModel image) {
            this.cleanedModels.add(image);
        }

        public void onCleanStart() {

        }

        public void onCleanFinished() {
            // The task runs on the executor, so the view and mGroupSet updates are posted to the
            // main thread.
            ImageGalleryActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (ImageGalleryActivity.this.mDeepCleanConfirmDialog != null) {
                        ImageGalleryActivity.this.mDeepCleanConfirmDialog.release();
                    }
                    ImageGalleryActivity.this.hideProgressDialog();
                    SimilarImageDataManager.getInstance().remove(cleanedModels);
                    // Deleted paths leave the selection too, as in ImageGridActivity.
                    for (ImageModel image : cleanedModels) {
                        SelectManager.remove(ImageGalleryActivity.this.mImageType, image.getPath());
                    }
                    // Removing from mGroupSet and then notifying lets POSITION_NONE rebuild the
                    // pages without the deleted images.
                    ImageGalleryActivity.this.mGroupSet.removeImage(cleanedModels);
                    ImageGalleryActivity.this.mImageAdapter.notifyDataSetChanged();
                    ImageGalleryActivity.this.updateUI();
                }
            });
        }
    }
}
