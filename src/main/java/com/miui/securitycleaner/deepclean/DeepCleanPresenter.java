/*
 * Turns scan-listener callbacks into card updates, routing each result flag to a CleanType: 16 to
 * APK, 512 to INSTALLED_APP, 2048 to APP_DATA and 256 to VIDEO. Results with flag 128 are only
 * buffered. When onError finalises that flag, scanLargeFiles filters them on a heavy background
 * task against paths already shown, then posts the survivors and the LARGE_FILE card finish to the
 * main thread. onScanComplete runs once the large-file pass has finished and onStop has been
 * called, in whichever order those happen.
 */
package com.miui.securitycleaner.deepclean;

import android.os.Handler;
import android.os.Looper;

import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.ModelCopy;
import com.miui.securitycleaner.manager.scan.EmptyScanListener;
import com.miui.securitycleaner.concurrent.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class DeepCleanPresenter extends EmptyScanListener {
    /**
     * Lower-cased paths already placed in the large-file card; the large-file pass skips any
     * buffered model whose path starts with one of them.
     */
    private ArrayList<String> seenPaths;
    private boolean started;
    private boolean apkScanned;
    private boolean videoScanned;
    /**
     * Models reported with flag 128, held until scanLargeFiles runs.
     */
    private ArrayList<BaseModel> pendingItems;
    /**
     * Main-looper handler that hands results from the background pass back to the UI thread.
     */
    private Handler mainHandler;

    public DeepCleanPresenter() {
        started = false;
        apkScanned = false;
        videoScanned = false;
        pendingItems = new ArrayList();
        seenPaths = new ArrayList();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // flag 128: file scan, 2048: app data scan
    private void scanLargeFiles(int flag) {
        // 128 falls through into the break; only it sets started, and the pass clears it so a
        // later 2048 call does not run the pass again.
        switch (flag) {
            case 128:
                started = true;
            case 2048:
            default:
                break;
        }
        if (started == true) {
            started = false;
            // The worker reads copies, so callbacks that keep adding to pendingItems or seenPaths
            // during the pass cannot change the lists it iterates.
            final List<BaseModel> _pendingItems = new ArrayList<BaseModel>(pendingItems.size());
            _pendingItems.addAll(pendingItems);

            final List<String> _seenPaths = new ArrayList<String>(seenPaths.size());
            _seenPaths.addAll(seenPaths);

            TaskExecutor.getInstance().executeHeavy(new Runnable() {
                @Override
                public void run() {
                    for (final BaseModel model : _pendingItems) {
                        boolean exists = false;
                        for (String path : _seenPaths) {
                            // Prefix match on lower-cased paths: with "/sdcard/app" already seen,
                            // "/sdcard/app/big.bin" is dropped as a duplicate.
                            if (model.getPath().toLowerCase().startsWith(path)) {
                                exists = true;
                            }
                        }

                        if (!exists) {
                            // The path is recorded only in the copy, so later items in the same
                            // batch are checked against it while seenPaths itself stays unchanged.
                            _seenPaths.add(model.getPath().toLowerCase());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    addCardItem(CleanType.LARGE_FILE, model.getPath(), model.getSize(), -1);
                                    addCardModel(CleanType.LARGE_FILE, model.getPath(), model);
                                }
                            });
                        }
                    }

                    // This is posted after every item post, so the main looper runs finishCard
                    // only once all accepted items have been added to the card.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishCard(CleanType.LARGE_FILE);
                            scanFinished = true;

                            if (resumed) {
                                onScanComplete();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int maxValue) {

    }

    @Override
    public void onPathScanned(int type,String path) {

    }

    @Override
    public void onModelFound(int flag, String path, BaseModel model) {
        if(model != null) {
            // Every found model starts unchecked, so nothing is selected for cleaning until the
            // user picks it.
            model.setChecked(false);
        }
        switch (flag) {
            case 16:
                addCardModel(CleanType.APK,path,model);
                break;
            case 512:
                addCardModel(CleanType.INSTALLED_APP,path,model);
                break;

            case 2048:
                addCardModel(CleanType.APP_DATA,path,model);
                // 10485760 bytes is 10 MiB; app-data entries larger than that also appear as large
                // files.
                if (model.getSize() > 10485760L) {
                    String modelPath = model.getPath().toLowerCase();
                    // The lower-cased path is stored so that the later flag-128 pass skips files
                    // at or under it.
                    if (modelPath != null && !seenPaths.contains(modelPath)) {
                        seenPaths.add(modelPath);
                        // The large-file card gets its own ModelCopy rather than the object held
                        // by the APP_DATA card.
                        BaseModel dupModel = new ModelCopy(model);
                        addCardModel(CleanType.LARGE_FILE, path, dupModel);
                    }
                }
                break;
            case 128:
                pendingItems.add(model);
                break;
            case 256:
                addCardModel(CleanType.VIDEO,path,model);
                break;

        }
    }

    public void addCardModel(CleanType cleanType, String path, BaseModel model) {

    }

    @Override
    public void onItemFound(int flag, String path, long size, int count,
            boolean finished) {
        switch (flag) {
            case 16:
                addCardItem(CleanType.APK,path,size,count);
                break;

            case 2048:
                addCardItem(CleanType.APP_DATA,path,size,count);
                // Uses the same threshold as onModelFound. Flag 128 has no case here because its
                // items are added during scanLargeFiles.
                if (size > 10485760L) {
                    addCardItem(CleanType.LARGE_FILE,path,size,count);
                }
                break;

            case 512:
                addCardItem(CleanType.INSTALLED_APP,path,size,count);
                break;

            case 256:
                addCardItem(CleanType.VIDEO,path,size,count);
                break;
        }
    }

    public void addCardItem(CleanType cleanType, String path, long size, int count) {

    }

    public void finishCard(CleanType cleanType) {

    }

    private boolean scanFinished;
    private boolean resumed;

    @Override
    public void onStop() {
        super.onStop();

        // Records that onStop has happened. If the large-file pass already finished, completion is
        // reported now; otherwise the pass's final post reports it.
        resumed = true;
        if (scanFinished) {
            onScanComplete();
        }
    }

    public void onScanComplete() {

    }

    @Override
    public void onError(int type) {
        // Each flag's scan is finalised here; 2048 also runs the large-file pass if 128 has
        // started it and it has not yet run.
        switch (type) {
            case 128:
                scanLargeFiles(type);
                break;

            case 256:
                finishCard(CleanType.VIDEO);
                break;

            case 16:
                finishCard(CleanType.APK);
                break;

            case 512:
                finishCard(CleanType.INSTALLED_APP);
                break;

            case 2048:
                finishCard(CleanType.APP_DATA);
                scanLargeFiles(type);
                break;
        }

    }

}
