/*
 * Picks the decode path by the uri's scheme. For the three app schemes the stream already holds a
 * finished bitmap, which is returned ignoring the decoding options. Every other scheme goes
 * through the library's normal decoding.
 */
package com.nostra13.universalimageloader.core.download;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images as the library does, but takes the bitmap of a BitmapInputStream as it is.
 */
public class BitmapStreamDecoder extends BaseImageDecoder {
    public BitmapStreamDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo info) throws IOException {
        switch (ImageDownloader.Scheme.ofUri(info.getImageUri())) {
            case APK_ICON:
            case PKG_ICON:
            case VIDEO_FILE:
                InputStream stream = getImageStream(info);
                // The cast holds only while the downloader hands these schemes a
                // BitmapInputStream, as IconImageDownloader does; any other stream type throws
                // ClassCastException here.
                return ((BitmapInputStream) stream).getBitmap();
            default:
                return super.decode(info);
        }
    }
}
