/*
 * Stand-in for the application server's runtime properties of this node. It answers from this
 * machine: the system property "engine.runtime.<key>" where one is set, else the host name, as
 * this process is the one node there is.
 */
package com.sap.engine.frame;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class RuntimeProperties {

    private RuntimeProperties() {
    }

    public static String get(int key) {
        String value = System.getProperty("engine.runtime." + key);
        if (value != null) {
            return value;
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
