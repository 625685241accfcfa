/*
 * Untyped key/value operations a cache offers; BitmapCache implements them over bitmaps.
 */
package com.alterel.func.cache;

import java.util.Collection;

public interface Cache {
    void clear();

    Object get(Object obj);

    Collection getKeys();

    boolean put(Object obj, Object obj2);

    void remove(Object obj);
}
