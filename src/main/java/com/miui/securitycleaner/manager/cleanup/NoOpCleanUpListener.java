/*
 * Listener whose every callback does nothing, for callers that must pass one but ignore cleanup
 * events.
 */
package com.miui.securitycleaner.manager.cleanup;

import com.miui.securitycleaner.manager.model.BaseModel;

import java.util.List;

public class NoOpCleanUpListener implements CleanUpListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int index, int total) {
    }

    @Override
    public void onItemCleaned(BaseModel item) {
    }

    @Override
    public void onFinished(List<BaseModel> result) {
    }
}
