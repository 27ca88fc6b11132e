package com.sap.sxe.db;

import com.sap.sxe.resOpenSql;
import com.sap.sxe.sys.exc.exc_database_error;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A statement prepared once and run with values set for its parameters (counted from 1).
 */
public class prepared_statement
{
  private final PreparedStatement m_statement;

  public prepared_statement(PreparedStatement statement)
  {
    m_statement = statement;
  }

  /** Sets the value of the parameter (1 for the first). */
  public void db_set_value(int index, Object value)
  {
    try {
      m_statement.setObject(index, sql_string_factory.sql_value(value));
    } catch (SQLException e) {
      throw new exc_database_error(e);
    }
  }

  /** Sets the values of the parameters 1, 2, ... */
  public void db_set_values(Object[] values)
  {
    for (int i = 0; i < values.length; i++) {
      db_set_value(i + 1, values[i]);
    }
  }

  /** Runs the query; null if it finds no row, else a result on its first row. */
  public res db_execute_query()
  {
    try {
      ResultSet result = m_statement.executeQuery();
      if (!result.next()) {
        result.close();
        return null;
      }
      return new resOpenSql(result);
    } catch (SQLException e) {
      throw new exc_database_error(e);
    }
  }

  /** Runs an insert, update or delete; the number of rows changed. */
  public int db_execute_update()
  {
    try {
      return m_statement.executeUpdate();
    } catch (SQLException e) {
      throw new exc_database_error(e);
    }
  }

  public void db_close()
  {
    try {
      m_statement.close();
    } catch (SQLException e) {
      throw new exc_database_error(e);
    }
  }
}
