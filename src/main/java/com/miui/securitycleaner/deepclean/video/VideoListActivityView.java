/*
 * Layout container for the video screen that holds the sticky-header list and the cleanup button.
 * After inflation it looks up both children, gives the list an empty view, and becomes the
 * button's click listener. Clicks are forwarded to the single CleanButtonListener set by the
 * activity. The setters touch the children directly, so they work only after inflation has
 * finished.
 */
package com.miui.securitycleaner.deepclean.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.miui.securitycleaner.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class VideoListActivityView extends LinearLayout implements View.OnClickListener {

    private Button cleanupButton;
    private StickyListHeadersListView listView;
    private CleanButtonListener cleanButtonListener;

    public VideoListActivityView(Context context) {
        this(context, null);
    }

    public VideoListActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A click made before a listener is set is dropped.
     */
    @Override
    public void onClick(View v) {
        if (cleanButtonListener != null) {
            cleanButtonListener.onCleanButtonClicked(v);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (StickyListHeadersListView) findViewById(R.id.video_list);
        // The list shows the empty view in its place whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.empty_view));

        cleanupButton = (Button) findViewById(R.id.cleanup);
        cleanupButton.setOnClickListener(this);
    }

    public void setCleanupButtonEnabled(boolean enabled) {
        cleanupButton.setEnabled(enabled);
    }

    public void setCleanupButtonText(CharSequence text) {
        cleanupButton.setText(text);
    }

    /**
     * The sticky-header list needs an adapter that also implements StickyListHeadersAdapter, which
     * VideoListAdapter does.
     */
    public void setListAdapter(VideoListAdapter adapter) {
        listView.setAdapter(adapter);

    }

    public void setmCleanButtonClicklistener(CleanButtonListener listener) {
        cleanButtonListener = listener;
    }

    public static interface CleanButtonListener {
        public void onCleanButtonClicked(View cleanupButton);
    }

}
