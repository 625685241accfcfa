/*
 * Static-only holder of a RegistryService accessor; the private constructor prevents instances.
 */
package com.tordatia.cleancloud.core.registry;

public class Registry {

    private Registry() {}

    public static RegistryService getInstance() {
        return null;
    }
}
