package com.sap.vmc.application.admin;

/**
 * Knows which application activation the current request runs in.
 */
public interface AppManager {

    /** The activation of the current request, or null outside of one. */
    Activation getCurrentActivation();
}
