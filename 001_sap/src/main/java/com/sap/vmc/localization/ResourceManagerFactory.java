package com.sap.vmc.localization;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out the resource manager of a resource bundle; one manager per bundle name, shared by all
 * callers.
 */
public class ResourceManagerFactory {

    private static final ResourceManagerFactory FACTORY = new ResourceManagerFactory();

    private final ConcurrentMap<String, ResourceManager> managers = new ConcurrentHashMap<String, ResourceManager>();

    protected ResourceManagerFactory() {
    }

    public static ResourceManagerFactory createFactory() {
        return FACTORY;
    }

    /**
     * Returns the manager of the bundle with the given base name, e.g.
     * "com.sap.sce.front.base.ResourceBundle".
     */
    public ResourceManager get(String resourceBundleName) throws ResourceException {
        if (resourceBundleName == null) {
            throw new ResourceException("No resource bundle name given");
        }
        ResourceManager manager = managers.get(resourceBundleName);
        if (manager == null) {
            managers.putIfAbsent(resourceBundleName, new ResourceManager(resourceBundleName));
            manager = managers.get(resourceBundleName);
        }
        return manager;
    }
}
