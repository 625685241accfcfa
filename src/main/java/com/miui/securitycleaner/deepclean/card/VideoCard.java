/*
 * Shows the video results from the shared DeepCleanCache on a deep-clean card, and opens
 * VideoListActivity when the card or its button is tapped. bind(), also reached through refresh(),
 * reads the VIDEO group and shows either the empty text or the content layout. The content layout
 * has four fixed thumbnail slots filled in CheckedSizeComparator order, plus a pluralised count of
 * every video in the group.
 */
package com.miui.securitycleaner.deepclean.card;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.optimizecenter.similarimage.SimilarImageLoadOptions;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.analytics.AnalyticHelper;
import com.miui.securitycleaner.deepclean.CleanType;
import com.miui.securitycleaner.deepclean.comparator.CheckedSizeComparator;
import com.miui.securitycleaner.deepclean.data.CleanItemGroup;
import com.miui.securitycleaner.deepclean.data.DeepCleanCache;
import com.miui.securitycleaner.deepclean.video.VideoListActivity;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class VideoCard extends ContentCard implements View.OnClickListener {
    public VideoCard(Context context) {
        super(context);
        this.cardView.setTitle(R.string.activity_title_video);
        this.cardView.setOnClickListener(this);
    }

    @Override
    public void setTotalSize(long size) {
        this.cardView.setTotalSize(size);
    }

    @Override
    public void bind() {
        CleanItemGroup itemGroup = DeepCleanCache.getInstance(getContext()).getGroup(CleanType.VIDEO);
        // A group that is null and a group that is empty both give the empty text. The method
        // returns before any content view is created.
        if (itemGroup == null || itemGroup.isEmpty()) {
            this.cardView.setEmpty(R.string.deepclean_video_summary_empty);
            return;
        }
        View contentView = getContentView();
        // The layout is inflated only when there is no content or the content has a different id.
        // Repeated binds reuse the existing views.
        if (contentView == null || contentView.getId() != R.id.op_deepclean_video) {
            contentView = LayoutInflater.from(this.cardView.getContext()).inflate(R.layout.op_deepclean_video, this.cardView, false);
            setContent(contentView);
        }
        contentView.findViewById(R.id.video_btn).setOnClickListener(this);
        this.cardView.setTotalSize(itemGroup.getSize());
        // A single item is not sorted, because its order cannot change.
        if (itemGroup.size() > 1) {
            itemGroup.sortItems(new CheckedSizeComparator());
        }
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.video_item_layout);
        // The layout has exactly four slots, which caps the preview at four videos.
        RelativeLayout[] relativeLayoutArr = new RelativeLayout[]{(RelativeLayout) linearLayout.findViewById(R.id.video_1), (RelativeLayout) linearLayout.findViewById(R.id.video_2), (RelativeLayout) linearLayout.findViewById(R.id.video_3), (RelativeLayout) linearLayout.findViewById(R.id.video_4)};
        for (RelativeLayout itemLayout : relativeLayoutArr) {
            // 4 is View.INVISIBLE. Every slot is hidden first so that slots from an earlier,
            // larger result do not stay visible, and hidden slots still keep their space.
            itemLayout.setVisibility(4);
        }
        // With 3 videos, slots 0 to 2 are shown and slot 3 stays hidden. With 10 videos, four are
        // shown while the summary counts 10.
        for (int i = 0; i < itemGroup.size() && i < 4; i++) {
            // 0 is View.VISIBLE.
            relativeLayoutArr[i].setVisibility(0);
            ImageView imageView = (ImageView) relativeLayoutArr[i].findViewById(R.id.image);
            // The thumbnail is loaded from the video file's own path as a file-scheme URI. It
            // reuses the similar-image options and thumbnail size.
            ImageLoaderHelper.displayImageWithSize(ImageDownloader.Scheme.FILE.wrap(itemGroup.getItem(i).getPath()), imageView, SimilarImageLoadOptions.sOptions, SimilarImageLoadOptions.sThumbSize);
        }
        ((TextView) contentView.findViewById(R.id.video_desc)).setText(Html.fromHtml(getContext().getResources().getQuantityString(R.plurals.deepclean_video_summary, itemGroup.size(), Integer.valueOf(itemGroup.size()))));
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), VideoListActivity.class);
        view.getContext().startActivity(intent);
        // The click is recorded under the key "video".
        AnalyticHelper.trackDeepCleanCardClick("video");
    }
}
