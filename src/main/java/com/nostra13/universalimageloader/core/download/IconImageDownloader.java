package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.alterel.func.cache.BitmapLoader;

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
                bitmap = BitmapLoader.a(context).a(path);
                if (bitmap == null) {
                    // The exception names only the cropped path, not the whole uri, unlike the
                    // other two cases.
                    throw new FileNotFoundException(path);
                }
                break;
            }
            case PKG_ICON:
                try {
                    bitmap = BitmapLoader.toBitmap(pm.getApplicationIcon(scheme.crop(imageUri)));
                } catch (PackageManager.NameNotFoundException e) {
                    // NameNotFoundException is not an IOException, so it is rethrown as one to fit
                    // this method's signature.
                    throw new FileNotFoundException(imageUri);
                }
                break;
            case VIDEO_FILE:
                // MINI_KIND asks for a small thumbnail; a null result, when no frame can be taken,
                // is rejected below.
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
}
