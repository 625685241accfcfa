/*
 * Shows scanned APK files in a sectioned list and deletes the checked ones after the user
 * confirms. onCreate sorts the session's items, wraps the session in an ApkListAdapter, and
 * registers this activity as the clean button listener and an AdapterCallback as the adapter's
 * listener. Each check change in the adapter reaches refresh, which recomputes the button's
 * enabled state and label from cleanSession and redraws the list. Confirming the dialog gathers
 * the checked models and passes them to cleanUpList.
 */
package com.miui.securitycleaner.deepclean.apk;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.deepclean.BaseDeepCleanActivity;
import com.miui.securitycleaner.deepclean.CleanType;
import com.miui.securitycleaner.deepclean.comparator.StateSizeComparator;
import com.miui.securitycleaner.manager.model.ApkModel;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.util.FileOpenUtils;
import com.miui.securitycleaner.util.SizeFormatter;
import com.miui.securitycleaner.widgets.ConfirmHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ApkListActivity extends BaseDeepCleanActivity implements ApkListActivityView.CleanButtonClickListener {
    private ApkListActivityView listView;
    private ApkListAdapter adapter;

    /**
     * The same instance does the initial sort in onCreate and is returned by getComparator, so
     * both orderings agree.
     */
    private StateSizeComparator sortComparator = new StateSizeComparator();

    @Override
    public CleanType getCleanType() {
        return CleanType.APK;
    }

    @Override
    public void refresh() {
        // The button is enabled only while at least one item is checked; with zero checked it is
        // disabled.
        listView.setCleanupButtonEnabled(cleanSession.countChecked() > 0);

        long totalSize = cleanSession.getTotalSize();
        // When the total is 0 or less, an empty string is passed as the format argument instead of
        // a formatted size.
        listView.setCleanupButtonText(getString(R.string.btn_text_quick_cleanup_apk,
                        (totalSize > 0 ? SizeFormatter.formatSize(this, cleanSession.getTotalSize()) : "")));

        // Redraws rows and headers so check boxes and section totals match the session's current
        // state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public Comparator getComparator() {
        return sortComparator;
    }

    @Override
    public void onCleanButtonClicked(View b) {
        final Resources res = getResources();
        String title = res.getString(R.string.title_delete_deepclean);
        String message = res.getString(R.string.summary_delete_apk);
        // The helper is created on the first click and reused by later clicks.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmHelper(this);
        }
        confirmDialog.showConfirm(this, title, message, new ConfirmHelper.ConfirmCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(boolean prompt) {
                // Only non-null checked models are gathered, walking the session by index up to
                // cleanSession.size(); when none are checked, cleanUpList is not called.
                List<BaseModel> itemList = new ArrayList<BaseModel>();
                List<BaseModel> list = cleanSession.getItems();
                int count = cleanSession.size();
                for (int i = 0; i < count; i++) {
                    BaseModel model = list.get(i);
                    if (model != null && model.isChecked()) {
                        itemList.add(model);
                    }
                }
                if(itemList.size()>0){
                    cleanUpList(itemList);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_apk);

        initTitleBar(findViewById(R.id.ll_deepclean_actionbar), R.string.activity_title_deep_apk);

        listView = (ApkListActivityView) findViewById(R.id.apk_list_view);
        listView.setmCleanButtonClickListener(this);

        // Sorting happens before the adapter is built, so the first draw already uses the
        // comparator's order.
        cleanSession.sortItems(sortComparator);
        adapter  =new ApkListAdapter(cleanSession);
        listView.setListAdapter(adapter);
        adapter.setListener(new AdapterCallback());

        // refresh uses both listView and adapter, so it must run after both are assigned or it
        // throws a NullPointerException.
        refresh();
        // A scan starts only when the session holds no items, so an already filled session keeps
        // its results.
        if (cleanSession.isEmpty()){
            startScan();
        }
        trackEnterWay(getIntent(), "deepclean_enter_way_apk");
    }

    private class AdapterCallback implements ApkListAdapter.ItemActionListener {

        @Override
        public void onItemClick(View view, int pos, ApkModel model) {
            // Without a file explorer, the option passed as 1 is left out of the item menu.
            if (FileOpenUtils.hasFileExplorer(ApkListActivity.this)) {
                showItemMenu(model, 0, 1, 2);
            } else {
                showItemMenu(model, 0, 2);
            }
        }

        @Override
        public boolean onItemLongClick(View view, int pos, ApkModel apkModel) {
            // Long clicks are not consumed, so returning false lets the view handle them normally.
            return false;
        }

        @Override
        public void onDataChanged() {
            // Check changes made in the adapter update the button's enabled state and size label
            // here.
            refresh();
        }

    }
}
