/*
 * Layout container for the large-file screen, holding the file ListView and the cleanup button. It
 * looks up both children after inflation and forwards cleanup button clicks to one registered
 * CleanButtonClickListener.
 */
package com.miui.securitycleaner.deepclean.largefile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miui.securitycleaner.R;

public class LargeFilesActivityView extends LinearLayout implements View.OnClickListener {
    private Button cleanupButton;
    private CleanButtonClickListener cleanListener;
    private ListView listView;

    public interface CleanButtonClickListener {
        void onCleanButtonClicked(View view);
    }

    public LargeFilesActivityView(Context context) {
        this(context, null);
    }

    public LargeFilesActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the cleanup button registers this view as its click listener, so v is that button;
     * clicks before a listener is set are ignored.
     */
    @Override
    public void onClick(View v) {
        if (this.cleanListener != null) {
            this.cleanListener.onCleanButtonClicked(v);
        }
    }

    @Override
    protected void onFinishInflate() {
        // The setters below use the children found here, so they must not be called before
        // inflation finishes.
        super.onFinishInflate();
        this.listView = (ListView) findViewById(R.id.large_files_list);
        this.cleanupButton = (Button) findViewById(R.id.cleanup);
        this.cleanupButton.setOnClickListener(this);
    }

    public void setCleanupButtonEnabled(boolean enabled) {
        this.cleanupButton.setEnabled(enabled);
    }

    public void setCleanupButtonText(CharSequence text) {
        this.cleanupButton.setText(text);
    }

    public void setLargeFilesListAdapter(LargeFilesAdapter adapter) {
        this.listView.setAdapter(adapter);
    }

    public void setmCleanButtonClickListener(CleanButtonClickListener l) {
        this.cleanListener = l;
    }
}
