package com.sap.sxe;

import com.sap.sxe.db.sql_string_factory;

/**
 * Statement texts for the OpenSQL data source: table and column names are given in upper case,
 * tables optionally qualified by a schema.
 */
public class sql_string_factory_opensql extends sql_string_factory
{
  private final String m_schema;

  /** @param schema the schema of the tables, or null for the connection's default schema */
  public sql_string_factory_opensql(String schema)
  {
    m_schema = schema;
  }

  protected String sql_identifier(String name)
  {
    return name.toUpperCase();
  }

  protected String sql_table(String table)
  {
    return m_schema == null ? sql_identifier(table) : sql_identifier(m_schema + "." + table);
  }
}
