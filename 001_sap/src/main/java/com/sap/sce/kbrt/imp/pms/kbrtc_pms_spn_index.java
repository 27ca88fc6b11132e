package com.sap.sce.kbrt.imp.pms;

/**
 * An access index of the memory of an SPN, by one column of its facts.
 */
public class kbrtc_pms_spn_index extends kbrtc_pms_index
{
  private static final long serialVersionUID = 1L;

  private final int m_fact_col;

  public kbrtc_pms_spn_index(int no, int fact_col)
  {
    super(no);
    m_fact_col = fact_col;
  }

  public int kbrt_pms_index_fact_col()
  {
    return m_fact_col;
  }

  /**
   * @return true if the index keys by the column
   */
  public boolean kbrtx_pms_eq_index_p(int col)
  {
    return m_fact_col == col;
  }

  public String toString()
  {
    return "#[spn index " + kbrt_pms_index_no() + " col " + m_fact_col + "]";
  }
}
