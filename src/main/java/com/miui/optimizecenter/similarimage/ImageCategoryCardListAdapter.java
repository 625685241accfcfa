/*
 * Feeds a RecyclerView with one card per image category, where each entry of the type list is a
 * category code whose title is set in bindView. Binding reads that category's list from
 * SimilarImageDataManager and fills the card with the total size and up to four thumbnails. When
 * the list is empty, the card shows a scanning state, or an empty state followed by a delayed
 * dismiss. A dismiss reports to the listener the activity sets. Tapping a card opens a detail
 * screen chosen by the type stored in the card's tag.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.similarimage.card.SimilarImageCardView;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class ImageCategoryCardListAdapter extends RecyclerView.Adapter<ImageCategoryCardListAdapter.CardViewHolder> {
    /**
     * Number of thumbnail slots read from the card's image_snippet group. fillData assumes that
     * group has at least this many ImageView children.
     */
    private static final int MAX_PIC_COUNT = 4;
    private List<Integer> mImageGroupTypeList;
    private SimilarImageCardView.OnDismissListener mCardDismissListener;

    public ImageCategoryCardListAdapter(List<Integer> imageGroupTypeList) {
        mImageGroupTypeList = imageGroupTypeList;
    }

    /**
     * Sums getSize over the top-level entries only, so for a group entry it counts whatever the
     * group itself reports. An empty list gives 0.
     */
    private long computeImagesSize(List<ImageModel> list) {
        long total = 0;
        for (ImageModel item : list) {
            total += item.getSize();
        }
        return total;
    }

    private void showDetailActivity(Context context, int type) {
        Intent intent;
        // type 1 (similar images) has its own group screen, the others share the grid screen
        if (type == 1) {
            intent = new Intent(context, SimilarImageGroupActivity.class);
        } else {
            intent = new Intent(context, ImageGridActivity.class);
            intent.putExtra("type", type);
        }
        context.startActivity(intent);
    }

    /**
     * Unboxes the stored type. The position must lie within the list.
     */
    public int getImageGroupType(int position) {
        return (mImageGroupTypeList.get(position));
    }

    @Override
    public int getItemCount() {
        return mImageGroupTypeList == null ? 0 : mImageGroupTypeList.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        holder.bindView(position, getImageGroupType(position));
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimilarImageCardView view = new SimilarImageCardView(parent.getContext());
        CardViewHolder holder = new CardViewHolder(view);
        return holder;
    }

    /**
     * Passed to each card's dismiss call for empty categories. It stays null if never set.
     */
    public void setmCardDismissListener(SimilarImageCardView.OnDismissListener mCardDismissListener) {
        this.mCardDismissListener = mCardDismissListener;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mView;

        public CardViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        /**
         * items must not be null, since both its size and isEmpty are read here.
         */
        private void fillData(SimilarImageCardView card, List<ImageModel> items, int type) {
            // Set before the empty check, so an empty category shows a size of 0.
            card.setTotalSize(computeImagesSize(items));
            if (!items.isEmpty()) {
                // A recycled card that was dismissed as empty is reset first, so it can show
                // content again.
                if (card.isDismiss()) {
                    card.reset();
                }
                View contentView = card.getContentView();
                // A recycled card may carry another content view. In that case the picture layout
                // is inflated and set again, so that image_snippet can be found below.
                if (contentView == null || contentView.getId() != R.id.similar_image_card_layout) {
                    contentView = LayoutInflater.from(card.getContext()).inflate(R.layout.op_similar_image_card_pic_content_layout, null);
                    card.setContentView(contentView);
                }
                card.getChildAt(0).setVisibility(View.VISIBLE);
                ViewGroup imageSnippet = (ViewGroup) contentView.findViewById(R.id.image_snippet);
                // Example: with two items, slots 0 and 1 show thumbnails and slots 2 and 3 turn
                // INVISIBLE, which keeps their space. Items beyond the fourth are never shown.
                for (int i = 0; i < MAX_PIC_COUNT; i++) {
                    ImageView previewView = (ImageView) imageSnippet.getChildAt(i);
                    if (i < items.size()) {
                        ImageModel imageModel = items.get(i);
                        // A group shows its first child's thumbnail, and an empty group leaves its
                        // slot invisible. Both branches use continue, which skips the single-image
                        // path below.
                        if (imageModel instanceof ImageGroupModel) {
                            ImageGroupModel imageGroupModel = (ImageGroupModel) imageModel;
                            if (imageGroupModel.getChildCount() > 0) {
                                previewView.setVisibility(View.VISIBLE);
                                String thumbFilePath = ((ImageGroupModel) imageModel).getChildAt(0).getThumbnailFilePath();
                                ImageLoaderHelper.displayImageWithSize(ImageDownloader.Scheme.FILE.wrap(thumbFilePath), previewView, SimilarImageLoadOptions.sOptions, SimilarImageLoadOptions.sThumbSize);
                                continue;
                            } else {
                                previewView.setVisibility(View.INVISIBLE);
                                continue;
                            }
                        }
                        previewView.setVisibility(View.VISIBLE);
                        String thumbFilePath = imageModel.getThumbnailFilePath();
                        ImageLoaderHelper.displayImageWithSize(ImageDownloader.Scheme.FILE.wrap(thumbFilePath), previewView, SimilarImageLoadOptions.sOptions, SimilarImageLoadOptions.sThumbSize);
                    } else {
                        previewView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // screenshots (type 4) have their own scan state, the other types follow the whole scan
                if ((type != 4 && ImageScanTaskManager.getInstance(card.getContext()).isScanning())
                        || (type == 4 && ImageScanTaskManager.getInstance(card.getContext()).inTypeScanning(4))) {
                    if (card.isDismiss()) {
                        card.reset();
                    }
                    // A category still waiting on its scan shows the scanning state instead of
                    // being dismissed.
                    card.setScanning();
                } else {
                    // With no scan pending, the empty summary shows and the card dismisses after
                    // 1500 ms, calling the listener so the activity can drop the category.
                    card.setEmpty(R.string.deepclean_similar_summary_empty);
                    card.dismiss(1500L, mCardDismissListener);
                }
            }
        }

        public void bindView(int position, int type) {
            SimilarImageCardView card = (SimilarImageCardView) mView;
            // The divider line is hidden only on the last card.
            card.findViewById(R.id.card_line).setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            // An unknown type leaves items null and skips both fillData and setTitle, but it still
            // sets the tag and the click listener.
            List<ImageModel> items = null;
            switch (type) {
                case 1:
                    items = SimilarImageDataManager.getInstance().getSimilarImageSets();
                    fillData(card, items, type);
                    card.setTitle(R.string.activity_title_similar_image);
                    break;
                case 3:
                    items = SimilarImageDataManager.getInstance().getTediousImages();
                    fillData(card, items, type);
                    card.setTitle(R.string.activity_title_tedious_image);
                    break;
                case 2:
                    items = SimilarImageDataManager.getInstance().getBrightAbnormalImages();
                    fillData(card, items, type);
                    card.setTitle(R.string.activity_title_brightness_image);
                    break;
                case 4:
                    items = SimilarImageDataManager.getInstance().getScreenShots();
                    fillData(card, items, type);
                    card.setTitle(R.string.activity_title_screenshot);
                    break;
            }
            // The tag carries the type for onClick and for the activity's onDismiss.
            card.setTag(type);
            card.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Unboxes the Integer tag set in bindView.
            showDetailActivity(view.getContext(), (Integer) view.getTag());
        }
    }
}
