/*
 * Rebuilds a configuration tree from the rows of the table VMC_CONFIG that match one application,
 * logical name, version and base flag. The URI form of readConfig splits the path into those three
 * keys and reads the flag from the query, then calls the four-argument form. That form runs one
 * query and links each row to its parent through a map from node id to node. Subclasses may
 * override getConnection and releaseConnection to supply a connection for each call; the defaults
 * hand out the constructor's connection and release nothing.
 */
package com.sap.vmc.config.persistence.db;

import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.persistence.ConfigReader;
import com.sap.vmc.config.persistence.ConfigStorageException;

import java.net.URI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads a configuration that {@link JdbcConfigWriter} stored in the table VMC_CONFIG. The URI
 * names it by its path "/application/logical name/version"; the query "custom" selects the
 * customer's configuration instead of the base one, e.g. "jdbc:/APP/cache/1?custom".
 */
public class JdbcConfigReader implements ConfigReader {

    /**
     * Rows must come in NODE_ID order because the writer numbers a parent before its children and
     * properties, so each parent is already in the map when its dependants are read.
     */
    static final String SELECT = "SELECT NODE_ID, PARENT_ID, KIND, NAME, VALUE FROM VMC_CONFIG"
            + " WHERE APP_NAME = ? AND LOGICAL_NAME = ? AND VERSION = ? AND IS_BASE = ? ORDER BY NODE_ID";

    private Connection connection;

    public JdbcConfigReader(Connection connection) {
        this.connection = connection;
    }

    protected JdbcConfigReader() {
    }

    protected Connection getConnection() throws SQLException {
        return connection;
    }

    /** Gives back a connection got from getConnection. */
    protected void releaseConnection(Connection cn) throws SQLException {
    }

    public ConfigNode readConfig(URI uri) throws ConfigStorageException {
        return readConfig(uri, new Properties());
    }

    public ConfigNode readConfig(URI uri, Properties properties) throws ConfigStorageException {
        // One leading slash is stripped before splitting, so "/APP/cache/1" gives ["APP", "cache",
        // "1"]; a null path gives an empty array and fails the length check.
        String[] path = uri.getPath() == null ? new String[0] : uri.getPath().replaceFirst("^/", "").split("/");
        if (path.length != 3) {
            throw new ConfigStorageException("The URI " + uri + " does not name application, logical name and version");
        }
        int version;
        try {
            version = Integer.parseInt(path[2]);
        } catch (NumberFormatException e) {
            throw new ConfigStorageException("The version in " + uri + " is not a number");
        }
        // Only the exact query "custom" selects the customer's rows; no query or any other query
        // reads the base configuration.
        ConfigNode root = readConfig(path[0], path[1], version, !"custom".equals(uri.getQuery()));
        // Null means no node row matched the key, so there is nothing to return.
        if (root == null) {
            throw new ConfigStorageException("No configuration stored for " + uri);
        }
        return root;
    }

    /**
     * Reads the stored configuration, or returns null if none is stored under the key.
     */
    public ConfigNode readConfig(String application, String logical, int version, boolean base)
            throws ConfigStorageException {
        try {
            Connection cn = getConnection();
            try {
                PreparedStatement ps = cn.prepareStatement(SELECT);
                try {
                    ps.setString(1, application);
                    ps.setString(2, logical);
                    ps.setInt(3, version);
                    // The flag is stored as "X" for base and a single space for custom, the same
                    // encoding the writer uses.
                    ps.setString(4, base ? "X" : " ");
                    ResultSet rs = ps.executeQuery();
                    Map nodes = new HashMap();
                    ConfigNode root = null;
                    while (rs.next()) {
                        int id = rs.getInt(1);
                        int parentId = rs.getInt(2);
                        String kind = rs.getString(3);
                        // The root row has parent id 0, and node ids start at 1, so the root's
                        // lookup finds no parent.
                        ConfigNode parent = (ConfigNode) nodes.get(new Integer(parentId));
                        // A property row is attached to its parent node; one whose parent id
                        // matches no earlier node is skipped.
                        if (JdbcConfigWriter.KIND_PROPERTY.equals(kind)) {
                            if (parent != null) {
                                parent.setProperty(rs.getString(4), rs.getString(5));
                            }
                            continue;
                        }
                        ConfigNode node = new ConfigNode(rs.getString(4), rs.getString(5));
                        nodes.put(new Integer(id), node);
                        // Any node row without a known parent is taken as the root.
                        if (parent == null) {
                            root = node;
                        } else {
                            parent.addChildNode(node);
                        }
                    }
                    rs.close();
                    return root;
                } finally {
                    ps.close();
                }
            } finally {
                // The connection is released whether or not the query succeeds, after the
                // statement is closed.
                releaseConnection(cn);
            }
        } catch (SQLException e) {
            // The SQLException is kept as the cause, and the key is added to the message.
            throw (ConfigStorageException) new ConfigStorageException("Cannot read configuration " + application
                    + "/" + logical + "/" + version + ": " + e.getMessage()).initCause(e);
        }
    }
}
