/*
 * Stand-in for the remote-call connector's field: one named field of a record, read through the
 * record.
 */
package com.sap.conn.jco;

public class JCoField {

    private final JCoRecord record;
    private final String name;

    JCoField(JCoRecord record, String name) {
        this.record = record;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getString() {
        return record.getString(name);
    }

    public Object getValue() {
        return record.getValue(name);
    }
}
