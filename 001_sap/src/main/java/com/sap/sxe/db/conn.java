package com.sap.sxe.db;

import java.sql.Connection;

/**
 * The connection a db works on.
 */
public interface conn
{
  /** The JDBC connection underneath. */
  public Connection conn_get_jdbc_connection();

  /** Closes the connection. */
  public void conn_close();
}
