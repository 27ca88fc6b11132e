package com.sap.vmc.background.exception;

/**
 * Names the resource bundle that holds the texts of the messages of the background processing.
 */
public class ResourceAccessor {

    private static final String RESOURCE_BUNDLE_NAME = "com.sap.vmc.background.exception.ResourceBundle";

    private ResourceAccessor() {
    }

    public static String getResourceBundleName() {
        return RESOURCE_BUNDLE_NAME;
    }
}
