package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the app's own schemes: an APK file's icon, an installed package's icon and a video's
 * thumbnail, each as a BitmapInputStream that BitmapStreamDecoder unwraps.
 */
public class IconImageDownloader extends BaseImageDownloader {
    public IconImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        Scheme scheme = Scheme.ofUri(imageUri);
        Bitmap bitmap;
        PackageManager pm = context.getPackageManager();
        switch (scheme) {
            case APK_ICON: {
                String path = scheme.crop(imageUri);
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                if (info == null) {
                    throw new FileNotFoundException(path);
                }
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
                bitmap = toBitmap(info.applicationInfo.loadIcon(pm));
                break;
            }
            case PKG_ICON:
                try {
                    bitmap = toBitmap(pm.getApplicationIcon(scheme.crop(imageUri)));
                } catch (PackageManager.NameNotFoundException e) {
                    throw new FileNotFoundException(imageUri);
                }
                break;
            case VIDEO_FILE:
                bitmap = ThumbnailUtils.createVideoThumbnail(scheme.crop(imageUri),
                        MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    throw new FileNotFoundException(imageUri);
                }
                break;
            default:
                return super.getStreamFromOtherSource(imageUri, extra);
        }
        return new BitmapInputStream(bitmap);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
