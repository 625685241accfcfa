package com.tordatia.junk.util;

import com.tordatia.junk.intro.IServiceConfigManager;

/**
 * Holds the service settings the host hands to the junk engine; null until the host sets them.
 */
public class ServiceConfigProvider {
    private static IServiceConfigManager manager;

    public static void setManager(IServiceConfigManager config) {
        manager = config;
    }
}
