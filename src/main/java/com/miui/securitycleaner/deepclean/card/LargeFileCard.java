/*
 * Shows the large-file results from the shared DeepCleanCache on a deep-clean card, and opens
 * LargeFilesActivity when the card or its button is tapped. bind(), also reached through
 * refresh(), reads the LARGE_FILE group and shows either an empty summary or the content layout.
 * The content layout holds a preview of up to five entries, sorted with SortTypeComparator, and a
 * pluralised count.
 */
package com.miui.securitycleaner.deepclean.card;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.analytics.AnalyticHelper;
import com.miui.securitycleaner.deepclean.CleanType;
import com.miui.securitycleaner.deepclean.DeepCleanItemView;
import com.miui.securitycleaner.deepclean.comparator.SortTypeComparator;
import com.miui.securitycleaner.deepclean.data.CleanItemGroup;
import com.miui.securitycleaner.deepclean.data.DeepCleanCache;
import com.miui.securitycleaner.deepclean.largefile.LargeFilesActivity;

public class LargeFileCard extends ContentCard implements View.OnClickListener {
    public LargeFileCard(Context context) {
        super(context);
        this.cardView.setTitle(R.string.activity_title_large_file);
        this.cardView.setOnClickListener(this);
    }

    @Override
    public void setTotalSize(long size) {
        this.cardView.setTotalSize(size);
    }

    @Override
    public void bind() {
        CleanItemGroup itemGroup = DeepCleanCache.getInstance(getContext()).getGroup(CleanType.LARGE_FILE);
        // A group that is null and a group that is empty both give the empty text. The method
        // returns before any content view is created.
        if (itemGroup == null || itemGroup.isEmpty()) {
            this.cardView.setEmpty(R.string.deepclean_large_summary_empty);
            return;
        }
        View contentView = getContentView();
        // The layout is inflated only when the card has no content or its content has a different
        // id. Repeated binds reuse the existing views.
        if (contentView == null || contentView.getId() != R.id.op_deepclean_large) {
            contentView = LayoutInflater.from(this.cardView.getContext()).inflate(R.layout.op_deepclean_large, this.cardView, false);
            setContent(contentView);
        }
        // The button and the whole card both lead to onClick.
        contentView.findViewById(R.id.large_btn).setOnClickListener(this);
        this.cardView.setTotalSize(itemGroup.getSize());
        // A single item is not sorted, because its order cannot change.
        if (itemGroup.size() > 1) {
            itemGroup.sortItems(new SortTypeComparator());
        }
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.large_item_layout);
        // Old rows are cleared first so that repeated binds do not duplicate the preview.
        linearLayout.removeAllViews();
        // Preview at most five items on the card
        for (int i = 0; i < itemGroup.size() && i < 5; i++) {
            // Rows are inflated with no parent and then added. The cast assumes the root of the
            // layout is a DeepCleanItemView.
            DeepCleanItemView deepCleanItemView = (DeepCleanItemView) View.inflate(getContext(), R.layout.op_deepclean_item, null);
            // bindModel takes the item as it is, with no cast to a particular model type.
            deepCleanItemView.bindModel(itemGroup.getItem(i));
            linearLayout.addView(deepCleanItemView);
        }
        ((TextView) contentView.findViewById(R.id.large_desc)).setText(Html.fromHtml(getContext().getResources().getQuantityString(R.plurals.deepclean_large_summary, itemGroup.size(), Integer.valueOf(itemGroup.size()))));
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), LargeFilesActivity.class);
        view.getContext().startActivity(intent);
        // The click is recorded under the key "big_file".
        AnalyticHelper.trackDeepCleanCardClick("big_file");
    }
}
