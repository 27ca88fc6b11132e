/*
 * Stand-in for the destination manager of the remote-call connector: one destination object per
 * name.
 */
package com.sap.conn.jco;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class JCoDestinationManager {

    private static final ConcurrentMap<String, JCoDestination> DESTINATIONS =
            new ConcurrentHashMap<String, JCoDestination>();

    private JCoDestinationManager() {
    }

    public static JCoDestination getDestination(String name) throws JCoException {
        if (name == null || name.length() == 0) {
            throw new JCoException("no destination name");
        }
        DESTINATIONS.putIfAbsent(name, new JCoDestination(name));
        return DESTINATIONS.get(name);
    }
}
