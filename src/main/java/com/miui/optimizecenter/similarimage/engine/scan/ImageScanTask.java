/*
 * Finds groups of related camera images, plus the screenshot list, on a background Runnable and
 * reports them through ScanListener. run first lists the screenshot folder as type 4. It then
 * reads camera images newest first, pulls out burst runs by file name and shot time, and feeds the
 * rest through thumbnail creation and SIFT feature extraction into SimilarImageCluster. Cluster
 * output and burst groups are turned into ImageModel lists under the shared ImageFileLock monitor
 * and sent as types 1, 2 and 3, repeatedly during the scan and once at the end. cancel sets a flag
 * that the loops and every later listener call check.
 */
package com.miui.optimizecenter.similarimage.engine.scan;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.similarimage.SimilarImageCluster;
import com.miui.optimizecenter.similarimage.data.ClusterImages;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.ScanPaths;
import com.miui.optimizecenter.similarimage.engine.ImageFileLock;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.miui.securitycleaner.util.StreamUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ImageScanTask implements Runnable {
    /**
     * Decodes straight from the file with no memory or disk caching, in ARGB_8888, downsampled by
     * an integer sample factor and rotated per EXIF.
     */
    public DisplayImageOptions imageThumbnailLoadptions =
            new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true)
                    .considerExifParams(true).build();
    /**
     * Target size for the loader; SIFT features are extracted from these thumbnails, not from the
     * originals.
     */
    public ImageSize thumbSize = new ImageSize(256, 256);
    private static final String TAG = "ImageScanTask";
    private static final String SIFT_PATH = "sift";
    private static final String SIFT_FILE_EXTENSION_NAME = ".sift";
    private static final String THUMBNAIL_PATH = ".thumbnail";
    /**
     * Intermediate results are pushed when the loop index is a multiple of this; with 100 images,
     * that happens at indexes 0, 20, 40, 60 and 80.
     */
    private static final int PER_NOTIFY_COUNT = 20;
    private Context mContext;
    public ScanListener mScanListener;
    /**
     * Set by scanBurstImages; notifyScanResult appends it to every report, so it must exist before
     * the first report.
     */
    private ArrayList<ClusterImages> mBurstImagesList;
    /**
     * Keyed by source image path and filled only in scanSimilarImages; read back in
     * updateImageCache.
     */
    private HashMap<String, String> thumbnailPathMap = new HashMap<String, String>();
    private HashMap<String, String> siftPathMap = new HashMap<String, String>();

    /**
     * Checked inside the scan loops and before every listener call after onStartScan.
     */
    private boolean misCanceled = false;
    private String mSiftDir;
    private File mThumbnailDir;

    /**
     * Prefers the external cache and falls back to the internal one; if both are null, mSiftDir
     * stays null and startScan skips the whole camera-image part.
     */
    public ImageScanTask(Context context) {
        mContext = context;
        File baseDir = context.getExternalCacheDir();
        if (baseDir == null) {
            baseDir = context.getCacheDir();
        }
        if (baseDir != null) {
            // prepare SIFT folder
            mSiftDir = new File(baseDir, SIFT_PATH).getAbsolutePath();
            mThumbnailDir = new File(baseDir, THUMBNAIL_PATH);
            mThumbnailDir.mkdirs();
        }
    }

    /**
     * The thumbnail file is named by the source path's hashCode, so a file already present is
     * reused without decoding. Otherwise the image is decoded near 256x256 and written as JPEG at
     * quality 80. Returns null when decoding fails, the output cannot be opened, or compression
     * reports failure.
     */
    private String createThumbnail(String path) {
        String outPath = null;

        File outFile = new File(mThumbnailDir, String.valueOf(path.hashCode()));

        if (!outFile.exists()) {
            Bitmap bm = ImageLoaderHelper.loadBitmap(ImageDownloader.Scheme.FILE.wrap(path),
                    thumbSize, imageThumbnailLoadptions);
            if (bm != null) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(outFile);
                    if (bm.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                        outPath = outFile.getAbsolutePath();
                    }
                } catch (FileNotFoundException e) {
                    // no thumbnail, outPath stays null
                } finally {
                    StreamUtils.closeQuietly(fos);
                }
            }
        } else {
            outPath = outFile.getAbsolutePath();
        }

        return outPath;
    }

    /**
     * Tags a burst run as cluster type 0, which updateImageCache turns into model type 1 and
     * splits into pages.
     */
    private ClusterImages getClusterImages(List<ImageInfo> burstList) {
        ClusterImages clusterImages = new ClusterImages();
        clusterImages.imageType = 0;
        clusterImages.paths = new String[burstList.size()];

        for (int i = 0; i < burstList.size(); ++i) {
            clusterImages.paths[i] = burstList.get(i).mImagePath;
        }

        return clusterImages;
    }

    private class ImageInfo {
        long mImageId;
        String mImagePath;
        /**
         * DATE_TAKEN in milliseconds; it is compared raw for the 500 ms burst window and divided
         * by 1000 before going to the clusterer.
         */
        long mDataTaken;
    }

    /**
     * Returns camera-folder images, newest first, matched by path prefix via LIKE. On a query
     * error, it logs the error and returns whatever rows were read.
     */
    private List<ImageInfo> getDCIMImages() {
        String cameraPath = ScanPaths.CAMERA_PATH;
        List<ImageInfo> imagesList = new ArrayList<ImageInfo>();
        Cursor cursor = null;
        String[] projection = new String[] {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
        };
        try {
            cursor = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Images.Media.DATA + " LIKE ?",
                    new String[] {
                            cameraPath + "%"
                    },
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.mImageId = cursor.getLong(0);
                imageInfo.mImagePath = cursor.getString(1);
                imageInfo.mDataTaken = cursor.getLong(2);
                imagesList.add(imageInfo);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return imagesList;
    }

    /**
     * 获取文件后缀
     */
    public static String getFileExtension(String path) {
        // Returns the text after the last dot, so "a/IMG_1.jpg" gives "jpg"; with no dot,
        // lastIndexOf is -1 and the whole path comes back. Case is kept, and scanSimilarImages
        // compares the result exactly with lowercase "jpg" and "png".
        return path.substring(path.lastIndexOf(".") + 1, path.length());
    }

    /**
     * The SIFT file is named by the thumbnail path's hashCode plus ".sift", so the same thumbnail
     * path always maps to the same cached feature file.
     */
    private String getOutPath(String thumbnailPath) {
        return new File(mSiftDir, String.valueOf(thumbnailPath.hashCode())).getAbsolutePath()
                + SIFT_FILE_EXTENSION_NAME;
    }

    /**
     * 处理文件路径是否为连拍的格式 IMG_20131219_164639_BURST123.jpg
     */
    private boolean isBurstImage(String path) {
        // Pattern.matches needs the whole name to match, so only names ending in lowercase ".jpg"
        // qualify; a path without '/' is used whole.
        String pattern = "IMG_\\d+_\\d+_BURST\\d+\\.jpg";
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return Pattern.matches(pattern, fileName);
    }

    /**
     * 每张相似图片组的大小最大不要超过16张
     */
    private void makeGroupModelSmaller(List<ImageModel> needScanInputImages,
            List<ImageModel> similarGroupImages) {
        if (similarGroupImages.isEmpty()) {
            return;
        }

        // Splits into pages of 15, and a lone leftover image is folded into the previous page: 16
        // images give one page of 16, 31 give 15 and 16, and 20 give 15 and 5.
        if (similarGroupImages.size() > 15) {
            int lastIndex = 0;
            int pageSize = 15;
            int maxPageCount = similarGroupImages.size();
            while (lastIndex < similarGroupImages.size()) {
                int i = lastIndex;
                lastIndex = lastIndex + pageSize;
                if (lastIndex > maxPageCount) {
                    lastIndex = maxPageCount;
                }

                if (lastIndex + 1 == maxPageCount) {
                    lastIndex = maxPageCount;
                }

                // subList returns a view over similarGroupImages, not a copy.
                List<ImageModel> subSimList = similarGroupImages.subList(i, lastIndex);

                ImageGroupModel imageGroupModel = new ImageGroupModel();
                imageGroupModel.addChild(subSimList);
                needScanInputImages.add(imageGroupModel);
            }
        } else {
            ImageGroupModel imageGroupModel = new ImageGroupModel();
            imageGroupModel.addChild(similarGroupImages);
            needScanInputImages.add(imageGroupModel);
        }
    }

    /**
     * Reports cluster output followed by the burst groups; a null ret reports the burst groups
     * alone.
     */
    private void notifyScanResult(Object[] ret) {
        if (misCanceled) {
            return;
        }

        // construct full list of images
        int extraImagesCount = mBurstImagesList.size();
        int totalImagesCount = (ret != null) ? ret.length + extraImagesCount : extraImagesCount;
        ClusterImages[] imageList = new ClusterImages[totalImagesCount];
        int nextIndex = 0;

        if (ret != null) {
            for (int i = 0; i < ret.length; ++i, ++nextIndex) {
                imageList[nextIndex] = (ClusterImages)ret[i];
            }
        }

        for (ClusterImages item : mBurstImagesList) {
            imageList[nextIndex++] = item;
        }

        updateImageCache(imageList);
    }

    /**
     * 扫描连拍图片
     */
    private void scanBurstImages(final List<ImageInfo> mDCIMImageList) {
        // Relies on the list being ordered by shot time, newest first, so neighbours are
        // consecutive shots.
        mBurstImagesList = new ArrayList<ClusterImages>();
        ImageInfo lastImageInfo = null;
        ArrayList<ImageInfo> continuousInfoList = new ArrayList<ImageInfo>();
        long timeDifference;
        int j = 0;
        // Collects every image placed in a burst group; these are removed from the caller's list
        // at the end, so scanSimilarImages never processes them.
        ArrayList<ImageInfo> allImagesContinuous = new ArrayList<ImageInfo>();
        for (ImageInfo imageInfo : mDCIMImageList) {
            // A cancel stops the walk, but a run already in progress is still closed below.
            if (misCanceled) {
                break;
            }

            if (lastImageInfo == null) {
                lastImageInfo = imageInfo;
                continue;
            }

            // A pair joins a run when both names match the burst pattern and the shots are at most
            // 500 ms apart. Trace: A, B and C fall within the window, then D does not. B adds A
            // and C adds B. D fails with j=2, so C is added and [A, B, C] becomes one group.
            timeDifference = Math.abs(lastImageInfo.mDataTaken - imageInfo.mDataTaken);
            if (timeDifference <= 500
                    && isBurstImage(lastImageInfo.mImagePath)
                    && isBurstImage(imageInfo.mImagePath))
            // 当符合burst图片和时间间隔小于500时候
            {
                j++;
                continuousInfoList.add(lastImageInfo);
            } else {
                // 目前的情况，连按结束了，突然收到一个图片,自己也是连拍图片，但是和上一张不连续
                if (j > 0) {
                    continuousInfoList.add(lastImageInfo);
                }

                // add to burst list
                mBurstImagesList.add(getClusterImages(continuousInfoList));
                // copy to total list of continuous images
                allImagesContinuous.addAll(continuousInfoList);

                // getClusterImages copies the paths into an array, so clearing here leaves the
                // group just added intact. When j was 0, that group had no paths, and
                // updateImageCache later drops it.
                continuousInfoList.clear();
                j = 0;
            }

            lastImageInfo = imageInfo;
        }
        // A run that reaches the end of the list is closed by its last image.
        if (j > 0) {
            continuousInfoList.add(lastImageInfo);
            mBurstImagesList.add(getClusterImages(continuousInfoList));
            allImagesContinuous.addAll(continuousInfoList);
        }

        // remove from origin list
        mDCIMImageList.removeAll(allImagesContinuous);
    }

    /**
     * 扫描截图
     */
    private void scanScreenShoots() {
        // Lists every image under the screenshot folder, newest first, as type-4 models whose
        // thumbnail is the image itself. Size and modification time come from the file, not from
        // MediaStore. On a query error, the rows read so far are still reported.
        String screenShootPath = ScanPaths.SCREENSHOTS_PATH;

        final List<ImageModel> shotsImageList = new ArrayList<ImageModel>();
        Cursor cursor = null;
        String[] projection = new String[] {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
        };
        try {
            cursor = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Images.Media.DATA + " LIKE ?",
                    new String[] {
                            screenShootPath + "%"
                    },
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

            ImageModel model = null;
            File file;
            while (cursor != null && cursor.moveToNext()) {
                model = new ImageModel();
                model.setPath(cursor.getString(0));
                file = new File(model.getPath());
                model.setSize(file.length());
                model.setThumbnailFilePath(model.getPath());
                model.setImageType(4);
                model.setLastModified(file.lastModified());
                shotsImageList.add(model);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!misCanceled && mScanListener != null) {
            mScanListener.onTargetScan(this, 4, shotsImageList);
        }
    }

    /**
     * 扫描过程
     */
    private boolean scanSimilarImages(List<ImageInfo> imageInfoList) {
        // Each existing jpg or png gets a cached or new thumbnail and SIFT file before being added
        // to the clusterer. An image whose thumbnail or feature extraction fails is skipped
        // without stopping the scan.
        SimilarImageCluster scanner = new SimilarImageCluster();
        String path;
        String thumbnailOutPath = null;
        String siftOutPath = null;
        int total = imageInfoList.size();

        try {
            for (int i = 0; i < total; ++i) {
                if (misCanceled) {
                    break;
                }

                path = imageInfoList.get(i).mImagePath;

                File f = new File(path);
                if (!f.exists()) {
                    continue;
                }

                String postEnd = getFileExtension(path);

                if (postEnd.equals("jpg") || postEnd.equals("png")) {// 只处理jpg,png

                    thumbnailOutPath = createThumbnail(path);

                    if (thumbnailOutPath == null) {
                        continue;
                    }

                    siftOutPath = getOutPath(thumbnailOutPath);

                    // Feature files stay on disk between scans, so extraction runs only when no
                    // file exists yet for this thumbnail.
                    if (!new File(siftOutPath).exists()) {
                        try {
                            scanner.extractSIFTFeature(thumbnailOutPath, siftOutPath);
                        } catch (Exception e) {
                            Log.e(TAG, "extractSIFTFeature :" + path + "error", e);
                            continue;
                        }
                    }

                    thumbnailPathMap.put(path, thumbnailOutPath);
                    siftPathMap.put(path, siftOutPath);

                    // feed data to algorithm
                    scanner.addImage(path, siftOutPath, imageInfoList.get(i).mDataTaken / 1000);

                    // i also counts skipped files, so report points fall on list positions, not on
                    // images added; the last position is left to the final report after the loop.
                    if (i % PER_NOTIFY_COUNT == 0 && i != total - 1) {
                        Log.i(TAG, "Notify scan result update " + misCanceled + " pos " + i
                                + "/" + total);

                        if (!misCanceled) {
                            notifyScanResult(scanner.cluster(0));
                        }
                    }
                }
            }

            if (!misCanceled) {
                notifyScanResult(scanner.cluster(0));
                Log.i(TAG, "Notify scan finished ");
            }
        } catch (Exception e) {
            Log.e(TAG, "scan similar image", e);
            // If anything in clustering throws, the burst groups are still reported on their own.
            notifyScanResult(null);
            return true;
        } finally {
            scanner.reset();
            Log.i(TAG, "scan finish, count " + total);
        }
        return true;
    }

    /**
     * Burst detection must run before clustering, because it both sets mBurstImagesList and strips
     * burst images from the list that clustering sees.
     */
    private void startScan() {
        if (mScanListener != null) {
            mScanListener.onStartScan(this);
        }

        if (!misCanceled) {
            scanScreenShoots();

            if (mScanListener != null) {
                mScanListener.onTypedScanFinished(this, 4);
            }
        }

        // With no cache directory the camera scan is skipped, but the closing type 1 to 3
        // callbacks still fire.
        if (!TextUtils.isEmpty(mSiftDir)) {

            File dir = new File(mSiftDir);
            // A plain file at the SIFT path would block mkdirs, so it is removed first.
            if (dir.isFile()) {
                dir.delete();
            }
            dir.mkdirs();

            final List<ImageInfo> dcimImageList = getDCIMImages();
            // With no camera images, no type 1, 2 or 3 lists are sent; only the finished callbacks
            // below fire.
            if (!dcimImageList.isEmpty()) {
                scanBurstImages(dcimImageList);

                if (SimilarImageCluster.isNativeCodeLoaded()) {
                    scanSimilarImages(dcimImageList);
                } else {
                    Log.e(TAG, "scan similar image error : native code load failed");
                    // Without clustering the burst groups are still reported.
                    notifyScanResult(null);
                }
            }
        }

        if (!misCanceled && mScanListener != null) {
            mScanListener.onTypedScanFinished(this, 1);
            mScanListener.onTypedScanFinished(this, 2);
            mScanListener.onTypedScanFinished(this, 3);

            mScanListener.onScanFinished(this);
        }
    }

    /**
     * Turns cluster arrays into ImageModel lists: type-0 clusters become paged groups sent as type
     * 1, type-1 clusters a flat list sent as type 2, and type-2 clusters a flat list sent as type
     * 3. Walks ret from the end, so the burst groups, appended last, come first.
     */
    private void updateImageCache(Object[] ret) {
        final List<ImageModel> needScanInputImages = new ArrayList<ImageModel>();
        final List<ImageModel> burstModelList = new ArrayList<ImageModel>();
        final List<ImageModel> simPicList = new ArrayList<ImageModel>();

        // ImageCleanTask takes this lock for its MediaStore delete, so no delete can run between
        // these file checks.
        synchronized (ImageFileLock.sImageFileLock) {
            for (int i = ret.length - 1; i >= 0; --i) {
                ClusterImages imageList = (ClusterImages) ret[i];

                // skip cluster only containing single image
                if (imageList.paths.length <= 1 && imageList.imageType == 0) {
                    continue;
                }

                // restore from array
                List<ImageModel> similarCaches = new ArrayList<ImageModel>();
                for (int j = 0; j < imageList.paths.length; j++) {
                    ImageModel model = new ImageModel();
                    model.setPath(imageList.paths[j]);

                    if (imageList.paths[j] == null) {
                        continue;
                    }

                    File file = new File(imageList.paths[j]);
                    if (!file.exists()) {
                        continue;
                    }

                    // Any other cluster type leaves the image type unset here.
                    switch (imageList.imageType) {
                        case 0: {
                            model.setImageType(1);
                            break;
                        }

                        case 1: {
                            model.setImageType(2);
                            break;
                        }

                        case 2: {
                            model.setImageType(3);
                            break;
                        }
                    }

                    // fail over to file
                    String thumbPath = thumbnailPathMap.get(file.getAbsolutePath());
                    // Images without a thumbnailPathMap entry, such as burst shots, use the
                    // original file as thumbnail and get a null SIFT path.
                    if (thumbPath == null) {
                        thumbPath = file.getAbsolutePath();
                    }

                    model.setThumbnailFilePath(thumbPath);
                    model.setSiftFilePath(siftPathMap.get(file.getAbsolutePath()));
                    model.setSize(file.length());
                    model.setLastModified(file.lastModified());

                    similarCaches.add(model);
                }

                // split by styles
                if (imageList.imageType == 0) {
                    makeGroupModelSmaller(needScanInputImages, similarCaches);
                }

                if (imageList.imageType == 1) {
                    burstModelList.addAll(similarCaches);
                } else if (imageList.imageType == 2) {
                    simPicList.addAll(similarCaches);
                }
            }
        }

        // Each list is sent even when empty, and cancel is re-checked before each call.
        if (!misCanceled && mScanListener != null) {
            mScanListener.onTargetScan(this, 1, needScanInputImages);
        }
        if (!misCanceled && mScanListener != null) {
            mScanListener.onTargetScan(this, 2, burstModelList);
        }
        if (!misCanceled && mScanListener != null) {
            mScanListener.onTargetScan(this, 3, simPicList);
        }
    }

    /**
     * Only sets the flag; the running scan stops at its next check rather than at once.
     */
    public void cancel() {
        misCanceled = true;
    }

    @Override
    public void run() {
        startScan();
    }

    public void setImageScanListener(ScanListener listener) {
        mScanListener = listener;
    }

    /**
     * Each call carries the task, so one listener can tell several scans apart. type is 1 to 3 for
     * the lists built in updateImageCache and 4 for screenshots.
     */
    public interface ScanListener {
        void onStartScan(ImageScanTask job);

        void onTargetScan(ImageScanTask job, int type, List<ImageModel> modelList);

        void onTypedScanFinished(ImageScanTask job, int type);

        void onScanFinished(ImageScanTask job);
    }
}
