/*
 * Stand-in for the remote-call connector's field iterator: walks the declared fields of a record
 * in order.
 */
package com.sap.conn.jco;

public class JCoFieldIterator {

    private final JCoRecord record;
    private int next;

    JCoFieldIterator(JCoRecord record) {
        this.record = record;
    }

    public boolean hasNextField() {
        return next < record.getMetaData().getFieldCount();
    }

    public JCoField nextField() {
        return new JCoField(record, record.getMetaData().getName(next++));
    }
}
