package com.sap.vmc.config;

/**
 * A service that takes its settings from a configuration; the container hands the configuration
 * in after init and before start.
 */
public interface Configurable {

    void configure(Configuration config) throws WrongConfigException;
}
