package com.sap.sce.kbrt.imp.pms;

/**
 * An access index of the memory of a DNN, by one column of one fact of its tuples.
 */
public class kbrtc_pms_dnn_index extends kbrtc_pms_index
{
  private static final long serialVersionUID = 1L;

  private final int m_fact_idx;
  private final int m_fact_col;

  public kbrtc_pms_dnn_index(int no, int fact_idx, int fact_col)
  {
    super(no);
    m_fact_idx = fact_idx;
    m_fact_col = fact_col;
  }

  /**
   * @return the position (from 1) of the fact in the tuple
   */
  public int kbrt_pms_index_fact_idx()
  {
    return m_fact_idx;
  }

  public int kbrt_pms_index_fact_col()
  {
    return m_fact_col;
  }

  /**
   * @return true if the index keys by the column of the fact
   */
  public boolean kbrtx_pms_eq_index_p(int fact_idx, int fact_col)
  {
    return m_fact_idx == fact_idx && m_fact_col == fact_col;
  }

  public String toString()
  {
    return "#[dnn index " + kbrt_pms_index_no() + " fact " + m_fact_idx + " col " + m_fact_col + "]";
  }
}
