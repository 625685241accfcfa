/*
 * Lists image categories as cards and keeps that list in step with scanning. onCreate fills
 * mImageTypeList with all four types while a scan runs, and otherwise with only the non-empty
 * ones. It hands that same list object to the adapter, so any edit here reaches the cards once
 * notifyDataSetChanged runs. Scan callbacks, resume and card dismissals all refresh through
 * updateUI. A dismissed card's type is removed once its data is empty.
 */
package com.miui.optimizecenter.similarimage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.similarimage.card.SimilarImageCardView;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.securitycleaner.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageCategoryListActivity extends BaseImageActivity implements SimilarImageCardView.OnDismissListener {
    private ImageCategoryCardListAdapter mAdapter;
    private RecyclerView mCardListRecyclerView;
    private View mEmptyView;
    /**
     * The order of entries here is the card order: similar, tedious, brightness, then screenshots.
     */
    private List<Integer> mImageTypeList = new ArrayList<>();

    private void initActionBarView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.similar_image_title);
        View backButton = findViewById(R.id.img_back);
        // Lets the back icon's drawable flip in right-to-left layouts.
        backButton.getBackground().setAutoMirrored(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCategoryListActivity.this.finish();
            }
        });
    }

    private void showEmptyView() {
        // 0 is the value of View.VISIBLE.
        mEmptyView.setVisibility(0);
    }

    /**
     * Shows the empty view when no category remains, then rebinds every card so each rereads its
     * data from the manager.
     */
    private void updateUI() {
        if (this.mImageTypeList.size() == 0) {
            showEmptyView();
        }
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_image_category);
        WindowUtils.initWindow(this);
        WindowUtils.setStatusBarMode(this, true);
        initActionBarView();
        mCardListRecyclerView = (RecyclerView) findViewById(R.id.card_list);
        mCardListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mEmptyView = findViewById(R.id.empty_view);
        // while scanning, show every card; afterwards only the non-empty ones
        if (ImageScanTaskManager.getInstance(this).isScanning()) {
            mImageTypeList.add(1);
            mImageTypeList.add(3);
            mImageTypeList.add(2);
            mImageTypeList.add(4);
        } else {
            SimilarImageDataManager dataManager = SimilarImageDataManager.getInstance();
            List<ImageModel> similarImageGroup = dataManager.getSimilarImageSets();
            // Null and empty lists both count as nothing to show.
            if (similarImageGroup != null && similarImageGroup.size() > 0) {
                mImageTypeList.add(1);
            }
            List<ImageModel> tediousImages = dataManager.getTediousImages();
            if (tediousImages != null && tediousImages.size() > 0) {
                mImageTypeList.add(3);
            }
            List<ImageModel> abnormalImageGroup = dataManager.getBrightAbnormalImages();
            if (abnormalImageGroup != null && abnormalImageGroup.size() > 0) {
                mImageTypeList.add(2);
            }
            List<ImageModel> screenShotsGroup = dataManager.getScreenShots();
            if (screenShotsGroup != null && screenShotsGroup.size() > 0) {
                mImageTypeList.add(4);
            }
            if (this.mImageTypeList.size() == 0) {
                showEmptyView();
            }
        }
        // The adapter stores this list reference, not a copy.
        mAdapter = new ImageCategoryCardListAdapter(mImageTypeList);
        mAdapter.setmCardDismissListener(this);
        mCardListRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDismiss(SimilarImageCardView card) {
        // The tag holds the type set by the adapter's bindView.
        int imageGroupType = (Integer) card.getTag();
        // If data for the category arrived in the meantime, nothing is removed and updateUI simply
        // rebinds the card.
        if (SimilarImageDataManager.getInstance().isEmpty(imageGroupType)) {
            int index = -1;
            // Keeps the last matching index. As built in onCreate, the list holds each type at
            // most once.
            for (int i = 0; i < mImageTypeList.size(); i++) {
                if (mImageTypeList.get(i) == imageGroupType) {
                    index = i;
                }
            }
            if (index != -1) {
                // Since index is a primitive int, remove(int) drops the entry at that position.
                mImageTypeList.remove(index);
            }
        }
        updateUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    public void onScanFinished() {
        super.onScanFinished();
        updateUI();
    }

    @Override
    public void onTargetScan(int type, List<ImageModel> list) {
        super.onTargetScan(type, list);
        updateUI();
    }

    @Override
    public void onTypedScanFinished(int type) {
        super.onTypedScanFinished(type);
        updateUI();
    }
}
