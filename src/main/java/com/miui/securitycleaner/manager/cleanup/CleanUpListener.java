/*
 * Callbacks a cleanup run reports: start, each cleaned item with its progress, then the finished
 * list.
 */
package com.miui.securitycleaner.manager.cleanup;

import com.miui.securitycleaner.manager.model.BaseModel;

import java.util.List;

/**
 * Listener on cleanup status.
 */
public interface CleanUpListener {
    void onStart();
    void onProgress(int index, int total);
    void onItemCleaned(BaseModel baseModel);
    void onFinished(List<BaseModel> result);
}
