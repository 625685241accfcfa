package com.miui.securitycleaner.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.miui.securitycleaner.R;

/**
 * The main screen's result list. While it scrolls, it reports how far the screen's header has
 * collapsed (0 open to 1 collapsed, over one header height of scrolling), and when the scroll
 * stops part way it snaps the header fully open or fully collapsed.
 */
public class AutoPasteListView extends ExpandableListView implements AbsListView.OnScrollListener {
    public interface OnScrollPercentChangeListener {
        void onScrollPercentChanged(float percent);
    }

    private OnScrollPercentChangeListener listener;
    private final int collapseDistance;
    private float percent = 0f;

    public AutoPasteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapseDistance = getResources().getDimensionPixelSize(R.dimen.scan_item_header_height);
        setOnScrollListener(this);
    }

    public void setOnScrollPercentChangeListener(OnScrollPercentChangeListener listener) {
        this.listener = listener;
    }

    private int scrolledDistance() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        return getFirstVisiblePosition() > 0 ? collapseDistance : -first.getTop();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        float now = Math.max(0f, Math.min(1f, scrolledDistance() / (float) collapseDistance));
        if (now != percent) {
            percent = now;
            if (listener != null) {
                listener.onScrollPercentChanged(percent);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && percent > 0f && percent < 1f) {
            int distance = scrolledDistance();
            smoothScrollBy(percent < 0.5f ? -distance : collapseDistance - distance, 200);
        }
    }
}
