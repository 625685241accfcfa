/*
 * Holds the names of the residual SQLite databases, tables and version column and the cloud host
 * lists for the two request kinds, and chooses the package-query database by region.
 */
package com.alterel.cleancloud.core.residual;

import com.alterel.cleancloud.CleanCloudConfig;

public class ResidualConstants {

    public static final String DATA_VERSIONS_TABLE = "data_versions";
    public static final String VERSION_COLUMN = "version";
    public static final String DIRQUERY_TABLE = "dirquery";
    public static final String LANGQUERY_TABLE = "langquery";

    public static final String CACHE_DB_NAME = "residual_cache.db";
    public static final String DIRQUERY_NAME = "dirquery";
    public static final String PKGQUERY_TABLE = "pkgquery";
    public static final String REPKGQUERY_TABLE = "repkgquery";
    public static final String PKGQUERY_HF_DB_NAME = "pkgquery_hf.db";

    /**
     * DIRCACHE_DB_NAME and PKGCACHE_DB_NAME name the files behind ResidualProvider's two handlers.
     */
    public static final String DIRCACHE_DB_NAME = "residual_dircache.db";

    public static final String PKGCACHE_DB_NAME = "residual_pkgcache.db";

    private static final String PKGQUERY2_HF_CN_DB_NAME = "pkgquery2_hf_cn.db";
    private static final String PKGQUERY2_HF_EN_DB_NAME = "pkgquery2_hf_en.db";
    /**
     * A null config is treated as non-international, so it gets the CN database name.
     */
    public static String selectPkgQueryDb(CleanCloudConfig config) {
        return ((config != null && config.isInternational()) ? PKGQUERY2_HF_EN_DB_NAME : PKGQUERY2_HF_CN_DB_NAME);
    }

    private static final String APS_PATH = "/aps";
    private static final String ADS_PATH = "/ads";

    /**
     * APS lists serve DirQueryRequest and ADS lists serve PkgQueryRequest. Each request always
     * passes the primary list, and as its second list the single-entry SEC list when
     * config.useSecHosts() is true, or the CDN list otherwise.
     */
    public static final String APS_HOSTS[] = {"http://primary.service.example/aps",
            "http://203.0.113.1/aps", "http://203.0.113.2/aps"};

    public static final String APS_CDN_HOSTS[] = {"http://cdn.service.example/aps",
            "http://203.0.113.3/aps", "http://203.0.113.4/aps"};

    public static final String APS_SEC_HOSTS[] = {"http://cdn.partner.example/aps"};

    public static final String ADS_HOSTS[] = {"http://primary.service.example/ads",
            "http://203.0.113.1/ads", "http://203.0.113.2/ads"};

    public static final String ADS_CDN_HOSTS[] = {"http://cdn.service.example/ads",
            "http://203.0.113.3/ads", "http://203.0.113.4/ads"};

    public static final String ADS_SEC_HOSTS[] = {"http://cdn.partner.example/ads"};
}
