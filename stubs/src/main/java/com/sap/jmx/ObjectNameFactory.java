/*
 * Stand-in for the application server's factory of JMX object names, built here with
 * javax.management.ObjectName.
 */
package com.sap.jmx;

import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public final class ObjectNameFactory {

    private ObjectNameFactory() {
    }

    /** The name of a resource of an application on one node; each part is quoted where it must be. */
    public static ObjectName getNameForApplicationResourcePerNode(String name, String node,
            String application, String component) throws MalformedObjectNameException {
        Hashtable<String, String> keys = new Hashtable<String, String>();
        keys.put("type", "ApplicationResourcePerNode");
        keys.put("name", value(name));
        keys.put("node", value(node));
        keys.put("application", value(application));
        keys.put("component", value(component));
        return new ObjectName("com.sap.default", keys);
    }

    private static String value(String part) {
        if (part.startsWith("\"") && part.endsWith("\"") && part.length() > 1) {
            return part;
        }
        return part.matches("[A-Za-z0-9_.\\-]*") && part.length() > 0 ? part : ObjectName.quote(part);
    }
}
