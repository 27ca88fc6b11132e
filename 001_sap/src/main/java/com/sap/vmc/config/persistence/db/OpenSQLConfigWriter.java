package com.sap.vmc.config.persistence.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The {@link JdbcConfigWriter} over the server's own database: each access takes a connection from
 * the data source bound in JNDI under {@link #DATA_SOURCE_NAME} and closes it afterwards.
 */
public class OpenSQLConfigWriter extends JdbcConfigWriter {

    /** The JNDI name of the data source of the server's database. */
    public static final String DATA_SOURCE_NAME = "jdbc/SAP/BC_VMC";

    public OpenSQLConfigWriter() {
        super();
    }

    protected Connection getConnection() throws SQLException {
        try {
            DataSource dataSource = (DataSource) new InitialContext().lookup(DATA_SOURCE_NAME);
            return dataSource.getConnection();
        } catch (NamingException e) {
            throw new SQLException("The data source " + DATA_SOURCE_NAME + " is not bound", e);
        }
    }

    protected void releaseConnection(Connection cn) throws SQLException {
        cn.close();
    }
}
