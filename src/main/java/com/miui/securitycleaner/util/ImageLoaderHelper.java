/*
 * Wraps the shared Universal Image Loader instance. Every display or load method first calls
 * initLoader, which configures the loader once with this app's settings, and then passes the
 * request through. The three option sets give memory and disk caching, memory-only caching, and
 * rounded corners; callers pick one per request.
 */
package com.miui.securitycleaner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.miui.securitycleaner.Application;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BitmapStreamDecoder;
import com.nostra13.universalimageloader.core.download.IconImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageLoaderHelper {
	/**
	 * Returns the bitmap unchanged while holding a lock on itself, so bitmaps passed through it
	 * are handled one at a time.
	 */
	public static final BitmapProcessor SYNC_PROCESSOR = new BitmapProcessor() {
		@Override
		public Bitmap process(Bitmap bitmap) {
			synchronized (ImageLoaderHelper.SYNC_PROCESSOR) {
				return bitmap;
			}
		}
	};
	public static final DisplayImageOptions CACHE_DISK_MEMORY_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	public static final DisplayImageOptions CACHE_MEMORY_ONLY_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();
	/**
	 * RoundedBitmapDisplayer rounds the corners with a 20-pixel radius.
	 */
	public static final DisplayImageOptions ROUNDED_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20)).considerExifParams(true).build();
	private static boolean initialized;
	
	/**
	 * Synchronized together with the initialized flag, so ImageLoader.init runs only once even
	 * when first calls arrive concurrently.
	 */
	private static synchronized void initLoader() {
		if (!initialized) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(Application.getInstance());
			builder.threadPriority(3);
			builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
			// 50 × 1024 × 1024 = 52,428,800 bytes of disk cache.
			builder.diskCacheSize(50 * 1024 * 1024);
			// LIFO makes the most recently queued request load first.
			builder.tasksProcessingOrder(QueueProcessingType.LIFO);
			// The memory cache gets an eighth of the per-app heap limit; memoryClass is in
			// megabytes, so 256 gives 256 × 1024 × 1024 / 8 bytes, which is 32 MB.
			builder.memoryCacheSize((((ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024) / 8);
			builder.imageDownloader(new IconImageDownloader(Application.getInstance()));
			builder.imageDecoder(new BitmapStreamDecoder(false));
			ImageLoader.getInstance().init(builder.build());
			initialized = true;
		}
	}
	
	public static void displayImage(String uri, ImageView view, DisplayImageOptions options) {
		ImageLoaderHelper.displayImageWithListener(uri, view, options, null);
	}
	
	public static void displayImageWithSize(String uri, ImageView view, DisplayImageOptions options, ImageSize size) {
		ImageLoaderHelper.initLoader();
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(view), options, size, null, null);
	}
	
	public static void displayImageWithListener(String uri, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
		ImageLoaderHelper.initLoader();
		ImageLoader.getInstance().displayImage(uri, view, options, listener);
	}
	
	public static Bitmap loadBitmap(String uri, ImageSize size, DisplayImageOptions options) {
		ImageLoaderHelper.initLoader();
		// loadImageSync blocks the calling thread until the bitmap is decoded, so it does not
		// belong on the main thread.
		return ImageLoader.getInstance().loadImageSync(uri, size, options);
	}
}
