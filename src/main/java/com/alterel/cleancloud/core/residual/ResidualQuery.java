/*
 * Task that stores a config and a query type, and starts the base CloudTask only when a config is
 * present.
 */
package com.alterel.cleancloud.core.residual;

import com.alterel.cleancloud.CleanCloudConfig;
import com.alterel.cleancloud.core.common.CloudTask;

public class ResidualQuery extends CloudTask {
    private CleanCloudConfig config = null;

    /**
     * For example, taskType 3 becomes queryType 4 for an international config, and stays 3 when
     * the config is null or not international.
     */
    public ResidualQuery(CleanCloudConfig config, int taskType) {
        this.config = config;
        // international configs map types 3 and 1 to 4 and 2; other types keep the default
        if (config != null && config.isInternational()) {
            if (taskType == 3) {
                this.queryType = 4;
            } else if (taskType == 1) {
                this.queryType = 2;
            }
        }else {
            this.queryType = taskType;
        }
    }

    public void runQuery() {
        if (config != null) {
            super.start(config);
        }
    }

}
