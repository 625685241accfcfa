/*
 * Keeps bitmaps in an LRU store bounded by total bitmap bytes. It offers typed methods and also
 * the untyped Cache interface, whose methods cast keys to String and values to Bitmap and then
 * call the typed ones.
 */
package com.alterel.func.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Collection;

public class BitmapCache implements Cache {
    public static final String TAG = BitmapCache.class.getSimpleName();
    private LruCache cache;

    public BitmapCache(int maxSize) {
        this.cache = new BitmapSizeLruCache(this, maxSize);
    }

    /**
     * A bitmap recycled while still cached is reported as missing, though its entry stays in the
     * store.
     */
    public synchronized Bitmap getBitmap(String name) {
        Bitmap bitmap;
        bitmap = (Bitmap) this.cache.get(name);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
        }
        return bitmap;
    }

    @Override // com.alterel.func.cache.Cache
    public Collection getKeys() {
        // The key set comes from a snapshot copy, so later changes to the cache do not show in it.
        return this.cache.snapshot().keySet();
    }

    @Override // com.alterel.func.cache.Cache
    public void remove(Object key) {
        removeBitmap((String) key);
    }

    @Override // com.alterel.func.cache.Cache
    public boolean put(Object key, Object obj) {
        return putBitmap((String) key, (Bitmap) obj);
    }

    /**
     * Always reports success; replacing or evicting an entry does not recycle the bitmap it held,
     * only removeBitmap does.
     */
    public synchronized boolean putBitmap(String name, Bitmap bitmap) {
        this.cache.put(name, bitmap);
        return true;
    }

    @Override // com.alterel.func.cache.Cache
    public Object get(Object key) {
        return getBitmap((String) key);
    }

    @Override // com.alterel.func.cache.Cache
    public void clear() {
        this.cache.evictAll();
    }

    public synchronized void removeBitmap(String bitmapId) {
        Bitmap bitmap = (Bitmap) this.cache.remove(bitmapId);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public String toString() {
        return this.cache != null ? this.cache.toString() : "Cache is empty";
    }
}
