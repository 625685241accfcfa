package com.alterel.scan;

import com.alterel.cleancloud.CleanCloudStatistics;

/**
 * Maps the statistics' keys for the residual scan. The scan reports the folders it queried by
 * their paths, so a key is its own folder.
 */
class PathMapper implements CleanCloudStatistics.KeyMapper {
    final RubbishFileScanTask task;

    PathMapper(RubbishFileScanTask task) {
        this.task = task;
    }

    @Override
    public String map(String cleanCloudKey) {
        return cleanCloudKey;
    }
}
