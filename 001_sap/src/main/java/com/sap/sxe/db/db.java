package com.sap.sxe.db;

import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.db.imp.jdbc.conn_jdbc;
import com.sap.sxe.resOpenSql;
import com.sap.sxe.sys.exc.exc_database_error;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The database the engine reads its tables from, over a JDBC connection. Tables are read by name
 * with conditions (sys_query_pair, Ranges), a projection (the columns to read, in the order of the
 * result) and sort columns; the statements are built by a sql_string_factory and take every value
 * as a parameter.
 * <p>
 * The flags forwardRequest and readFromBuffer of some reads ask for forwarding to another server
 * and for reading through a table buffer; this implementation has neither and reads the database
 * directly.
 */
public class db
{
  private static final Hashtable c_dbs_by_data_source = new Hashtable();

  protected conn m_conn;
  private final sql_string_factory m_statements = new jdbc_sql_string_factory();
  private boolean m_in_trans;

  protected db(conn connection)
  {
    m_conn = connection;
  }

  /** The db of the data source named in the engine settings. */
  public static db getDb()
  {
    return getDb(engine_settings.dataSourceName());
  }

  /** A db on the given connection. */
  public static db getDb(Connection connection, String dataSourceName)
  {
    return new db(new conn_jdbc(connection));
  }

  /**
   * The db of the JNDI data source (looked up directly, else under java:comp/env); one db per data
   * source name.
   */
  public static synchronized db getDb(String dataSourceName)
  {
    db result = (db) c_dbs_by_data_source.get(dataSourceName);
    if (result == null || !result.db_is_in_use()) {
      try {
        Context ctx = new InitialContext();
        DataSource ds;
        try {
          ds = (DataSource) ctx.lookup(dataSourceName);
        } catch (NamingException e) {
          ds = (DataSource) ((Context) ctx.lookup("java:comp/env")).lookup(dataSourceName);
        }
        result = new db(new conn_jdbc(ds.getConnection()));
      } catch (NamingException e) {
        throw new exc_database_error("data source " + dataSourceName + " not found", e);
      } catch (SQLException e) {
        throw new exc_database_error(e);
      }
      c_dbs_by_data_source.put(dataSourceName, result);
    }
    return result;
  }

  /** Opens a db on the JDBC URL with the given user, password and driver class. */
  public static db db_open(String url, String user, String password, String driverName)
  {
    try {
      if (driverName != null && driverName.length() > 0) {
        Class.forName(driverName);
      }
      return new db(new conn_jdbc(DriverManager.getConnection(url, user, password)));
    } catch (ClassNotFoundException e) {
      throw new exc_database_error("JDBC driver " + driverName + " not found", e);
    } catch (SQLException e) {
      throw new exc_database_error(e);
    }
  }

  public conn db_get_connection()
  {
    return m_conn;
  }

  /** Fails unless the db has an open connection. */
  protected void dbx_ensure_open()
  {
    if (!db_is_in_use()) {
      throw new exc_database_error("db is not open");
    }
  }

  private Connection dbx_connection()
  {
    dbx_ensure_open();
    return m_conn.conn_get_jdbc_connection();
  }

  // ---------------------------------------------------------------------------------------------
  // reads

  /**
   * Reads the rows of the table that meet the conditions, with the projected columns, sorted by
   * the sort columns. Null if there is no such row, else a result on the first row.
   */
  protected res dbx_read_table(String table, sys_query_pair[] query_pair, String[] projection,
                               String[] sorting, Ranges[] ranges, boolean first_row_only)
  {
    String sql = m_statements.get_sql_string_read_table(table, query_pair, projection, sorting, ranges);
    try {
      PreparedStatement statement = dbx_connection().prepareStatement(sql);
      try {
        statement.closeOnCompletion();
        if (first_row_only) {
          statement.setMaxRows(1);
        }
        m_statements.set_sql_values(statement, query_pair, ranges);
        ResultSet result = statement.executeQuery();
        if (!result.next()) {
          result.close();
          return null;
        }
        return new resOpenSql(result);
      } catch (SQLException e) {
        statement.close();
        throw e;
      }
    } catch (SQLException e) {
      throw new exc_database_error("read of " + table + " failed: " + e.getMessage(), e);
    }
  }

  public res db_read_table(String table)
  {
    return dbx_read_table(table, null, null, null, null, false);
  }

  public res db_read_table(String table, sys_query_pair[] query_pair)
  {
    return dbx_read_table(table, query_pair, null, null, null, false);
  }

  public res db_read_table(String table, sys_query_pair[] query_pair, String[] projection)
    throws exc_database_error
  {
    return dbx_read_table(table, query_pair, projection, null, null, false);
  }

  public res db_read_table(String table, sys_query_pair[] query_pair, String[] projection, String[] sorting)
    throws exc_database_error
  {
    return dbx_read_table(table, query_pair, projection, sorting, null, false);
  }

