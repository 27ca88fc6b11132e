package com.sap.vmc.background.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * The properties of the connection to the system that runs the background jobs. The default
 * connection is given by the system properties whose names begin with "jco.client.".
 */
public final class ConnectionUtil {

    public static final String PREFIX = "jco.client.";

    /** The properties a connection needs. */
    public static final String[] REQUIRED_PROPERTIES = { "jco.client.client", "jco.client.user",
            "jco.client.ashost", "jco.client.sysnr" };

    private ConnectionUtil() {
    }

    /**
     * The connection properties among the system properties, or null if there are none.
     */
    public static Properties getDefaultConnectionProps() {
        Properties props = new Properties();
        Properties system = System.getProperties();
        for (Enumeration names = system.propertyNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            if (name.startsWith(PREFIX)) {
                props.setProperty(name, system.getProperty(name));
            }
        }
        return props.isEmpty() ? null : props;
    }

    /**
     * Returns the name of the first required property the given ones lack, or null if none is
     * missing.
     */
    public static String checkConnectionProps(Properties props) {
        for (int i = 0; i < REQUIRED_PROPERTIES.length; i++) {
            if (props.getProperty(REQUIRED_PROPERTIES[i]) == null) {
                return REQUIRED_PROPERTIES[i];
            }
        }
        return null;
    }
}
