/*
 * A LinearLayout that holds the APK list and the cleanup button. After inflation it finds both
 * children by id and gives the list its empty view; the activity then fills it through the setters
 * and receives button clicks through the CleanButtonClickListener it registers. The setters only
 * work after onFinishInflate has run.
 */
package com.miui.securitycleaner.deepclean.apk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.miui.securitycleaner.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ApkListActivityView extends LinearLayout implements View.OnClickListener{
    private Button cleanupButton;
    private StickyListHeadersListView listView;
    // for clean button click
    private ApkListActivityView.CleanButtonClickListener clickListener;

    public ApkListActivityView(Context context) {
        this(context, null);
    }

    public ApkListActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view){
        // Clicks that arrive before a listener is registered are ignored.
        if (clickListener != null) {
            clickListener.onCleanButtonClicked(view);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children exist only once inflation finishes; calling the setters before this point
        // throws a NullPointerException on the null fields.
        listView = (StickyListHeadersListView) findViewById(R.id.apk_list);

        // The list shows this view in place of rows whenever the adapter reports no items.
        listView.setEmptyView(findViewById(R.id.empty_view));

        cleanupButton = (Button) findViewById(R.id.cleanup);
        cleanupButton.setOnClickListener(this);

    }

    public void setCleanupButtonEnabled(boolean enabled) {
        cleanupButton.setEnabled(enabled);
    }

    public void setCleanupButtonText(CharSequence txt) {
        cleanupButton.setText(txt);
    }

    public void setListAdapter(ApkListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setmCleanButtonClickListener(ApkListActivityView.CleanButtonClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Implemented by ApkListActivity to learn when the cleanup button is pressed.
     */
    public interface CleanButtonClickListener{
        public void onCleanButtonClicked(View b);
    }
}
