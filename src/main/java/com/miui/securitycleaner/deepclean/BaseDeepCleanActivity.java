/*
 * Drives a deep clean screen for one clean type, which each subclass supplies with its comparator
 * and its refresh method. onCreate binds cleanSession to the DeepCleanCache group for that type.
 * startScan feeds matching scan results into the group through ScanListener, re-sorting and
 * refreshing after each one. When the scan finishes or stops, reloadData saves the group size and
 * redraws. Item menus lead to delete, open, install or whitelist actions. Deletions go through
 * CleanUpTaskManager, and CleanResultHandler removes the cleaned items on the UI thread. Scanning
 * and cleaning share one progress dialog, and scanId lets onDestroy cancel a scan that is still
 * running.
 */
package com.miui.securitycleaner.deepclean;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.analytics.AnalyticHelper;
import com.miui.securitycleaner.deepclean.data.CleanItemGroup;
import com.miui.securitycleaner.deepclean.data.DeepCleanCache;
import com.miui.securitycleaner.manager.cleanup.CleanUpTaskManager;
import com.miui.securitycleaner.manager.cleanup.NoOpCleanUpListener;
import com.miui.securitycleaner.manager.filter.ItemFilter;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.scan.ListenerMap;
import com.miui.securitycleaner.manager.scan.ScanTaskManager;
import com.miui.securitycleaner.ui.PermissionActivity;
import com.miui.securitycleaner.util.FileOpenUtils;
import com.miui.securitycleaner.util.WindowUtils;
import com.miui.securitycleaner.widgets.ConfirmHelper;
import com.miui.securitycleaner.widgets.ListDialogHelper;
import com.miui.securitycleaner.widgets.dialog.LoadingProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public abstract class BaseDeepCleanActivity extends PermissionActivity {
    // Menu id -> title string resource
    private static HashMap<Integer, Integer> menuTitles = new HashMap();
    /**
     * Maps a clean type to the summary shown in the delete confirmation; IMAGE and INSTALLED_APP
     * reuse the large-file text.
     */
    private static HashMap<CleanType, Integer> typeSummaries = new HashMap();
    /**
     * Created lazily by confirmDelete and reused for later deletes; cleared in onDestroy and
     * released in onCleanFinished.
     */
    protected ConfirmHelper confirmDialog;
    /**
     * Null until onCreate fetches the group for getCleanType() from DeepCleanCache; every add,
     * remove, sort and size save goes through this group.
     */
    protected CleanItemGroup cleanSession;
    /**
     * At most one dialog at a time; null means none is showing, and showProgress and
     * dismissProgress rely on that.
     */
    protected LoadingProgressDialog progressDialog;
    private com.miui.securitycleaner.manager.scan.ScanListener scanListener = new ScanListener();
    /**
     * -1 means no scan was started, so onDestroy has nothing to cancel.
     */
    protected int scanId = -1;
    private CleanResultHandler cleanResultHandler = new CleanResultHandler();

    /**
     * Receives scan callbacks for every type in the scan, so it filters by the activity's own
     * clean type.
     */
    private class ScanListener extends DeepCleanPresenter {
        private ScanListener() {
        }

        @Override
        public void addCardModel(CleanType type, String sourcePath, BaseModel model) {
            // Items of other clean types are dropped; each accepted item re-sorts the whole group,
            // so the list stays ordered while the scan runs.
            if (type == BaseDeepCleanActivity.this.getCleanType()) {
                BaseDeepCleanActivity.this.cleanSession.addItem(model);
                BaseDeepCleanActivity.this.cleanSession.sortItems(BaseDeepCleanActivity.this.getComparator());
                BaseDeepCleanActivity.this.refresh();
            }
        }

        @Override
        public void onDone() {
            BaseDeepCleanActivity.this.reloadData();
        }

        @Override
        public void onStop() {
            // A stopped scan takes the same path as a finished one, so the progress dialog is
            // dismissed either way.
            BaseDeepCleanActivity.this.reloadData();
        }
    }

    /**
     * Orders cleanSession after every scanned item, in reloadData, and nowhere else.
     */
    public abstract Comparator getComparator();

    public abstract CleanType getCleanType();

    /**
     * Called after each change to cleanSession so the subclass can redraw the list.
     */
    public abstract void refresh();

    static {
        // Menu ids are the values handled by the selection switch in showItemMenu; showItemMenu
        // looks up each requested id here for its title.
        menuTitles.put(Integer.valueOf(0), Integer.valueOf(R.string.menu_clear));
        menuTitles.put(Integer.valueOf(1), Integer.valueOf(R.string.menu_view));
        menuTitles.put(Integer.valueOf(2), Integer.valueOf(R.string.menu_install));
        menuTitles.put(Integer.valueOf(4), Integer.valueOf(R.string.menu_open));
        typeSummaries.put(CleanType.APK, Integer.valueOf(R.string.summary_delete_apk));
        typeSummaries.put(CleanType.VIDEO, Integer.valueOf(R.string.summary_delete_video));
        typeSummaries.put(CleanType.LARGE_FILE, Integer.valueOf(R.string.summary_delete_large_file));
        typeSummaries.put(CleanType.APP_DATA, Integer.valueOf(R.string.summary_delete_cache));
        typeSummaries.put(CleanType.IMAGE, Integer.valueOf(R.string.summary_delete_large_file));
        typeSummaries.put(CleanType.INSTALLED_APP, Integer.valueOf(R.string.summary_delete_large_file));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.initWindow(this);
        WindowUtils.setStatusBarMode(this, true);
        // Set after super.onCreate, so subclass code that reads cleanSession must run after
        // calling super.
        this.cleanSession = DeepCleanCache.getInstance(this).getGroup(getCleanType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.confirmDialog != null) {
            this.confirmDialog.clear();
        }
        dismissProgress();
        // Cancels only the scan this activity started, identified by the id that startTask
        // returned.
        if (this.scanId != -1) {
            ScanTaskManager.getInstance(this).cancelTask(this.scanId);
        }
    }

    /**
     * The title bar back button lands here and just closes the screen.
     */
    private void onDataChanged() {
        finish();
    }

    public void reloadData() {
        dismissProgress();
        // Stores the current total as parallel one-element arrays of type and size; reloadData,
        // the whitelist action and the clean handler all save this way.
        DeepCleanCache.getInstance(this).saveLastData(new CleanType[]{getCleanType()}, new long[]{this.cleanSession.getSize()});
        this.cleanSession.sortItems(getComparator());
        refresh();
    }

    /**
     * Each clean type registers one scan flag in the advanced range; IMAGE registers none, so its
     * map stays empty.
     */
    protected void startScan() {
        ListenerMap listenerMap = new ListenerMap();
        // Scan type flags for the advanced scan range
        switch (getCleanType()) {
            case IMAGE:
                break;
            case VIDEO:
                listenerMap.putListener(Integer.valueOf(256), ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case APK:
                listenerMap.putListener(Integer.valueOf(16), ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case LARGE_FILE:
                listenerMap.putListener(Integer.valueOf(128), ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case APP_DATA:
                listenerMap.putListener(Integer.valueOf(2048), ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case INSTALLED_APP:
                listenerMap.putListener(Integer.valueOf(512), ListenerMap.ScanRange.SCAN_RANGE_ADVANCED);
                break;
        }
        // The dialog is shown before the task starts, so a later onDone or onStop call to
        // reloadData finds it to dismiss.
        showProgress(R.string.scanning);
        this.scanId = ScanTaskManager.getInstance(this).startTask(listenerMap, this.scanListener);
    }

    /**
     * Does nothing while a dialog is already showing, so that dialog keeps its first message; if
     * showing throws, the error is swallowed and progressDialog stays null.
     */
    protected void showProgress(int messageRes) {
        if (this.progressDialog == null) {
            try {
                this.progressDialog = LoadingProgressDialog.showProgressDialog(this, null, getResources().getString(messageRes), true, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null intent tracks nothing; a missing or empty enter_way extra is reported as "unknown".
     */
    protected void trackEnterWay(Intent intent, String id) {
        if (intent != null) {
            String enterWay = intent.getStringExtra("enter_way");
            AnalyticHelper.trackChannel(id, TextUtils.isEmpty(enterWay) ? "unknown" : enterWay);
        }
    }

    /**
     * Sets the title and wires the back image to onDataChanged; its background drawable is
     * auto-mirrored so it flips in right-to-left layouts.
     */
    protected void initTitleBar(View view, int title) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        View imageView = view.findViewById(R.id.img_back);
        Drawable drawable = imageView.getBackground();
        if (drawable != null) {
            drawable.setAutoMirrored(true);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDeepCleanActivity.this.onDataChanged();
            }
        });
    }

    /**
     * The summary text comes from typeSummaries for the current clean type; on confirm, the
     * cleaning progress is shown and the single item is cleaned, with the result going to
     * CleanResultHandler. The hasChecked flag is not used.
     */
    protected void confirmDelete(final BaseModel item) {
        Resources res = getResources();
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmHelper(this);
        }
        this.confirmDialog.showConfirm(this, res.getString(R.string.title_delete_deepclean), res.getString(((Integer) typeSummaries.get(getCleanType())).intValue()), new ConfirmHelper.ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(boolean hasChecked) {
                BaseDeepCleanActivity.this.showProgress(R.string.hints_quick_cleanning);
                CleanUpTaskManager.getInstance(BaseDeepCleanActivity.this).cleanUp(item, BaseDeepCleanActivity.this.cleanResultHandler);
            }
        });
    }

    /**
     * Hands the item to ItemFilter.applyModel, then shows a short toast (duration 0 is
     * LENGTH_SHORT).
     */
    protected void addToWhiteList(BaseModel item) {
        ItemFilter.getInstance(this).applyModel(item);
        Toast.makeText(this, R.string.toast_add_white_list_success, 0).show();
    }

    /**
     * menuIds and titles are parallel arrays; for example showItemMenu(item, 0, 1) shows the
     * menu_clear and menu_view titles. A null item shows nothing, and the header is the item's
     * description parsed as HTML, or its name when the description is empty.
     */
    protected void showItemMenu(final BaseModel item, int... menuIds) {
        if (item != null) {
            Resources res = getResources();
            String[] titles = new String[menuIds.length];
            for (int i = 0; i < menuIds.length; i++) {
                titles[i] = res.getString(((Integer) menuTitles.get(Integer.valueOf(menuIds[i]))).intValue());
            }
            ListDialogHelper.show(this, Html.fromHtml(TextUtils.isEmpty(item.getDesc()) ? item.getName() : item.getDesc()), titles, menuIds, new ListDialogHelper.ItemSelectListener() {
                @Override
                public void onItemSelected(int index, int menu) {
                    // 0 asks for delete confirmation, 1 opens the containing folder, 2 and 4 open
                    // the file with its MIME type, and 3 moves the item to the whitelist.
                    switch (menu) {
                        case 0:
                            BaseDeepCleanActivity.this.confirmDelete(item);
                            return;
                        case 1:
                            BaseDeepCleanActivity.this.openFile(item);
                            return;
                        case 2:
                        case 4:
                            try {
                                FileOpenUtils.openFileWithMime(BaseDeepCleanActivity.this, item.getPath(), item.getMimeType());
                                return;
                            } catch (FileNotFoundException e) {
                                Toast.makeText(BaseDeepCleanActivity.this, R.string.file_not_found, 0).show();
                                return;
                            }
                        case 3:
                            // The item is removed from both the session and the cache, and the
                            // list redrawn, before it is whitelisted; the smaller size is then
                            // saved with no progress dialog.
                            BaseDeepCleanActivity.this.cleanSession.removeItem(item);
                            DeepCleanCache.getInstance(BaseDeepCleanActivity.this).removeItem(BaseDeepCleanActivity.this.cleanSession.getCategory(), item);
                            BaseDeepCleanActivity.this.refresh();
                            BaseDeepCleanActivity.this.addToWhiteList(item);
                            DeepCleanCache.getInstance(BaseDeepCleanActivity.this).saveLastData(new CleanType[]{BaseDeepCleanActivity.this.getCleanType()}, new long[]{BaseDeepCleanActivity.this.cleanSession.getSize()});
                            return;
                        default:
                            return;
                    }
                }
            });
        }
    }

    /**
     * For a regular file the parent directory is opened; a directory, or a path that is not an
     * existing file, is passed on unchanged. A FileNotFoundException shows file_not_found, and any
     * other exception shows open_file_error.
     */
    protected void openFile(BaseModel item) {
        try {
            File file = new File(item.getPath());
            if (file.isFile()) {
                file = file.getParentFile();
            }
            FileOpenUtils.openDirectory(this, file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            Toast.makeText(this, R.string.file_not_found, 0).show();
        } catch (Exception e2) {
            Toast.makeText(this, R.string.open_file_error, 0).show();
        }
    }

    /**
     * The field is cleared only when cancel returns normally; if cancel throws, the old reference
     * stays set.
     */
    protected void dismissProgress() {
        if (this.progressDialog != null) {
            try {
                this.progressDialog.cancel();
                this.progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows no confirmation or progress itself; results go to the same CleanResultHandler as
     * single-item deletes.
     */
    protected void cleanUpList(List<BaseModel> list) {
        CleanUpTaskManager.getInstance(this).cleanUp(list, this.cleanResultHandler);
    }

    /**
     * Called on the UI thread after the cleaned items are removed and the view refreshed;
     * subclasses that override it should call super so the confirm dialog is released.
     */
    protected void onCleanFinished(List<BaseModel> list) {
        if (this.confirmDialog != null) {
            this.confirmDialog.release();
        }
    }

    /**
     * Applies finished cleanups to the screen; a null list changes nothing.
     */
    private class CleanResultHandler extends NoOpCleanUpListener {

        private CleanResultHandler() {
        }

        @Override
        public void onFinished(final List<BaseModel> list) {
            if (list != null) {
                // All session, cache and view changes are posted to the UI thread.
                BaseDeepCleanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (BaseModel item : list) {
                            BaseDeepCleanActivity.this.cleanSession.removeItem(item);
                            DeepCleanCache.getInstance(BaseDeepCleanActivity.this).removeItem(BaseDeepCleanActivity.this.cleanSession.getCategory(), item);
                        }
                        // Saved after all removals, so the stored total covers only the items that
                        // remain.
                        DeepCleanCache.getInstance(BaseDeepCleanActivity.this).saveLastData(new CleanType[]{BaseDeepCleanActivity.this.getCleanType()}, new long[]{BaseDeepCleanActivity.this.cleanSession.getSize()});
                        BaseDeepCleanActivity.this.dismissProgress();
                        BaseDeepCleanActivity.this.refresh();
                        BaseDeepCleanActivity.this.onCleanFinished(list);
                    }
                });
            }
        }
    }
}
