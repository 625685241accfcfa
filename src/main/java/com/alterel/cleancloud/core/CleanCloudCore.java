package com.alterel.cleancloud.core;

import com.alterel.cleancloud.CleanCloudStatistics;

/**
 * What the cleaning cloud's statistics share: the mapper from cloud keys to reported names, none
 * until one is registered.
 */
public class CleanCloudCore {
    private static volatile CleanCloudStatistics.KeyMapper keyMapper;

    public static CleanCloudStatistics.KeyMapper getKeyMapper() {
        return keyMapper;
    }
}
