/*
 * Stand-in for the remote-call connector's metadata (no registry serves the connector): the
 * ordered field names of a record, structure, table row or parameter list. A field is declared
 * when the record is built, or when a value is first set on it; a structure or table field has
 * the metadata of its records.
 */
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JCoMetaData {

    private final String name;
    private final boolean importing;
    private final List<String> fields = new ArrayList<String>();
    private final Map<String, JCoMetaData> records = new HashMap<String, JCoMetaData>();

    public JCoMetaData(String name) {
        this(name, false);
    }

    JCoMetaData(String name, boolean importing) {
        this.name = name;
        this.importing = importing;
    }

    public String getName() {
        return name;
    }

    /** Declares a field; declaring it twice keeps the first position. */
    public JCoMetaData add(String field) {
        if (!fields.contains(field)) {
            fields.add(field);
        }
        return this;
    }

    public boolean hasField(String field) {
        return fields.contains(field);
    }

    public int getFieldCount() {
        return fields.size();
    }

    public String getName(int index) {
        return fields.get(index);
    }

    /** True where these are the metadata of an import parameter list that declares the field. */
    public boolean isImport(String field) {
        return importing && hasField(field);
    }

    /** The metadata of the structure or table row that the field holds, one for all its records. */
    public JCoMetaData getRecordMetaData(String field) {
        JCoMetaData record = records.get(field);
        if (record == null) {
            record = new JCoMetaData(field);
            records.put(field, record);
        }
        return record;
    }
}
