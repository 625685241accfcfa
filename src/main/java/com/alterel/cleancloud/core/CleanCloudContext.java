/*
 * Holds one residual database provider for the whole process. It is built on the first request
 * from Task's context and settings, and every part that reads or writes the cloud caches then
 * shares it.
 */
package com.alterel.cleancloud.core;

import com.alterel.cleancloud.CleanCloudProvider;
import com.alterel.cleancloud.Task;
import com.alterel.cleancloud.core.residual.ResidualProvider;

/**
 * What the cleaning cloud's parts share: the provider of its cache databases.
 */
public class CleanCloudContext {
    private static final CleanCloudContext instance = new CleanCloudContext();

    private CleanCloudProvider dbProvider;

    public static CleanCloudContext getInstance() {
        return instance;
    }

    public synchronized CleanCloudProvider getDbProvider() {
        if (dbProvider == null) {
            dbProvider = new ResidualProvider(Task.getContext(), Task.getCallbacks());
        }
        return dbProvider;
    }
}
