package com.sap.vmc.runtime.info;

/**
 * Information about the execution of the application, e.g. its request.
 */
public interface ApplicationExecution {
}
