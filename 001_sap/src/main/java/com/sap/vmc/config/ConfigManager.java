package com.sap.vmc.config;

/**
 * Hands out the configurations of the applications, each known by the application's name and its
 * own logical name. It is the service object of the service "ConfigManagement".
 */
public interface ConfigManager {

    /**
     * Whether configurations can be retrieved.
     */
    boolean isAvailable();

    /**
     * Returns the configuration, or null if the application has no configuration of this name.
     * 
     * @throws ConfigException if the configuration exists but cannot be read
     */
    Configuration retrieveConfig(String appName, String logicalName) throws ConfigException;
}
