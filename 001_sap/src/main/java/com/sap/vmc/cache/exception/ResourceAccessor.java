package com.sap.vmc.cache.exception;

/**
 * Names the resource bundle that holds the texts of the messages of the cache.
 */
public class ResourceAccessor {

    private static final String RESOURCE_BUNDLE_NAME = "com.sap.vmc.cache.exception.ResourceBundle";

    private ResourceAccessor() {
    }

    public static String getResourceBundleName() {
        return RESOURCE_BUNDLE_NAME;
    }
}
