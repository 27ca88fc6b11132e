package com.sap.sce.kbrt.imp;

import com.sap.sxe.sys.seq.vector;

import java.io.Serializable;

/**
 * A previous call on a table: its column queries and the rows that matched them.
 */
public class kbrtc_tab_call_info_element implements Serializable
{
  private static final long serialVersionUID = 1L;

  private kbrtc_tab_column_query[] m_query;
  private vector m_rows;

  public kbrtc_tab_call_info_element(kbrtc_tab_column_query[] column_queries, vector matching_rows)
  {
    set(column_queries, matching_rows);
  }

  /**
   * Replaces the query and rows of the element.
   */
  public void set(kbrtc_tab_column_query[] column_queries, vector matching_rows)
  {
    m_query = column_queries;
    m_rows = matching_rows;
  }

  public kbrtc_tab_column_query[] getQuery()
  {
    return m_query;
  }

  public vector getRows()
  {
    return m_rows;
  }
}
