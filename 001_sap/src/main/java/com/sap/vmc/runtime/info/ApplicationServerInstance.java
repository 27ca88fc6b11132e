package com.sap.vmc.runtime.info;

/**
 * Information about the application server instance the application runs on.
 */
public interface ApplicationServerInstance {
}
