/*
 * Lists every video on mounted volumes for type 256 from the MediaStore video table, sending each
 * existing file as a VideoModel with its size, name and date taken. Videos under the external
 * storage DCIM folder are flagged playable. The finally block closes the cursor and sends the
 * finished event even after an error.
 */
package com.miui.securitycleaner.manager.engine.mi.scanner;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miui.securitycleaner.manager.model.VideoModel;

import java.io.File;

public class VideoScanner extends MediaScanner {
    private static final String TAG = "VideoScanner";

    public VideoScanner(Context context, ScanListener scanListener) {
        super(context, scanListener);
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(256);
        }
        String dcimFloder = Environment.getExternalStorageDirectory().toString() + "/DCIM/";
        final String[] projection = {MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN};
        String filePath;
        // The LIKE pattern "%" matches any non-null DATA value, so this filter only drops rows
        // without a path.
        String[] selectorArgs = { "%" };

        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection, MediaStore.Video.Media.DATA + " LIKE ?",
                            selectorArgs,
                            null);
            if (cursor != null) {
                while (cursor.moveToNext() && !mIsCanceled) {
                    // Column indexes follow the projection: 1 is DATA and 3 is DATE_TAKEN.
                    filePath = cursor.getString(1);
                    if (isInMountVolumePath(filePath)) {
                        if (mScanListener != null) {
                            // Progress is sent with the full path, before the file is checked on
                            // disk.
                            mScanListener.onScan(256, filePath);
                        }

                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            // isFile rejects missing paths and directories.
                            if (file.isFile()) {
                                VideoModel videoModel = new VideoModel();
                                // Size is read from the file on disk rather than from the queried
                                // SIZE column.
                                videoModel.setSize(file.length());
                                videoModel.setPath(filePath);
                                videoModel.addFiles(new String[]{filePath});
                                videoModel.setName(file.getName());
                                videoModel.setDateTaken(cursor.getLong(3));
                                videoModel.setScanType(256);
                                // For example, with external storage at /storage/emulated/0,
                                // /storage/emulated/0/DCIM/Camera/v.mp4 is playable and
                                // /storage/emulated/0/Movies/v.mp4 is not.
                                videoModel.setPlayable(videoModel.getPath().startsWith(dcimFloder));
                                // A cancel between rows also suppresses this report.
                                if (!mIsCanceled && mScanListener != null) {
                                    mScanListener.onTargetScan(256, videoModel.getPath(), videoModel);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"scan video error ",e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }

            if (mScanListener != null) {
                mScanListener.onTypeScanFinished(256);
            }
        }
    }
}
