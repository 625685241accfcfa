/*
 * Holds the shared display options and target sizes used when loading similar-image thumbnails and
 * large views with Universal Image Loader. All fields are static and built when the class is first
 * used. The sizes come from integer resources reached through Application.getInstance(), so that
 * instance must exist before this class loads.
 */
package com.miui.optimizecenter.similarimage;

import android.graphics.Bitmap;

import com.alterel.sdk.R;
import com.miui.securitycleaner.Application;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class SimilarImageLoadOptions {
    /**
     * RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888 needs, which halves the
     * memory used by each cached bitmap.
     */
    public static DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)// image loader caches bitmaps in memory only
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(true)
            .considerExifParams(true)
            .build();
    /**
     * Square thumbnail size, using the same resource value for both width and height.
     */
    public static ImageSize sThumbSize = new ImageSize(Application.getInstance().getResources()
            .getInteger(R.integer.image_thumb_size),
            Application.getInstance().getResources().getInteger(R.integer.image_thumb_size));

    public static ImageSize sMaxSize = new ImageSize(Application.getInstance().getResources()
            .getInteger(R.integer.max_image_size_width),
            Application.getInstance().getResources().getInteger(R.integer.max_image_size_height));
}
