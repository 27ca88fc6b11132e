package com.sap.spe.base.database;

import java.util.HashMap;
import java.util.Map;

/**
 * A table of a {@link Database} definition: its id, its name in the database and the names of
 * its columns by column id.
 */
public class Table {

    private final String tableId;
    private final String tableName;
    private final Map<String, String> columns = new HashMap<String, String>();

    /**
     * @param tableId the id the table is registered under
     * @param tableName the name of the table in the database
     */
    public Table(String tableId, String tableName) {
        this.tableId = tableId;
        this.tableName = tableName;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * @param columnId the id of the column
     * @param columnName the name of the column in the database
     */
    public void addColumn(String columnId, String columnName) {
        columns.put(columnId, columnName);
    }

    /**
     * @param columnId the id of the column
     * @return the name of the column in the database, or null if the table has no such column
     */
    public String getColumnName(String columnId) {
        return columns.get(columnId);
    }
}
