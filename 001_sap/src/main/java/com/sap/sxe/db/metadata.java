package com.sap.sxe.db;

import com.sap.sxe.sys.exc.exc_database_error;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the database tells about itself and its tables.
 */
public class metadata
{
  private final DatabaseMetaData m_metadata;

  public metadata(DatabaseMetaData metadata)
  {
    m_metadata = metadata;
  }

  public String db_get_product_name()
  {
    try {
      return m_metadata.getDatabaseProductName();
    } catch (SQLException e) {
      throw new exc_database_error(e);
    }
  }

  /** The column names of the table, in their order; empty if the table is not known. */
  public String[] db_get_column_names(String table)
  {
    List names = new ArrayList();
    try {
      ResultSet columns = m_metadata.getColumns(null, null, table, null);
      try {
        while (columns.next()) {
          names.add(columns.getString("COLUMN_NAME"));
        }
      } finally {
        columns.close();
      }
    } catch (SQLException e) {
      throw new exc_database_error(e);
    }
    return (String[]) names.toArray(new String[names.size()]);
  }
}