  public res db_read_table(String table, sys_query_pair[] query_pair, String[] projection,
                           String[] sorting, boolean not_in_use) throws exc_database_error
  {
    return dbx_read_table(table, query_pair, projection, sorting, null, false);
  }

  public res db_read_table(String table, sys_query_pair[] query_pair, String[] projection, Ranges[] ranges)
  {
    return dbx_read_table(table, query_pair, projection, null, ranges, false);
  }

  public res db_read_table(String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection)
  {
    return dbx_read_table(table, query_pair, projection, null, null, false);
  }

  public res db_read_table(String table, boolean readFromBuffer, sys_query_pair[] query_pair,
                           String[] projection, String[] sorting)
  {
    return dbx_read_table(table, query_pair, projection, sorting, null, false);
  }

  public res db_read_table(String table, boolean readFromBuffer, sys_query_pair[] query_pair,
                           String[] projection, Ranges[] ranges)
  {
    return dbx_read_table(table, query_pair, projection, null, ranges, false);
  }

  public res db_read_table(boolean forwardRequest, String table)
  {
    return dbx_read_table(table, null, null, null, null, false);
  }

  public res db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair)
  {
    return dbx_read_table(table, query_pair, null, null, null, false);
  }

  public res db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair, String[] projection)
  {
    return dbx_read_table(table, query_pair, projection, null, null, false);
  }

  public res db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair,
                           String[] projection, String[] sorting) throws exc_database_error
  {
    return dbx_read_table(table, query_pair, projection, sorting, null, false);
  }

  public res db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair,
                           String[] projection, Ranges[] ranges) throws exc_database_error
  {
    return dbx_read_table(table, query_pair, projection, null, ranges, false);
  }

  public res db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair,
                           String[] projection, String[] sorting, boolean not_in_use)
  {
    return dbx_read_table(table, query_pair, projection, sorting, null, false);
  }

  public res db_read_table(boolean forwardRequest, String table, boolean readFromBuffer,
                           sys_query_pair[] query_pair, String[] projection)
  {
    return dbx_read_table(table, query_pair, projection, null, null, false);
  }

  public res db_read_table(boolean forwardRequest, String table, boolean readFromBuffer,
                           sys_query_pair[] query_pair, String[] projection, String[] sorting)
  {
    return dbx_read_table(table, query_pair, projection, sorting, null, false);
  }

  public res db_read_table(boolean forwardRequest, String table, boolean readFromBuffer,
                           sys_query_pair[] query_pair, String[] projection, Ranges[] ranges)
  {
    return dbx_read_table(table, query_pair, projection, null, ranges, false);
  }

  /** Reads only the first row (by the sort columns) of the rows that meet the conditions. */
  public res db_read_first_row(String table, sys_query_pair[] query_pair, String[] projection, String[] sorting)
  {
    return dbx_read_table(table, query_pair, projection, sorting, null, true);
  }

  public res db_read_first_row(String table, boolean readFromBuffer, sys_query_pair[] query_pair,
                               String[] projection, String[] sorting)
  {
    return dbx_read_table(table, query_pair, projection, sorting, null, true);
  }

  public res db_read_first_row(boolean forwardRequest, String table, sys_query_pair[] query_pair,
                               String[] projection, String[] sorting)
  {
    return dbx_read_table(table, query_pair, projection, sorting, null, true);
  }

  public res db_read_first_row(boolean forwardRequest, String table, boolean readFromBuffer,
                               sys_query_pair[] query_pair, String[] projection, String[] sorting)
  {
    return dbx_read_table(table, query_pair, projection, sorting, null, true);
  }

  public int db_row_count(String table)
  {
    return db_row_count(table, null);
  }

  /** The number of rows of the table that meet the conditions. */
  public int db_row_count(String table, sys_query_pair[] query_pair)
  {
    String sql = m_statements.get_sql_string_row_count(table, query_pair);
    try {
      PreparedStatement statement = dbx_connection().prepareStatement(sql);
      try {
        m_statements.set_sql_values(statement, query_pair, null);
        ResultSet result = statement.executeQuery();
        return result.next() ? result.getInt(1) : 0;
      } finally {
        statement.close();
      }
    } catch (SQLException e) {
      throw new exc_database_error("count of " + table + " failed: " + e.getMessage(), e);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // changes

  /** Inserts a row with the values of the pairs (column, value); the number of rows inserted. */
  public Integer db_append_table(String table, sys_query_pair[] query_pair) throws exc_database_error
  {
    return dbx_update(m_statements.get_sql_string_insert(table, query_pair),
                      m_statements.get_sql_values_insert(query_pair));
  }

  public Integer db_append_table(table table, sys_query_pair[] query_pair) throws exc_database_error
  {
    return db_append_table(table.get_name(), query_pair);
  }

  /** Sets the columns of newVal in the rows that meet the conditions; the number of rows changed. */
  public Integer db_modify_table(String table, sys_query_pair[] query_pair, sys_query_pair[] newVal)
  {
    return dbx_update(m_statements.get_sql_string_update(table, query_pair, newVal),
                      m_statements.get_sql_values_update(query_pair, newVal));
  }

  /** Deletes all rows of the table. */
  public Integer db_delete_table(String table)
  {
    return db_delete_table(table, (sys_query_pair[]) null);
  }

  public Integer db_delete_table(String table, sys_query_pair data)
  {
    return db_delete_table(table, new sys_query_pair[] { data });
  }

  /** Deletes the rows that meet the conditions; the number of rows deleted. */
  public Integer db_delete_table(String table, sys_query_pair[] query_pair)
  {
    return dbx_update(m_statements.get_sql_string_delete(table, query_pair),
                      m_statements.get_sql_values(query_pair, null));
  }

  private Integer dbx_update(String sql, Object[] values)
  {
    try {
      PreparedStatement statement = dbx_connection().prepareStatement(sql);
      try {
        sql_string_factory.set_sql_values(statement, values);
        return Integer.valueOf(statement.executeUpdate());
      } finally {
        statement.close();
      }
    } catch (SQLException e) {
      throw new exc_database_error(e.getMessage(), e);
    }
  }

  /** Runs the given SQL statement. */
  public void db_exec(String cmdSQL)
  {
    try {
      Statement statement = dbx_connection().createStatement();
      try {
        statement.execute(cmdSQL);
      } finally {
        statement.close();
      }
    } catch (SQLException e) {
      throw new exc_database_error(e.getMessage(), e);
    }
  }

  /** Runs the given SQL query; null if it finds no row, else a result on the first row. */
  public res db_exec_result(String cmdSQL)
  {
    try {
      Statement statement = dbx_connection().createStatement();
      try {
        statement.closeOnCompletion();
        ResultSet result = statement.executeQuery(cmdSQL);
        if (!result.next()) {
          result.close();
          return null;
        }
        return new resOpenSql(result);
      } catch (SQLException e) {
        statement.close();
        throw e;
      }
    } catch (SQLException e) {
      throw new exc_database_error(e.getMessage(), e);
    }
  }

  /** A statement prepared from the given SQL text. */
  public prepared_statement db_prepare_statement(String stmnt)
  {
    try {
      return new prepared_statement(dbx_connection().prepareStatement(stmnt));
    } catch (SQLException e) {
      throw new exc_database_error(e.getMessage(), e);
    }
  }

  /** A prepared read of the table; its parameters are the values of the conditions, in order. */
  public prepared_statement db_prepare_statement(String table, sys_query_pair[] query_pair, String[] projection)
  {
    return db_prepare_statement(table, query_pair, projection, null);
  }

  public prepared_statement db_prepare_statement(String table, sys_query_pair[] query_pair,
                                                 String[] projection, String[] sorting)
  {
    return db_prepare_statement(m_statements.get_sql_string_read_table(table, query_pair, projection, sorting));
  }

  /** A prepared row count of the table; its parameters are the values of the conditions. */
  public prepared_statement db_prepare_statement_row_count(String table, sys_query_pair[] query_pair)
  {
    return db_prepare_statement(m_statements.get_sql_string_row_count(table, query_pair));
  }

  // ---------------------------------------------------------------------------------------------
  // connection and transaction

  public metadata db_meta_data()
  {
    try {
      return new metadata(dbx_connection().getMetaData());
    } catch (SQLException e) {
      throw new exc_database_error(e);
    }
  }

  /** True while the db has an open connection. */
  public boolean db_is_in_use()
  {
    try {
      return m_conn != null && m_conn.conn_get_jdbc_connection() != null
          && !m_conn.conn_get_jdbc_connection().isClosed();
    } catch (SQLException e) {
      return false;
    }
  }

  public boolean db_is_in_trans()
  {
    return m_in_trans;
  }

  /** Starts a transaction: the changes take effect with db_commit, or are undone by db_rollback. */
  public void db_start_trans()
  {
    try {
      dbx_connection().setAutoCommit(false);
      m_in_trans = true;
    } catch (SQLException e) {
      throw new exc_database_error(e);
    }
  }

  public void db_commit() throws exc_database_error
  {
    try {
      dbx_connection().commit();
      dbx_connection().setAutoCommit(true);
      m_in_trans = false;
    } catch (SQLException e) {
      throw new exc_database_error(e);
    }
  }

  public void db_rollback() throws exc_database_error
  {
    try {
      dbx_connection().rollback();
      dbx_connection().setAutoCommit(true);
      m_in_trans = false;
    } catch (SQLException e) {
      throw new exc_database_error(e);
    }
  }

  public void db_close() throws exc_database_error
  {
    if (m_conn != null) {
      m_conn.conn_close();
    }
    m_in_trans = false;
  }

  /**
   * Table and column names as they are given; a name that is no plain identifier (such as
   * /SLCC/ADT_REL) goes in double quotes.
   */
  private static class jdbc_sql_string_factory extends sql_string_factory
  {
    protected String sql_identifier(String name)
    {
      if (name == null || name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
        return name;
      }
      return '"' + name.replace("\"", "\"\"") + '"';
    }
  }
}
