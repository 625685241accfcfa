/*
 * Screen that lists large files from the inherited cleanSession, lets the user tick files, deletes
 * the ticked ones after confirmation, and switches between size and name order. onCreate restores
 * the saved order, sorts the session, wires the adapter and view, and starts a scan when the
 * session is empty. Checkbox changes come back through onDataChanged, which refreshes the cleanup
 * button. The chosen order lives in both sortType and currentComparator, which change together,
 * and it is persisted under sort_type in this activity's private preferences.
 */
package com.miui.securitycleaner.deepclean.largefile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.deepclean.BaseDeepCleanActivity;
import com.miui.securitycleaner.deepclean.CleanType;
import com.miui.securitycleaner.deepclean.comparator.SortTypeComparator;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.util.FileOpenUtils;
import com.miui.securitycleaner.util.SizeFormatter;
import com.miui.securitycleaner.widgets.ConfirmHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LargeFilesActivity extends BaseDeepCleanActivity implements View.OnClickListener,
        LargeFilesActivityView.CleanButtonClickListener, LargeFilesAdapter.ItemClickListener {
    private LargeFilesActivityView fileView;
    private LargeFilesAdapter adapter;
    private Button sortButton;
    /**
     * 0 means size order and any other value means name order, matching the dialog's choice
     * indexes.
     */
    private int sortType;
    /**
     * Starts as a separate SIZE comparator and is replaced by sizeComparator or nameComparator in
     * onCreate and in the sort dialog.
     */
    private SortTypeComparator currentComparator = new SortTypeComparator();
    private SortTypeComparator sizeComparator = new SortTypeComparator(LargeFileSortType.SIZE);
    private SortTypeComparator nameComparator = new SortTypeComparator(LargeFileSortType.NAME);

    /**
     * Creates the action bar sort button in code; onCreate adds it to the action bar only after
     * this runs.
     */
    private void initSortButton() {
        this.sortButton = new Button(this);
        this.sortButton.setContentDescription(getString(R.string.cd_sort_type));
        this.sortButton.setBackgroundResource(R.drawable.selector_actionbar_switch);
        this.sortButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position, BaseModel aFile) {
        // The menu gets an extra argument when FileOpenUtils reports a file explorer on the
        // device.
        if (FileOpenUtils.hasFileExplorer(this)) {
            showItemMenu(aFile, 0, 1);
        } else {
            showItemMenu(aFile, 0);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, BaseModel aFile) {
        return false;
    }

    @Override
    public CleanType getCleanType() {
        return CleanType.LARGE_FILE;
    }

    @Override
    public void refresh() {
        // Enables cleanup only when at least one item is checked. The label uses the session's
        // getTotalSize and falls back to an empty string when that is 0, so no size is shown.
        this.fileView.setCleanupButtonEnabled(this.cleanSession.countChecked() > 0);
        long size = this.cleanSession.getTotalSize();
        this.fileView.setCleanupButtonText(getString(R.string.btn_text_quick_cleanup_large_file, new Object[]{size > 0 ? SizeFormatter.formatSize(this, this.cleanSession.getTotalSize()) : ""}));
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public Comparator getComparator() {
        return this.currentComparator;
    }

    @Override
    public void onDataChanged() {
        refresh();
    }

    @Override
    public void onCleanButtonClicked(View v) {
        String title = getResources().getString(R.string.title_delete_deepclean);
        String msg = getResources().getString(R.string.summary_delete_large_file);
        // The dialog helper is created on first use and reused on later clicks.
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmHelper(this);
        }
        this.confirmDialog.showConfirm(this, title, msg, new ConfirmHelper.ConfirmCallback() {
            @Override
            public void onConfirm(boolean noMoreAlert) {
                // Collects the checked items when the user confirms, skipping nulls; cleanUpList
                // is not called when none are checked.
                List<BaseModel> files = new ArrayList<>();
                for (int i = 0; i < LargeFilesActivity.this.cleanSession.size(); i++) {
                    BaseModel aFile = LargeFilesActivity.this.cleanSession.getItem(i);
                    if (aFile != null && aFile.isChecked()) {
                        files.add(aFile);
                    }
                }
                if (files.size() > 0) {
                    LargeFilesActivity.this.cleanUpList(files);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        String[] sortArray = getResources().getStringArray(R.array.large_file_sort_type);
        int choice = 0;
        // Maps the stored sort type to the preselected row: 0 preselects size, and anything else
        // preselects name.
        if (this.sortType != 0) {
            choice = 1;
        }
        new AlertDialog.Builder(this).setTitle(R.string.apps_sort_type_title).setSingleChoiceItems(sortArray, choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    LargeFilesActivity.this.currentComparator = LargeFilesActivity.this.sizeComparator;
                    LargeFilesActivity.this.sortType = 0;
                    // commit blocks until the preference is written, so it runs through
                    // TaskExecutor instead of on the UI thread.
                    TaskExecutor.getInstance().executeLight(new Runnable() {
                        @Override
                        public void run() {
                            LargeFilesActivity.this.getPreferences(0).edit().putInt("sort_type", 0).commit();
                        }
                    });
                } else if (which == 1) {
                    LargeFilesActivity.this.sortType = 1;
                    LargeFilesActivity.this.currentComparator = LargeFilesActivity.this.nameComparator;
                    TaskExecutor.getInstance().executeLight(new Runnable() {
                        @Override
                        public void run() {
                            LargeFilesActivity.this.getPreferences(0).edit().putInt("sort_type", 1).commit();
                        }
                    });
                }
                dialog.dismiss();
                // Re-sorts the session with the chosen comparator even when the same row was
                // picked, then redraws the list; the negative button closes the dialog without
                // changing anything.
                LargeFilesActivity.this.cleanSession.sortItems(LargeFilesActivity.this.currentComparator);
                LargeFilesActivity.this.adapter.notifyDataSetChanged();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSortButton();
        setContentView(R.layout.op_activity_large_files);
        initTitleBar(findViewById(R.id.ll_deepclean_actionbar), R.string.activity_title_large_file);
        ((ViewGroup) findViewById(R.id.ll_deepclean_actionbar)).addView(this.sortButton);
        // The saved order is restored before the session is sorted and the adapter is built, so
        // the first display already uses that order.
        this.sortType = getPreferences(0).getInt("sort_type", 0);
        if (this.sortType == 0) {
            this.currentComparator = this.sizeComparator;
        } else {
            this.currentComparator = this.nameComparator;
        }
        this.fileView = (LargeFilesActivityView) findViewById(R.id.large_files_view);
        this.fileView.setmCleanButtonClickListener(this);
        this.cleanSession.sortItems(this.currentComparator);
        this.adapter = new LargeFilesAdapter(this.cleanSession);
        this.adapter.setListener(this);
        this.fileView.setLargeFilesListAdapter(this.adapter);
        // refresh touches both fileView and adapter, so it can only run after both are set up
        // above.
        refresh();
        // A scan starts only when the session holds no items yet; otherwise the existing items are
        // shown without rescanning.
        if (this.cleanSession.isEmpty()) {
            startScan();
        }
        trackEnterWay(getIntent(), "deepclean_enter_way_big_file");
    }
}
