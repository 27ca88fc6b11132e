package com.sap.spe.base.database;

import java.util.HashMap;
import java.util.Map;

/**
 * A database definition read by the {@link DatabaseMapper}: its id and its tables by table id.
 */
public class Database {

    private final String databaseId;
    private final Map<String, Table> tables = new HashMap<String, Table>();

    /**
     * @param databaseId the id of the database
     */
    public Database(String databaseId) {
        this.databaseId = databaseId;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    /**
     * @param tableId the id of the table
     * @param table the table
     */
    public void addTable(String tableId, Table table) {
        tables.put(tableId, table);
    }

    /**
     * @param tableId the id of the table
     * @return the table, or null if the database has no table of this id
     */
    public Table getTable(String tableId) {
        return tables.get(tableId);
    }
}
