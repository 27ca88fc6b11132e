package com.sap.vmc.config;

/**
 * A configurable service that may be configured again while it runs.
 */
public interface Reconfigurable extends Configurable {
}
