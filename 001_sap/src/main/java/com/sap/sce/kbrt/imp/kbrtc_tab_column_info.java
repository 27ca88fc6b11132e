package com.sap.sce.kbrt.imp;

import java.io.Serializable;

/**
 * What is known of a column of a variant table for choosing the order of the column queries:
 * the number of its distinct values.
 */
public class kbrtc_tab_column_info implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final int m_count_vals;

  public kbrtc_tab_column_info(int count_vals)
  {
    m_count_vals = count_vals;
  }

  /**
   * @return the number of distinct values of the column
   */
  public int kbrtx_get_count_vals()
  {
    return m_count_vals;
  }
}
