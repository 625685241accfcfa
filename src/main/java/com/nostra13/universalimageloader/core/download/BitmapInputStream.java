/*
 * Carries a Bitmap through an InputStream-typed slot; it yields no bytes, and consumers must take
 * the image from getBitmap instead.
 */
package com.nostra13.universalimageloader.core.download;

import android.graphics.Bitmap;

import java.io.InputStream;

public class BitmapInputStream extends InputStream {
    private Bitmap bitmap;

    public BitmapInputStream(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Every read throws, including InputStream's inherited bulk reads, which are built on read().
     */
    public int read() {
        throw new UnsupportedOperationException(" Unsupported , use getBitmap()");
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
