/*
 * Holds one condition of an index query: the name of a column and the value that column is
 * compared with.
 */
package com.sap.sxe.sys.seq.idx.imp;

import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.seq.idx.index_query_pair;

public class index_query_pair_imp implements index_query_pair
{
  private final String m_column;
  private final comparable m_value;

  public index_query_pair_imp(String column, comparable value)
  {
    m_column = column;
    m_value = value;
  }

  public String get_column()
  {
    return m_column;
  }

  public comparable get_value()
  {
    return m_value;
  }

  public String toString()
  {
    // Column COLOR with value RED gives "COLOR=RED".
    return m_column + "=" + m_value;
  }
}
