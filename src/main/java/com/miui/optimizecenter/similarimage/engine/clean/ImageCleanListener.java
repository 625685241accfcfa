/*
 * Callbacks a clean run fires: once at start, once per removed image, once at the end.
 */
package com.miui.optimizecenter.similarimage.engine.clean;

import com.miui.optimizecenter.similarimage.data.ImageModel;

public interface ImageCleanListener {

    void onCleanStart();

    void onItemCleaned(ImageModel item);

    void onCleanFinished();
}
