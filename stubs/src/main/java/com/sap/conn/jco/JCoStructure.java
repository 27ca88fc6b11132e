/*
 * Stand-in for the remote-call connector's structure: one record of named fields.
 */
package com.sap.conn.jco;

import java.util.HashMap;
import java.util.Map;

public class JCoStructure extends JCoRecord {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public JCoStructure(String name) {
        super(new JCoMetaData(name));
    }

    JCoStructure(JCoMetaData metaData) {
        super(metaData);
    }

    Map<String, Object> values() {
        return values;
    }
}
