package com.sap.sxe.db;

/**
 * A database table: its name and, if known, its column names.
 */
public class table
{
  private final String m_name;
  private final String[] m_columns;

  public table(String name)
  {
    this(name, null);
  }

  public table(String name, String[] columns)
  {
    m_name = name;
    m_columns = columns;
  }

  public String get_name()
  {
    return m_name;
  }

  /** The column names, or null if not known. */
  public String[] get_columns()
  {
    return m_columns;
  }

  public String toString()
  {
    return m_name;
  }
}
