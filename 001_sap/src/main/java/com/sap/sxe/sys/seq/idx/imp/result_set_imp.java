package com.sap.sxe.sys.seq.idx.imp;

import com.sap.sxe.sys.seq.idx.result_set;
import com.sap.sxe.sys.seq.vector;

public class result_set_imp implements result_set
{
  /** Status of a query that no index fitted. */
  public static final int C_NO_INDEX_FOUND = 1;

  private final vector m_rows;
  private final String m_index_name;
  private final int m_status;

  /** The rows that the named index gave. */
  public result_set_imp(vector rows, String index_name)
  {
    m_rows = rows;
    m_index_name = index_name;
    m_status = 0;
  }

  /** A result without rows, e.g. C_NO_INDEX_FOUND. */
  public result_set_imp(int status)
  {
    m_rows = null;
    m_index_name = null;
    m_status = status;
  }

  public boolean no_index_found_p()
  {
    return m_status == C_NO_INDEX_FOUND;
  }

  public vector get_rows()
  {
    return m_rows;
  }

  public String get_path_info()
  {
    return no_index_found_p() ? " no index" : " " + m_index_name;
  }
}
