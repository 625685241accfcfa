/*
 * Callbacks for scan progress: a start signal, result lists tagged by an int type, per-type
 * completion and overall completion.
 */
package com.miui.optimizecenter.similarimage.engine.scan;

import com.miui.optimizecenter.similarimage.data.ImageModel;

import java.util.List;

public interface ImageScanListener {

    void onStartScan();

    void onTargetScan(int type, List<ImageModel> modelList);

    void onTypedScanFinished(int type);

    void onScanFinished();
}
