/*
 * Shows the similar-image results on a deep-clean card, and opens ImageCategoryListActivity when
 * the card or its button is tapped. The data comes from the SimilarImageDataManager singleton
 * rather than DeepCleanCache, and the scan state comes from ImageScanTaskManager. When there is no
 * data, bind() resets the card while a scan is still running and shows the empty text otherwise.
 * When data exists, it fills up to four fixed thumbnail slots and shows the total size and a
 * pluralised image count.
 */
package com.miui.securitycleaner.deepclean.card;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.optimizecenter.similarimage.ImageCategoryListActivity;
import com.miui.optimizecenter.similarimage.SimilarImageLoadOptions;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.analytics.AnalyticHelper;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class SimilarImageCard extends ContentCard implements View.OnClickListener {
    public SimilarImageCard(Context context) {
        super(context);
        this.cardView.setTitle(R.string.similar_image_title);
        this.cardView.setOnClickListener(this);
    }

    @Override
    public void setTotalSize(long size) {
        this.cardView.setTotalSize(size);
    }

    @Override
    public void bind() {
        if (SimilarImageDataManager.getInstance().isEmpty()) {
            // Keep the card in its initial state while a scan is still running
            if (ImageScanTaskManager.getInstance(getContext()).isScanning()) {
                // reset() goes through BaseCard to the card view's own reset.
                reset();
            } else {
                this.cardView.setEmpty(R.string.deepclean_similar_summary_empty);
            }
            return;
        }
        View contentView = getContentView();
        // The layout is inflated only when there is no content or the content has a different id.
        // Repeated binds reuse the existing views.
        if (contentView == null || contentView.getId() != R.id.op_deepclean_similar) {
            contentView = LayoutInflater.from(this.cardView.getContext()).inflate(R.layout.op_deepclean_similar, this.cardView, false);
            setContent(contentView);
        }
        contentView.findViewById(R.id.similar_btn).setOnClickListener(this);
        ViewGroup viewGroup = (ViewGroup) contentView.findViewById(R.id.image_snippet);
        // The layout has exactly four thumbnail slots, which caps the preview at four images.
        ImageView[] imageViewArr = new ImageView[]{(ImageView) viewGroup.findViewById(R.id.image_1), (ImageView) viewGroup.findViewById(R.id.image_2), (ImageView) viewGroup.findViewById(R.id.image_3), (ImageView) viewGroup.findViewById(R.id.image_4)};
        for (ImageView imageView : imageViewArr) {
            // 4 is View.INVISIBLE. Hiding every slot first keeps images from an earlier, larger
            // result off screen, and invisible slots still keep their place in the layout.
            imageView.setVisibility(4);
        }
        long totalImageCount = SimilarImageDataManager.getInstance().getTotalImageCount();
        // With a total count of 2, slots 0 and 1 get images and slots 2 and 3 stay hidden. With a
        // count of 9, only four images are shown, but the summary still says 9.
        for (int i = 0; i < totalImageCount && i < 4; i++) {
            ImageModel image = SimilarImageDataManager.getInstance().getImage(i);
            // A missing image leaves its slot hidden, so a gap can appear between the thumbnails
            // that are shown.
            if (image != null) {
                String thumbnailFilePath = image.getThumbnailFilePath();
                // The thumbnail path is wrapped as a file-scheme URI for Universal Image Loader.
                // It is loaded with the shared similar-image options and thumbnail size.
                ImageLoaderHelper.displayImageWithSize(ImageDownloader.Scheme.FILE.wrap(thumbnailFilePath), imageViewArr[i], SimilarImageLoadOptions.sOptions, SimilarImageLoadOptions.sThumbSize);
                // 0 is View.VISIBLE.
                imageViewArr[i].setVisibility(0);
            } else {
                imageViewArr[i].setVisibility(4);
            }
        }
        // The total size is the data manager's image total, not the size of a DeepCleanCache
        // group.
        this.cardView.setTotalSize(SimilarImageDataManager.getInstance().getTotalImageSize());
        ((TextView) contentView.findViewById(R.id.similar_desc)).setText(Html.fromHtml(getContext().getResources().getQuantityString(R.plurals.deepclean_similar_summary, SimilarImageDataManager.getInstance().getTotalImageCount(), Integer.valueOf(SimilarImageDataManager.getInstance().getTotalImageCount()))));
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), ImageCategoryListActivity.class);
        view.getContext().startActivity(intent);
        // The click is recorded under the key "photo".
        AnalyticHelper.trackDeepCleanCardClick("photo");
    }
}
