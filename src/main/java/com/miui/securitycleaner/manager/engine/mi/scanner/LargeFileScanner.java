/*
 * Finds files over 10 MiB on mounted volumes for type 128 by querying the MediaStore files table,
 * then checking each path on disk. Each hit becomes a ModelCopy labeled by its folder source and
 * marked as not advised for deletion. The finally block closes the cursor and sends the finished
 * event even after an error.
 */
package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miui.securitycleaner.manager.model.ModelCopy;
import com.miui.securitycleaner.manager.filter.FolderSource;

import java.io.File;

public class LargeFileScanner extends MediaScanner {
    private static final String TAG = "LargeFileScanner";
    public LargeFileScanner(Context context, ScanListener listener) {
        super(context, listener);
    }

    @Override
    public void startScan() {
        // Nothing is scanned without a listener
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(128);

            final String[] projection = {MediaStore.Files.FileColumns.DATA};

            String filePath;

            Cursor cursor = null;
            try {
                // The query's 10485760-byte threshold (10 MiB) is inclusive, while the file check
                // below is strict, so a file of exactly that size is queried but not reported.
                cursor = getContext().getContentResolver().query(MediaStore.Files.getContentUri("external")
                        , projection, MediaStore.Files.FileColumns.SIZE + " >= 10485760",
                        null, null);

                if (cursor != null) {
                    // Cancellation is checked after each row is fetched, so the loop stops at the
                    // next row.
                    while (cursor.moveToNext() && !mIsCanceled) {
                        filePath = cursor.getString(0);
                        // Rows outside the mounted volumes, including null or empty paths, are
                        // dropped by this check.
                        if (isInMountVolumePath(filePath)) {
                            if (!TextUtils.isEmpty(filePath)) {
                                File f = new File(filePath);

                                if (mScanListener != null) {
                                    // Progress reports only the file name, not the full path.
                                    mScanListener.onScan(128, f.getName());
                                }

                                // The reported size comes from the file on disk, not from the
                                // MediaStore row, and rows whose file is gone are skipped.
                                if (f.exists()){
                                    if (f.length() > 10485760L){
                                        ModelCopy modelCopy = new ModelCopy();
                                        modelCopy.setSize(f.length());
                                        modelCopy.setName(f.getName());
                                        modelCopy.setPath(filePath);
                                        modelCopy.addFiles(new String[]{filePath});
                                        modelCopy.setLabel(
                                                getContext().getString(FolderSource.getSourceLabelId(filePath).intValue()));
                                        modelCopy.setScanType(128);
                                        modelCopy.setAdviseDel(false);
                                        if (mScanListener != null) {
                                            mScanListener.onTargetScan(128, filePath, modelCopy);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "error during scan",e);
            }finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if(mScanListener != null){
                    mScanListener.onTypeScanFinished(128);
                }
            }
        }
    }
}
