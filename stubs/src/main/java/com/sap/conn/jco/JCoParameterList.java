/*
 * Stand-in for the remote-call connector's parameter list: the import, export or tables parameters
 * of a function. A parameter is active once it is declared, as the caller of a function declares
 * what it sends and what it asks for; it is initialized once a value is set or it is first read.
 */
package com.sap.conn.jco;

import java.util.HashMap;
import java.util.Map;

public class JCoParameterList extends JCoRecord {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public JCoParameterList(String name, boolean importing) {
        super(new JCoMetaData(name, importing));
    }

    Map<String, Object> values() {
        return values;
    }

    public JCoMetaData getListMetaData() {
        return getMetaData();
    }

    public boolean isActive(String name) {
        return getMetaData().hasField(name);
    }

    public boolean isInitialized(String name) {
        return values.containsKey(name);
    }
}
