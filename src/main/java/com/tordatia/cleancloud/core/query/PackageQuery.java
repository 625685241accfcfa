package com.tordatia.cleancloud.core.query;

import com.tordatia.cleancloud.CloudSettings;

/**
 * Package cloud query info.
 *
 */
public abstract class PackageQuery {

    /**
     * Gets pkg name.
     *
     * @return the pkg name
     */
    public abstract String getPkgName();

    /**
     * Gets app name.
     *
     * @return the app name
     */
    public abstract String getAppName();

    /**
     * Gets signs.
     *
     * @return the signs
     */
    public abstract String[] getSigns();

    /**
     * Gets dirs.
     *
     * @return the dirs
     */
    public abstract String[] getDirs();

    /**
     * Gets type.
     *
     * @return the type
     */
    public abstract short getType();

    /**
     * At package level
     * @return true if package level cloud query enabled.
     */
    public static final boolean isEnabled() {
        // Always true, whatever the subclass.
        return true;
    }

    /**
     * Gets query type.
     *
     * @return the query type
     */
    public static final String getQueryType() {
        // Fixed tag for this query type; it does not vary by instance.
        return "pkgquery";
    }


    /**
     * Gets version.
     *
     * @return the version
     */
    public abstract String getVersion();

    /**
     * Gets label.
     *
     * @return the label
     */
    public abstract String getLabel();


    /**
     * Gets min version.
     *
     * @return the min version
     */
    public abstract int getMinVersion();

    /**
     * Gets max version.
     *
     * @return the max version
     */
    public abstract int getMaxVersion();

    /**
     * Gets desc.
     *
     * @return the desc
     */
    public abstract String getDesc();

    /**
     * Gets stats.
     *
     * @return the stats
     */
    public abstract CloudSettings getStats();

    /**
     * Gets remark.
     *
     * @return the remark
     */
    public abstract String getRemark();
}
