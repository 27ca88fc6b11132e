/*
 * Stand-in for the application server's access to an application's configuration properties,
 * found under a naming context. It answers from this machine: the system properties.
 */
package com.sap.engine.services.configuration.appconfiguration;

import java.util.Properties;

public class ApplicationPropertiesAccess {

    public Properties getApplicationProperties() {
        Properties properties = new Properties();
        properties.putAll(System.getProperties());
        return properties;
    }
}
