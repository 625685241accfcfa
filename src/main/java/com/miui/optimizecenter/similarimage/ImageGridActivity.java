/*
 * Shows the images of one type, read from the "type" extra, as a three-column grid of thumbnails,
 * each with a check box, plus a select-all toggle and a delete button. mData is reloaded from
 * SimilarImageDataManager on resume and on each scan update for this type. updateUI derives every
 * visible state from mData and from whether that type is still scanning. Selection is kept in
 * SelectManager by type and path and is shared with ImageGalleryActivity, which a tapped cell
 * opens at that position; it is cleared when this screen is destroyed. Deletion asks for
 * confirmation, runs an ImageCleanTask in the background and prunes data and selection on the UI
 * thread when it ends.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanListener;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanTask;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.optimizecenter.similarimage.widget.HeaderFooterGridView;
import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.util.SizeFormatter;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.miui.securitycleaner.util.WindowUtils;
import com.miui.securitycleaner.widgets.ConfirmHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ImageGridActivity extends BaseImageActivity {
    public static final String PARAM_KEY_TYPE = "type";
    private ImageGridViewAdapter mAdapter;
    /**
     * Current images of this type in grid order; null until the first loadData in onResume, which
     * getCount guards against.
     */
    private List<ImageModel> mData;
    private HeaderFooterGridView mGridView;
    private ImageView mImgSelect;
    private int mImageType;
    private Set<String> selectedSet = new HashSet<>();
    private Button mCleanup;
    private View mProgressView;
    /**
     * Grid footer shown while results are still coming in for a grid that already has images.
     */
    private ViewGroup mFooterProgressBar;
    private View mEmptyView;
    private ConfirmHelper mDeepCleanConfirmDialog;
    private TextView mTvTitle;

    /**
     * Handles both the delete button and the select-all image; the toggle selects everything
     * unless all are already selected, in which case it clears the selection.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (mCleanup == view) {
                cleanSelectedImages();
            } else if (mImgSelect == view) {
                setAllSelectedState(!isAllSelected());
                updateUI();
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position becomes the gallery's starting page, and it is passed with the
            // same type so both screens read the same list and selection.
            Intent intent = new Intent(ImageGridActivity.this, ImageGalleryActivity.class);
            intent.putExtra("image_pos", position);
            intent.putExtra(ImageGalleryActivity.PARAM_KEY_TYPE, mImageType);
            ImageGridActivity.this.startActivity(intent);
        }
    };

    /**
     * Collects the selected images in grid order. With none it only shows a toast; otherwise the
     * count goes to the confirm dialog, and confirming starts the clean task on the heavy pool.
     */
    private void cleanSelectedImages() {
        final List<ImageModel> toBeCleanedImages = new ArrayList<>();
        for (int i = 0; i < this.mData.size(); i++) {
            ImageModel model = this.mData.get(i);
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
                    // physically is the dialog's choice, passed to the task unchanged.
                    ImageCleanTask task = new ImageCleanTask(getApplicationContext(), toBeCleanedImages, physically);
                    task.setCleanListener(new MyImageCleanListener());
                    TaskExecutor.getInstance().executeHeavy(task);
                }

                public void onCancel() {
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_select_image_need_delete, Toast.LENGTH_SHORT).show();
        }
    }

    private long countSelectImageSize() {
        long size = 0L;
        for (int i = 0; i < this.mData.size(); i++) {
            ImageModel model = this.mData.get(i);
            if ((model != null) && SelectManager.isSelected(this.mImageType, model.getPath())) {
                size += model.getSize();
            }
        }
        return size;
    }

    /**
     * Compares counts rather than paths: e.g. 6 images with 6 selected paths for this type counts
     * as all selected.
     */
    private boolean isAllSelected() {
        return this.mData.size() == SelectManager.getSelectCount(this.mImageType);
    }

    /**
     * Selecting all adds every path in mData; deselecting clears the whole type in SelectManager
     * rather than removing paths one by one.
     */
    private void setAllSelectedState(boolean allSelected) {
        if (allSelected) {
            for (ImageModel image : this.mData) {
                SelectManager.add(this.mImageType, image.getPath());
            }
        } else {
            SelectManager.clear(this.mImageType);
        }
    }

    /**
     * The icon and accessibility text show the action the button takes next: deselect when
     * everything is selected, select otherwise.
     */
    private void updateActionBar() {
        boolean allSelected = isAllSelected();
        this.mImgSelect.setImageResource(allSelected ? R.drawable.action_mode_title_button_deselect_all_light : R.drawable.action_mode_title_button_select_all_light);
        this.mImgSelect.setContentDescription(allSelected ? getString(R.string.button_text_deselect_all_photos) : getString(R.string.button_text_select_all_photos));
    }

    /**
     * Appends the formatted total of selected sizes only when it is above zero.
     */
    private void updateCleanButtonText() {
        long size = this.countSelectImageSize();
        StringBuilder buffer = new StringBuilder(getResources().getString(R.string.button_text_delete_pic));
        if (size > 0L) {
            buffer.append(" (").append(SizeFormatter.formatSize(this, size)).append(") ");
        }
        this.mCleanup.setText(buffer.toString());
    }

    /**
     * Maps emptiness and scanning to the indicators. Scanning with no images shows the central
     * progress view, scanning with images shows the footer progress, and not scanning with no
     * images shows the empty view. The select image turns INVISIBLE when empty, keeping its space,
     * while the delete button is removed with GONE.
     */
    private void updateUI() {
        boolean isEmpty = this.mData.isEmpty();
        boolean isScanning = ImageScanTaskManager.getInstance(this).inTypeScanning(this.mImageType);

        this.mImgSelect.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        this.mCleanup.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        this.mFooterProgressBar.setVisibility((isScanning && !isEmpty) ? View.VISIBLE : View.GONE);
        this.mProgressView.setVisibility(isScanning && isEmpty ? View.VISIBLE : View.GONE);
        this.mEmptyView.setVisibility(isScanning || !isEmpty ? View.GONE : View.VISIBLE);
        updateActionBar();
        updateCleanButtonText();

        // Rebinds every cell so the check boxes follow selection changes made here or in the
        // gallery.
        this.mAdapter.notifyDataSetChanged();
    }

    public void loadData() {
        // Replaces mData with the list the data manager returns; updateUI must follow to redraw.
        this.mData = SimilarImageDataManager.getInstance().getImages(this.mImageType);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_grid_image);
        WindowUtils.initWindow(this);
        WindowUtils.setStatusBarMode(this, true);
        this.mImgSelect = (ImageView) findViewById(R.id.btn_select);
        this.mImgSelect.setOnClickListener(mOnClickListener);
        this.mTvTitle = ((TextView) findViewById(R.id.tv_title));

        View imgBack = findViewById(R.id.img_back);
        imgBack.getBackground().setAutoMirrored(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        this.mAdapter = new ImageGridViewAdapter();
        this.mGridView = ((HeaderFooterGridView) findViewById(R.id.grid_view));
        this.mFooterProgressBar = ((FrameLayout) View.inflate(this, R.layout.op_progressbar, null));
        // Three thumbnails per row.
        this.mGridView.setNumColumns(3);
        this.mGridView.addFooterView(this.mFooterProgressBar);
        this.mGridView.setAdapter(this.mAdapter);
        this.mGridView.setOnItemClickListener(this.mOnItemClickListener);

        this.mCleanup = ((Button) findViewById(R.id.cleanup));
        this.mCleanup.setOnClickListener(this.mOnClickListener);
        this.mProgressView = findViewById(R.id.progressbar);
        this.mEmptyView = findViewById(R.id.empty_view);

        // The type picks the title: types 2, 3 and 4 each have their own title, and any other
        // value keeps the layout's text.
        this.mImageType = getIntent().getIntExtra(PARAM_KEY_TYPE, 0);
        switch (mImageType) {
            case 2:
                mTvTitle.setText(R.string.activity_title_brightness_image);
                break;
            case 3:
                mTvTitle.setText(R.string.activity_title_tedious_image);
                break;
            case 4:
                mTvTitle.setText(R.string.activity_title_screenshot);
                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Closing this screen discards the type's selection, so a later visit starts with nothing
        // selected.
        SelectManager.clear(this.mImageType);
        if (this.mDeepCleanConfirmDialog != null) {
            this.mDeepCleanConfirmDialog.clear();
        }
    }

    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up deletions made in the gallery opened from this screen.
        loadData();
        updateUI();
    }

    @Override
    public void onTargetScan(int type, List<ImageModel> items) {
        // Results for this type replace mData and redraw the grid; results for other types are
        // ignored.
        if (this.mImageType == type) {
            loadData();
            updateUI();
        }
    }

    @Override
    public void onTypedScanFinished(int type) {
        super.onTypedScanFinished(type);
        // When this type's scan ends, updateUI hides the progress views and may show the empty
        // view.
        if (this.mImageType == type) {
            updateUI();
        }
    }

    /**
     * Shows thumbnails of mData in cells; its check boxes write straight to SelectManager and
     * refresh only the delete label and select icon, not the whole grid.
     */
    class ImageGridViewAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
        public ImageGridViewAdapter() {
        }

        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        public Object getItem(int position) {
            return mData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new cell is inflated when there is nothing to reuse or the reused view carries no
            // holder tag.
            if ((convertView == null) || (convertView.getTag() == null)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_similar_image_grid_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageModel image = (ImageModel) ImageGridActivity.this.mData.get(position);

            // Loads the smaller thumbnail file rather than the full image, scaled to sThumbSize.
            ImageLoaderHelper.displayImageWithSize(ImageDownloader.Scheme.FILE.wrap(image.getThumbnailFilePath()), holder.imageView, SimilarImageLoadOptions.sOptions, SimilarImageLoadOptions.sThumbSize);
            // The listener is detached while the state is set, so binding a recycled cell does not
            // fire onCheckedChanged for the image it showed before; the tag is then pointed at the
            // current image for later taps.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(SelectManager.isSelected(ImageGridActivity.this.mImageType, image.getPath()));
            holder.checkBox.setOnCheckedChangeListener(this);
            holder.checkBox.setTag(image);

            return convertView;
        }

        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // The check box's tag is the image it currently shows; checking adds its path and
            // unchecking removes it.
            ImageModel groupItem = (ImageModel) compoundButton.getTag();
            if (checked) {
                SelectManager.add(mImageType, groupItem.getPath());
            } else {
                SelectManager.remove(mImageType, groupItem.getPath());
                ImageGridActivity.this.selectedSet.remove(groupItem.getPath());
            }

            // Only the delete label and select icon are refreshed; the tapped check box already
            // shows its new state.
            updateCleanButtonText();
            updateActionBar();
        }

        private class ViewHolder {
            public CheckBox checkBox;
            public ImageView imageView;

            private ViewHolder() {
            }
        }

    }

    /**
     * Collects each image the task reports as deleted, then applies the whole batch when the task
     * finishes.
     */
    private class MyImageCleanListener implements ImageCleanListener {
        List<ImageModel> cleanedModels = new LinkedList<>();

        public void onItemCleaned(ImageModel image) {
            this.cleanedModels.add(image);
        }

        public void onCleanStart() {
        }

        public void onCleanFinished() {
            // The lists and the views are both updated on the UI thread, so the grid never sees
            // its backing list change between notifications.
            ImageGridActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Removes the batch from the data manager, from mData and from the selection,
                    // so the size total and isAllSelected match the grid again.
                    SimilarImageDataManager.getInstance().remove(MyImageCleanListener.this.cleanedModels);
                    ImageGridActivity.this.mData.removeAll(MyImageCleanListener.this.cleanedModels);
                    for (ImageModel image : MyImageCleanListener.this.cleanedModels) {
                        SelectManager.remove(ImageGridActivity.this.mImageType, image.getPath());
                    }
                    if (ImageGridActivity.this.mDeepCleanConfirmDialog != null) {
                        ImageGridActivity.this.mDeepCleanConfirmDialog.release();
                    }
                    ImageGridActivity.this.hideProgressDialog();
                    ImageGridActivity.this.updateUI();
                }
            });
        }
    }
}
