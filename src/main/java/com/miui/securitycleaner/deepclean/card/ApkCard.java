/*
 * Shows the APK results from the shared DeepCleanCache on a deep-clean card, and opens
 * ApkListActivity when the card or its button is tapped. The constructor sets the title and click
 * listener on the card view that BaseCard creates. bind(), which ContentCard.refresh() also calls,
 * reads the APK group and shows either an empty summary or the content layout. The content layout
 * holds a sorted preview of up to five entries and a pluralised count.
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
import com.miui.securitycleaner.deepclean.apk.ApkListActivity;
import com.miui.securitycleaner.deepclean.comparator.StateSizeComparator;
import com.miui.securitycleaner.deepclean.data.CleanItemGroup;
import com.miui.securitycleaner.deepclean.data.DeepCleanCache;
import com.miui.securitycleaner.manager.model.ApkModel;

public class ApkCard extends ContentCard implements View.OnClickListener {
    public ApkCard(Context context) {
        super(context);
        this.cardView.setTitle(R.string.activity_title_deep_apk);
        this.cardView.setOnClickListener(this);
    }

    @Override
    public void setTotalSize(long size) {
        this.cardView.setTotalSize(size);
    }

    @Override
    public void bind() {
        CleanItemGroup itemGroup = DeepCleanCache.getInstance(getContext()).getGroup(CleanType.APK);
        // A group that is null and a group that is empty both give the same empty text. The method
        // returns before any content view is created.
        if (itemGroup == null || itemGroup.isEmpty()) {
            this.cardView.setEmpty(R.string.deepclean_apk_summary_empty);
            return;
        }
        View contentView = getContentView();
        // The layout is inflated only when the card has no content or its content has a different
        // id. Otherwise repeated bind() calls reuse the views already inflated.
        if (contentView == null || contentView.getId() != R.id.op_deepclean_apk) {
            contentView = LayoutInflater.from(this.cardView.getContext()).inflate(R.layout.op_deepclean_apk, this.cardView, false);
            setContent(contentView);
        }
        // The button and the whole card both lead to onClick, so either one opens the full list.
        contentView.findViewById(R.id.apk_btn).setOnClickListener(this);
        this.cardView.setTotalSize(itemGroup.getSize());
        // A single item is not sorted, because its order cannot change.
        if (itemGroup.size() > 1) {
            itemGroup.sortItems(new StateSizeComparator());
        }
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.apk_item_layout);
        // Old rows are cleared first so that a new bind does not stack duplicate previews on top
        // of them.
        linearLayout.removeAllViews();
        // Preview at most five items on the card
        for (int i = 0; i < itemGroup.size() && i < 5; i++) {
            // Each row is inflated with no parent and then added. The cast assumes the root of the
            // layout is a DeepCleanItemView.
            DeepCleanItemView deepCleanItemView = (DeepCleanItemView) View.inflate(this.cardView.getContext(), R.layout.op_deepclean_item, null);
            // The APK group must hold only ApkModel items, or this cast fails.
            deepCleanItemView.bindApk((ApkModel) itemGroup.getItem(i));
            linearLayout.addView(deepCleanItemView);
        }
        ((TextView) contentView.findViewById(R.id.apk_desc)).setText(Html.fromHtml(this.cardView.getContext().getResources().getQuantityString(R.plurals.deepclean_apk_summary, itemGroup.size(), Integer.valueOf(itemGroup.size()))));
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), ApkListActivity.class);
        view.getContext().startActivity(intent);
        // The click is recorded under the key "apk" after the activity starts.
        AnalyticHelper.trackDeepCleanCardClick("apk");
    }
}
