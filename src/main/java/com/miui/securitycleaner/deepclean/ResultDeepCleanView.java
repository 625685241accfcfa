/*
 * Scrollable result screen that holds one card per CleanType in a vertical container, under a
 * header with two text lines and a round progress bar. onFinishInflate resolves those views, so
 * setCards must run after inflation and before any per-type call. bindCard, updateCardSize,
 * refreshCard and setItemScanning look the card up in cardMap and do nothing for a type that has
 * none. refreshCards rebinds all cards. When the deep-clean cache and the similar-image data are
 * empty and no image scan is running, it also fades in an empty view two seconds later.
 */
package com.miui.securitycleaner.deepclean;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.deepclean.data.DeepCleanCache;
import com.miui.securitycleaner.deepclean.card.ApkCard;
import com.miui.securitycleaner.deepclean.card.BaseCard;
import com.miui.securitycleaner.deepclean.card.LargeFileCard;
import com.miui.securitycleaner.deepclean.card.SimilarImageCard;
import com.miui.securitycleaner.deepclean.card.VideoCard;
import com.miui.securitycleaner.widgets.RoundProgressBar;

import java.util.Collection;
import java.util.HashMap;

public class ResultDeepCleanView extends ScrollView {
    /**
     * Maps a space-use level to a color resource, with levels 0 to 3 running from blue to deep
     * red; updateProgress falls back to blue for any other level.
     */
    private static final SparseIntArray colorByLevel = new SparseIntArray();
    private Context context;
    private LinearLayout cardContainer;
    private TextView sizeText;
    private TextView sizeStatusText;
    private RoundProgressBar progressBar;
    private ViewGroup contentView;

    private HashMap<CleanType, BaseCard> cardMap = new HashMap<>();

    static {
        colorByLevel.put(0, R.color.space_use_blue);
        colorByLevel.put(1, R.color.space_use_orange);
        colorByLevel.put(2, R.color.space_use_red);
        colorByLevel.put(3, R.color.space_use_deep_red);
    }

    public ResultDeepCleanView(Context context) {
        this(context, null);
    }

    public ResultDeepCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setVerticalScrollBarEnabled(false);
    }

    public ResultDeepCleanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setVerticalScrollBarEnabled(false);
    }

    private void showEmptyView() {
        View emptyView;

        // The first call replaces the stub with its inflated view, so later calls no longer find
        // the stub and look the view up by R.id.empty_view instead.
        ViewStub emptyViewStub = (ViewStub) findViewById(R.id.empty_view_stub);
        if (emptyViewStub == null) {
            emptyView = findViewById(R.id.empty_view);
        } else {
            emptyView = emptyViewStub.inflate();
        }

        // Returning when the view is already visible keeps a second call from resizing it and
        // replaying the fade.
        if (emptyView.getVisibility() == View.VISIBLE) {
            return;
        }

        emptyView.setVisibility(View.VISIBLE);
        View headerView = findViewById(R.id.handle_item_space);
        // The empty view is sized to the scroll view's height minus the header, so it fills the
        // space below the header.
        int height = this.getHeight() - headerView.getHeight();

        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        if (params != null) {
            params.height = height;
            emptyView.setLayoutParams(params);
        }

        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        emptyView.startAnimation(animation);
    }

    /**
     * 重新绑定所有扫描项，全部为空时显示空视图
     */
    public void refreshCards() {
        Collection<BaseCard> items = cardMap.values();

        for (BaseCard item : items) {
            item.bind();
        }

        if (DeepCleanCache.getInstance(this.getContext()).allEmpty()
                && !ImageScanTaskManager.getInstance(this.getContext()).isScanning()
                && SimilarImageDataManager.getInstance().isEmpty()) {
            // The emptiness checks are made now; after 2000 ms the empty view is shown without
            // checking again.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEmptyView();
                }
            }, 2000);
        }
    }

    /**
     * 重新计算进度条
     */
    public void updateProgress(long delta, long max, int level) {
        int color = colorByLevel.get(level, -1);
        if (color == -1) {
            color = R.color.space_use_blue;
        }
        Resources resources = context.getResources();
        // Progress is the percentage of max not covered by delta, computed in long before the
        // cast: delta 30 and max 120 give 100 * 90 / 120 = 75.
        int progress = (int) (100L * (max - delta) / max);
        progressBar.setProgress(progress);
        progressBar.setMax(100);
        progressBar.setTextColor(resources.getColor(color));
        progressBar.setCricleProgressColor(resources.getColor(color));
    }

    /**
     * 重新绑定数据
     */
    public void bindCard(CleanType type) {
        BaseCard card = cardMap.get(type);
        if (card != null) {
            card.bind();
        }
    }

    public void updateCardSize(CleanType type, long size) {
        BaseCard card = cardMap.get(type);
        if (card != null) {
            card.setTotalSize(size);
        }
    }

    public void setCards(CleanType... types) {
        cardContainer.removeAllViews();
        for (CleanType type : types) {
            BaseCard card = null;
            switch (type) {
                // Only these four types get a card; any other type is skipped and gets no entry in
                // cardMap.
                case LARGE_FILE:
                    card = new LargeFileCard(getContext());
                    break;
                case APK:
                    card = new ApkCard(getContext());
                    break;
                case IMAGE:
                    card = new SimilarImageCard(getContext());
                    break;

                case VIDEO:
                    card = new VideoCard(getContext());
                    break;
            }

            if (card == null) {
                continue;
            }

            // Each new card is reset, then registered under its type and appended with the
            // dc_card_margin_top margin.
            card.reset();

            cardMap.put(type, card);
            DeepCleanCardView cardView = card.getCardView();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) context.getResources().getDimension(R.dimen.dc_card_margin_top);
            cardView.setLayoutParams(params);
            cardContainer.addView(cardView);
        }
    }

    public void refresh() {
        refreshCards();
    }

    public void refreshCard(CleanType type) {
        BaseCard card = cardMap.get(type);
        if (card != null) {
            // Refreshes the card and marks its scan as finished. setItemScanning is the
            // counterpart that resets the card and marks it as scanning.
            card.refresh();
            card.setScanFinished(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sizeText = (TextView) findViewById(R.id.size_text);
        sizeStatusText = (TextView) findViewById(R.id.size_status);
        cardContainer = (LinearLayout) findViewById(R.id.card_items);
        progressBar = (RoundProgressBar) findViewById(R.id.space_use_state_pb);
        contentView = (ViewGroup) findViewById(R.id.content);
    }

    public void setContentTitleText(CharSequence title) {
        sizeText.setText(title);
    }

    public void setItemScanning(CleanType type) {
        BaseCard card = cardMap.get(type);
        if (card != null) {
            card.reset();
            card.setScanFinished(false);
        }
    }

    public void setStatusText(CharSequence title) {
        sizeStatusText.setText(title);
    }
}
