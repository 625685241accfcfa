/*
 * Sizes each cache entry by its bitmap's bytes, so the maxSize given to the constructor is a byte
 * budget.
 */
package com.alterel.func.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapSizeLruCache extends LruCache {
    final BitmapCache owner;

    BitmapSizeLruCache(BitmapCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        if (value != null) {
            // Row bytes times height, e.g. 400 × 100 = 40,000; a null value counts as zero.
            return value.getRowBytes() * value.getHeight();
        }
        return 0;
    }

    @Override // android.util.LruCache
    protected int sizeOf(Object obj, Object obj2) {
        return sizeOfBitmap((String) obj, (Bitmap) obj2);
    }
}
