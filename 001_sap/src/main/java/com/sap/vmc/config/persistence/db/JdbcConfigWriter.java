package com.sap.vmc.config.persistence.db;

import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.persistence.ConfigStorageException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stores a configuration tree in the table VMC_CONFIG (see vmc_config.sql beside this class):
 * one row per node and one per property, under application, logical name, version and whether it
 * is the base or the customer's configuration. Storing replaces what was stored under the same
 * key.
 */
public class JdbcConfigWriter {

    static final String KIND_NODE = "N";

    static final String KIND_PROPERTY = "P";

    private static final String DELETE = "DELETE FROM VMC_CONFIG"
            + " WHERE APP_NAME = ? AND LOGICAL_NAME = ? AND VERSION = ? AND IS_BASE = ?";

    private static final String INSERT = "INSERT INTO VMC_CONFIG"
            + " (APP_NAME, LOGICAL_NAME, VERSION, IS_BASE, COMP_NAME, NODE_ID, PARENT_ID, KIND, NAME, VALUE)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private Connection connection;

    public JdbcConfigWriter(Connection connection) {
        this.connection = connection;
    }

    protected JdbcConfigWriter() {
    }

    protected Connection getConnection() throws SQLException {
        return connection;
    }

    /** Gives back a connection got from getConnection. */
    protected void releaseConnection(Connection cn) throws SQLException {
    }

    public void writeConfig(String application, String logical, int version, boolean base, ConfigNode tree,
            String compName) throws ConfigStorageException {
        try {
            Connection cn = getConnection();
            try {
                String isBase = base ? "X" : " ";
                PreparedStatement delete = cn.prepareStatement(DELETE);
                try {
                    delete.setString(1, application);
                    delete.setString(2, logical);
                    delete.setInt(3, version);
                    delete.setString(4, isBase);
                    delete.executeUpdate();
                } finally {
                    delete.close();
                }
                PreparedStatement insert = cn.prepareStatement(INSERT);
                try {
                    insert.setString(1, application);
                    insert.setString(2, logical);
                    insert.setInt(3, version);
                    insert.setString(4, isBase);
                    insert.setString(5, compName);
                    insertNode(insert, tree, 0, new int[] { 0 });
                    insert.executeBatch();
                } finally {
                    insert.close();
                }
            } finally {
                releaseConnection(cn);
            }
        } catch (SQLException e) {
            throw (ConfigStorageException) new ConfigStorageException("Cannot store configuration " + application
                    + "/" + logical + "/" + version + ": " + e.getMessage()).initCause(e);
        }
    }

    /**
     * Adds the rows of the node, its properties and its children; ids are given in document
     * order, starting with 1, so a parent's id is always below its children's.
     */
    private void insertNode(PreparedStatement insert, ConfigNode node, int parentId, int[] lastId)
            throws SQLException {
        int id = ++lastId[0];
        addRow(insert, id, parentId, KIND_NODE, node.getName(), node.getString());
        String[] names = node.getPropertyNames();
        for (int i = 0; i < names.length; i++) {
            addRow(insert, ++lastId[0], id, KIND_PROPERTY, names[i], node.getProperty(names[i]));
        }
        ConfigNode[] children = node.getChildNodes();
        for (int i = 0; i < children.length; i++) {
            insertNode(insert, children[i], id, lastId);
        }
    }

    private static void addRow(PreparedStatement insert, int id, int parentId, String kind, String name, String value)
            throws SQLException {
        insert.setInt(6, id);
        insert.setInt(7, parentId);
        insert.setString(8, kind);
        insert.setString(9, name);
        insert.setString(10, value);
        insert.addBatch();
    }
}
