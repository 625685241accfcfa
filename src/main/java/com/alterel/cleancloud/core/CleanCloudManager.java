package com.alterel.cleancloud.core;

import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.Task;
import com.alterel.cleancloud.core.residual.ResidualCloudQueryImpl;

/**
 * The one residual cloud query of the process, made on first use with the host's settings.
 */
public class CleanCloudManager {
    private static CloudQuery instance;

    public static synchronized CloudQuery getInstance() {
        if (instance == null) {
            instance = new ResidualCloudQueryImpl(Task.getContext(), Task.getCallbacks());
        }
        return instance;
    }
}
