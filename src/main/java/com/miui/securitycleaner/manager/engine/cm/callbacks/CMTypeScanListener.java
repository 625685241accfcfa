/*
 * Receives scan events keyed by an integer scan type: per-path progress with a boolean reply,
 * found models, and per-type start and finish.
 */
package com.miui.securitycleaner.manager.engine.cm.callbacks;

import com.miui.securitycleaner.manager.model.BaseModel;

/**
 * Desc: 猎豹扫描的输出接口
 */
public interface CMTypeScanListener {
    boolean onScan(int scanType, String path);

    void onTargetScan(int scanType, String path, BaseModel model);

    void onTypeScanFinished(int scanType);

    void onTypeScanStarted(int scanType);
}
