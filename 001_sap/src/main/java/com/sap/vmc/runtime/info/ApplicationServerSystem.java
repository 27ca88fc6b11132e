package com.sap.vmc.runtime.info;

/**
 * Information about the application server system the application runs in.
 */
public interface ApplicationServerSystem {
}
