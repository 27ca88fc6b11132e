/*
 * Adapts a JDBC Connection to the conn interface: it hands out the same connection and closes it
 * on conn_close.
 */
package com.sap.sxe.db.imp.jdbc;

import com.sap.sxe.db.conn;
import com.sap.sxe.sys.exc.exc_database_error;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A conn over a JDBC connection.
 */
public class conn_jdbc implements conn
{
  private final Connection m_connection;

  public conn_jdbc(Connection connection)
  {
    m_connection = connection;
  }

  public Connection conn_get_jdbc_connection()
  {
    return m_connection;
  }

  public void conn_close()
  {
    try {
      m_connection.close();
    } catch (SQLException e) {
      // Callers of conn_close see an exc_database_error built from the SQLException, not the
      // SQLException itself.
      throw new exc_database_error(e);
    }
  }

  public String toString()
  {
    return "conn_jdbc(" + m_connection + ")";
  }
}
