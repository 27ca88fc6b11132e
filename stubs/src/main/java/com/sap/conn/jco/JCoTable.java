/*
 * Stand-in for the remote-call connector's table: rows of named fields and a current row, which
 * the field accessors read and write. Appending a row makes it the current one.
 */
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JCoTable extends JCoRecord {

    private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    private int row = -1;

    public JCoTable(String name) {
        super(new JCoMetaData(name));
    }

    JCoTable(JCoMetaData metaData) {
        super(metaData);
    }

    Map<String, Object> values() {
        if (row < 0 || row >= rows.size()) {
            throw new ConversionException("table " + getMetaData().getName() + " has no row " + row
                    + " (" + rows.size() + " rows)");
        }
        return rows.get(row);
    }

    public int getNumRows() {
        return rows.size();
    }

    public int getNumColumns() {
        return getMetaData().getFieldCount();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public int getRow() {
        return row;
    }

    public void setRow(int index) {
        row = index;
    }

    public void firstRow() {
        row = 0;
    }

    public void lastRow() {
        row = rows.size() - 1;
    }

    /** Moves to the next row; false, staying put, where the current row is the last. */
    public boolean nextRow() {
        if (row + 1 >= rows.size()) {
            return false;
        }
        row++;
        return true;
    }

    public void appendRow() {
        rows.add(new HashMap<String, Object>());
        row = rows.size() - 1;
    }

    /** Appends count empty rows; the first of them becomes the current row. */
    public void appendRows(int count) {
        int first = rows.size();
        for (int i = 0; i < count; i++) {
            rows.add(new HashMap<String, Object>());
        }
        if (count > 0) {
            row = first;
        }
    }

    public void clear() {
        rows.clear();
        row = -1;
    }

    void appendXML(StringBuilder xml) {
        String name = getMetaData().getName();
        xml.append('<').append(name).append('>');
        int current = row;
        for (int i = 0; i < rows.size(); i++) {
            row = i;
            xml.append("<item>");
            appendFieldsXML(xml);
            xml.append("</item>");
        }
        row = current;
        xml.append("</").append(name).append('>');
    }
}
