/*
 * Screen that lists video files found by a deep-clean scan and lets the user delete the checked
 * ones. The base activity supplies the clean session, scanning and item menus. This class sorts
 * the session, wires the adapter and the list view, and keeps the cleanup button in step with the
 * check state. Checkbox changes reach refresh through the adapter callback, and the button click
 * opens a confirm dialog that passes the checked items to cleanUpList.
 */
package com.miui.securitycleaner.deepclean.video;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.deepclean.BaseDeepCleanActivity;
import com.miui.securitycleaner.deepclean.CleanType;
import com.miui.securitycleaner.deepclean.comparator.CheckedSizeComparator;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.VideoModel;
import com.miui.securitycleaner.util.FileOpenUtils;
import com.miui.securitycleaner.util.SizeFormatter;
import com.miui.securitycleaner.widgets.ConfirmHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VideoListActivity extends BaseDeepCleanActivity
        implements VideoListActivityView.CleanButtonListener {
    private VideoListActivityView videoListView;
    private VideoListAdapter adapter;
    private CheckedSizeComparator comparator = new CheckedSizeComparator();

    @Override
    public CleanType getCleanType() {
        return CleanType.VIDEO;
    }

    /**
     * The button is enabled only while at least one item is checked. Its label carries the
     * formatted total size, or an empty string when the total is zero or less, so an empty session
     * shows the plain label. It then redraws the list. The adapter must already exist, which is
     * why onCreate calls this only after building it.
     */
    @Override
    public void refresh() {
        videoListView.setCleanupButtonEnabled(cleanSession.countChecked() > 0);
        long length = cleanSession.getTotalSize();
        String videoSize = length > 0 ? SizeFormatter.formatSize(this, cleanSession.getTotalSize()) : "";
        videoListView.setCleanupButtonText(getString(R.string.btn_text_quick_cleanup_video, videoSize));
        adapter.notifyDataSetChanged();
    }

    @Override
    public Comparator getComparator() {
        return comparator;
    }

    @Override
    public void onCleanButtonClicked(View cleanupButton) {
        Resources resources = getResources();
        String title = resources.getString(R.string.title_delete_deepclean);
        String summary = resources.getString(R.string.summary_delete_video);
        // The dialog helper is created on first use and reused on later clicks.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmHelper(this);
        }
        confirmDialog.showConfirm(this, title, summary, new ConfirmHelper.ConfirmCallback() {
            @Override
            public void onConfirm(boolean isConfirm) {
                // Only non-null checked items are gathered, and cleanUpList is skipped when none
                // are found. For example, with five items of which two are checked, two models are
                // passed on.
                List<BaseModel> deletes = new ArrayList<>();
                for (int i = 0; i < cleanSession.size(); i++) {
                    BaseModel item = cleanSession.getItem(i);
                    if (item != null && item.isChecked()) {
                        deletes.add(item);
                    }
                }
                if (deletes.size() > 0) {
                    cleanUpList(deletes);
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_video);
        initTitleBar(findViewById(R.id.ll_deepclean_actionbar), R.string.activity_title_video);
        videoListView = (VideoListActivityView) findViewById(R.id.video_list_view);
        videoListView.setCleanupButtonText(
                getString(R.string.btn_text_quick_cleanup_video, ""));
        // Sorting happens before the adapter is built, so the first layout already uses the
        // comparator's order.
        cleanSession.sortItems(comparator);
        adapter = new VideoListAdapter(cleanSession);
        videoListView.setListAdapter(adapter);
        adapter.setItemListener(new AdapterCallback());
        videoListView.setmCleanButtonClicklistener(this);
        // Sets the button state and size label from any items the session already holds.
        refresh();
        // A scan starts only when the session has no items, so reopening with data already present
        // shows it without scanning again.
        if (cleanSession.size() == 0) {
            startScan();
        }
        trackEnterWay(getIntent(), "deepclean_enter_way_video");

    }

    /**
     * Forwards item events from the list adapter to the activity.
     */
    private class AdapterCallback implements VideoListAdapter.VideoItemListener {


        @Override
        public void onDataChanged() {
            refresh();
        }

        /**
         * When a file explorer is available, the menu is shown with the extra value 1; otherwise
         * only 0 and 4 are passed.
         */
        @Override
        public void onItemClick(View view, int position, VideoModel data) {
            if (FileOpenUtils.hasFileExplorer(VideoListActivity.this)) {
                showItemMenu(data, 0, 1, 4);
            } else {
                showItemMenu(data, 0, 4);
            }
        }

        /**
         * Returning false leaves the long press unconsumed.
         */
        @Override
        public boolean onItemLongClick(View view, int position, VideoModel data) {

            return false;
        }

    }
}
