/*
 * Deletes a fixed list of images on a background Runnable. The list is copied at construction, and
 * run walks it in batches of up to 50. For each batch, the companion thumbnail and SIFT files are
 * removed from disk first. The images are then deleted from MediaStore by path while holding the
 * shared ImageFileLock monitor, and the listener hears about every item. setCleanListener has to
 * be called before run for any callbacks to fire.
 */
package com.miui.optimizecenter.similarimage.engine.clean;

import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.engine.ImageFileLock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCleanTask implements Runnable {
    private static final String TAG = "ImageCleanTask";
    private static final int MAX_BATCH_DELETE_COUNT = 50;
    private static final String PKG_NAME_GALLERY = "com.miui.gallery";
    private Context mContext;
    private ImageCleanListener mCleanListener;
    private List<ImageModel> mToBeCleandImages = new ArrayList<ImageModel>();

    public ImageCleanTask(Context context, List<ImageModel> imageList, boolean isSimilarImage) {
        mToBeCleandImages.addAll(imageList);
        mContext = context;
    }

    /**
     * Builds one placeholder per path, so three paths give "_data in (?, ?, ?)", and the paths go
     * in as bound arguments. Returns true only when MediaStore reports exactly that many rows
     * removed, and false on any exception.
     */
    private boolean deleteImages(String[] files) {
        boolean isSuccess = false;
        try {
            String where = MediaStore.Images.Media.DATA + " in (";
            for (int i = 0; i < files.length - 1; ++i) {
                where += "?, ";
            }
            where += "?)";

            int nDeletedCount = 0;
            // ImageScanTask.updateImageCache holds this same monitor while it checks files, so
            // this delete cannot interleave with a scan result being rebuilt.
            synchronized (ImageFileLock.sImageFileLock) {
                nDeletedCount = mContext.getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, files);
            }

            isSuccess = (nDeletedCount == files.length);
        } catch (Exception e) {
            Log.i(TAG, "delete file failed : " + e);
        }

        return isSuccess;
    }


    /**
     * 开启清理.
     */
    private void startClean() {
        if (mCleanListener != null) {
            mCleanListener.onCleanStart();
        }

        List<ImageModel> currentBatch = new ArrayList<ImageModel>();
        // Flushes each time the batch reaches 50; for example, 120 images go out as 50 and 50, and
        // the 20 left over go through the tail call below.
        for (ImageModel item : mToBeCleandImages) {
            currentBatch.add(item);
            if (currentBatch.size() >= MAX_BATCH_DELETE_COUNT) {
                batchDeleteImages(currentBatch);
                currentBatch.clear();
            }
        }

        if (currentBatch.size() > 0) {
            batchDeleteImages(currentBatch);
        }

        if (mCleanListener != null) {
            mCleanListener.onCleanFinished();
        }
    }

    public void batchDeleteImages(List<ImageModel> currentBatch) {
        String[] paths = new String[currentBatch.size()];
        for (int i = 0; i < currentBatch.size(); ++i) {
            ImageModel imageModel = currentBatch.get(i);
            paths[i] = imageModel.getPath();
            // Screenshots are scanned with the image itself as their thumbnail path, so for them
            // this call removes the image file directly.
            if (!TextUtils.isEmpty(imageModel.getThumbnailFilePath())) {
                new File(imageModel.getThumbnailFilePath()).delete();
            }
            if (!TextUtils.isEmpty(imageModel.getSiftFilePath())) {
                new File(imageModel.getSiftFilePath()).delete();
            }
        }

        // Every item in the batch is reported to the listener after this call, whatever
        // deleteImages returned.
        deleteImages(paths);
        if (mCleanListener != null) {
            for (ImageModel item : currentBatch) {
                mCleanListener.onItemCleaned(item);
            }
        }
    }

    @Override
    public void run() {
        startClean();
    }

    public void setCleanListener(ImageCleanListener listener) {
        mCleanListener = listener;
    }
}
