/*
 * Stand-in for the remote-call connector's record (no registry serves the connector): named fields
 * that hold values, read back through typed getters that convert as the callers need. A field that
 * was never set reads as its initial value: "" as a string, 0 as a number, a blank as a char, null
 * as a date; a nested structure or table is created empty when it is first asked for.
 */
package com.sap.conn.jco;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Each typed getter reads the raw value through values() and converts it: numbers go through
 * BigDecimal, and dates go through the yyyyMMdd text form. In this stub, setting a value on an
 * undeclared name adds it to the metadata, and reading an unknown name gives null or the initial
 * value. Real JCo fixes the fields from repository metadata and rejects a name outside it with an
 * IllegalArgumentException.
 */
public abstract class JCoRecord {

    private static final String DATE_FORMAT = "yyyyMMdd";

    private final JCoMetaData metaData;

    protected JCoRecord(JCoMetaData metaData) {
        this.metaData = metaData;
    }

    /** The values the field accessors read and write: the record's own, or a table's current row. */
    abstract Map<String, Object> values();

    public JCoMetaData getMetaData() {
        return metaData;
    }

    private String nameOf(int index) {
        if (index < 0 || index >= metaData.getFieldCount()) {
            throw new ConversionException("no field at index " + index + " in " + metaData.getName());
        }
        return metaData.getName(index);
    }

    /**
     * Adding the name before storing the value keeps toXML and the field iterator in step with
     * every value that has been set.
     */
    public void setValue(String name, Object value) {
        metaData.add(name);
        values().put(name, value);
    }

    public void setValue(int index, Object value) {
        setValue(nameOf(index), value);
    }

    public Object getValue(String name) {
        return values().get(name);
    }

    public Object getValue(int index) {
        return getValue(nameOf(index));
    }

    public String getString(String name) {
        Object value = getValue(name);
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(DATE_FORMAT).format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return value.toString();
    }

    public String getString(int index) {
        return getString(nameOf(index));
    }

    public char getChar(String name) {
        Object value = getValue(name);
        if (value instanceof Character) {
            return ((Character) value).charValue();
        }
        String text = getString(name);
        return text.length() == 0 ? ' ' : text.charAt(0);
    }

    public char getChar(int index) {
        return getChar(nameOf(index));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = getValue(name);
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        String text = getString(name).trim();
        if (text.length() == 0) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new ConversionException("field " + name + " holds no number: " + text, e);
        }
    }

    public BigDecimal getBigDecimal(int index) {
        return getBigDecimal(nameOf(index));
    }

    public int getInt(String name) {
        return getBigDecimal(name).intValue();
    }

    public int getInt(int index) {
        return getInt(nameOf(index));
    }

    public long getLong(String name) {
        return getBigDecimal(name).longValue();
    }

    public short getShort(String name) {
        return getBigDecimal(name).shortValue();
    }

    public double getDouble(String name) {
        return getBigDecimal(name).doubleValue();
    }

    public Date getDate(String name) {
        Object value = getValue(name);
        if (value instanceof Date) {
            return (Date) value;
        }
        String text = getString(name).trim().replace("-", "");
        if (text.length() == 0 || text.equals("00000000")) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            throw new ConversionException("field " + name + " holds no date: " + text, e);
        }
    }

    public byte[] getByteArray(String name) {
        Object value = getValue(name);
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        return value == null ? null : getString(name).getBytes();
    }

    public JCoStructure getStructure(String name) {
        Object value = getValue(name);
        if (value == null) {
            value = new JCoStructure(metaData.getRecordMetaData(name));
            setValue(name, value);
        }
        if (!(value instanceof JCoStructure)) {
            throw new ConversionException("field " + name + " is no structure");
        }
        return (JCoStructure) value;
    }

    public JCoTable getTable(String name) {
        Object value = getValue(name);
        if (value == null) {
            value = new JCoTable(metaData.getRecordMetaData(name));
            setValue(name, value);
        }
        if (!(value instanceof JCoTable)) {
            throw new ConversionException("field " + name + " is no table");
        }
        return (JCoTable) value;
    }

    public JCoFieldIterator getFieldIterator() {
        return new JCoFieldIterator(this);
    }

    /** The record as XML: one element a field, nested records inside. */
    public String toXML() {
        StringBuilder xml = new StringBuilder();
        appendXML(xml);
        return xml.toString();
    }

    void appendXML(StringBuilder xml) {
        xml.append('<').append(metaData.getName()).append('>');
        appendFieldsXML(xml);
        xml.append("</").append(metaData.getName()).append('>');
    }

    void appendFieldsXML(StringBuilder xml) {
        for (int i = 0; i < metaData.getFieldCount(); i++) {
            String field = metaData.getName(i);
            Object value = getValue(field);
            if (value instanceof JCoRecord) {
                ((JCoRecord) value).appendXML(xml);
            } else {
                xml.append('<').append(field).append('>').append(escape(getString(field)))
                        .append("</").append(field).append('>');
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toString() {
        return toXML();
    }
}
