/*
 * Stand-in for the remote-call connector's metadata (no registry serves the connector): the
 * ordered field names of a record, structure, table row or parameter list. A field is declared
 * when the record is built, or when a value is first set on it.
 */
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.List;

public class JCoMetaData {

    private final String name;
    private final boolean importing;
    private final List<String> fields = new ArrayList<String>();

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
}
